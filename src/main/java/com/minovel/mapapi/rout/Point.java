package com.minovel.mapapi.rout;

import java.io.Serializable;

/**
 * 路网顶点的经纬度坐标
 */
public class Point implements Serializable {

	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
