/*
 * Converts between longitude/latitude degrees and spherical Mercator metres whose origin is
 * shifted by the half-extent 20037508.3427892, so both axes come out non-negative. The two methods
 * are inverses of each other.
 */
package com.minovel.mapapi.projection;

/**
 * 地理座标投影类
 * 
 * 
 */
public class Projection {

	private static final double M_PI = 3.1415926535897932384626433832795;

	/**
	 * 经纬度转换成墨卡托投影
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static double[] lonlat2Mercator(double x, double y) {

		double x_ = (x * 20037508.3427892) / (180.0);
		double y_ = Math.log(Math.tan((90.0 + y) * M_PI / 360.0))
				/ (M_PI / 180.0);
		y_ = (y_ * 20037508.3427892) / (180.0);
		// With this shift, longitude 0 and latitude 0 map to (20037508.34, 20037508.34), and
		// longitude -180 maps to x 0.
		x_ += (20037508.3427892d);
		y_ += (20037508.3427892d);
		return new double[] { x_, y_ };

	}

	/**
	 * 墨卡托投影转化成经纬度
	 * 
	 * @param mercatorX
	 * @param mercatorY
	 * @return
	 */
	public static double[] mercator2Lonlat(double mercatorX, double mercatorY) {
		// Removes the shift first, then scales back to degrees before undoing the latitude
		// stretch.
		double x = (mercatorX - 20037508.3427892d) / 20037508.3427892d * 180.0d;
		double y = (mercatorY - 20037508.3427892d) / 20037508.3427892d * 180.0d;
		y = 180.0 / M_PI
				* (2.0 * Math.atan(Math.exp(M_PI * y / 180.0)) - M_PI / 2.0);
		return new double[] { x, y };
	}

}
