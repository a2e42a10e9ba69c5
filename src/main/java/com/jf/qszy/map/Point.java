/*
 * Mutable coordinate pair; getLongitude and getLatitude return x and y directly, so they always
 * agree with getX and getY.
 */
package com.jf.qszy.map;

/**
 * 地理坐标点：x为经度，y为纬度
 */
public class Point {
	private double x;
	private double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getLongitude() {
		return x;
	}

	public double getLatitude() {
		return y;
	}
}
