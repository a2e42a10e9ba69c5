package com.minovel.mapapi.entity;

/**
 * 坐标点，x为经度，y为纬度
 */
public class LatLng {

	private double x;
	private double y;

	public LatLng(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
