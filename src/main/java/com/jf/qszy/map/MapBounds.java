/*
 * Immutable rectangle in longitude (x) and latitude (y), set once through the constructor in the
 * order minx, miny, maxx, maxy, and read through getters.
 */
package com.jf.qszy.map;

/**
 * 地图范围：最小、最大经度（x）与纬度（y）
 */
public class MapBounds {
	private final double minx;
	private final double miny;
	private final double maxx;
	private final double maxy;

	public MapBounds(double minx, double miny, double maxx, double maxy) {
		this.minx = minx;
		this.miny = miny;
		this.maxx = maxx;
		this.maxy = maxy;
	}

	public double getMinx() {
		return minx;
	}

	public double getMiny() {
		return miny;
	}

	public double getMaxx() {
		return maxx;
	}

	public double getMaxy() {
		return maxy;
	}
}
