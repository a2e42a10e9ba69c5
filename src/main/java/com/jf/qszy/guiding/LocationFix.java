/*
 * One position sample made of longitude, latitude and fix time in milliseconds, readable through
 * the public fields or the getters.
 */
package com.jf.qszy.guiding;

/**
 * 一次定位结果：经纬度与定位时刻（毫秒）
 */
public class LocationFix {
	public double longitude;
	public double latitude;
	public long time;

	public LocationFix(double longitude, double latitude, long time) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.time = time;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
