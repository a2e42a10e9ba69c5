/*
 * Converts map coordinates between the Baidu system, GCJ-02 and WGS-84 with the Baidu SDK's
 * CoordinateConverter, which only converts from a chosen source type into Baidu coordinates. The
 * forward methods return the converter's output as is. The reverse methods have no inverse call to
 * use, so they estimate one by taking a single correction step.
 */
package com.jf.qszy.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BaiduMapCoordinateHelper {
	
	/** 百度地图坐标系 转国测局GCJ-02坐标系(火星坐标系)
	 * @param latL 百度纬度
	 * @param lngL 百度经度
	 * @return GCJ-02坐标  */
	public static Point bdToGcj(double latL, double lngL) {
		LatLng pnt1 = new LatLng(latL, lngL);
		CoordinateConverter converter = new CoordinateConverter();
		// COMMON makes the converter treat the input as GCJ-02, so this forward shift is applied
		// to a point that is already Baidu, and the result is used only to measure the shift.
		converter.from(CoordinateConverter.CoordType.COMMON);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();
		// If the forward conversion moves a point by d, then input minus d approximates the source
		// point, which is 2*input - output; e.g. a Baidu latitude of 30.0060 that converts to
		// 30.0120 gives 2*30.0060-30.0120 = 30.0000.
		double gcjlat = 2*latL - pnt2.latitude/1.0;
		double gcjlon = 2*lngL - pnt2.longitude/1.0;
		// Point takes longitude first, then latitude, the reverse of LatLng.
		Point pnt = new Point(gcjlon, gcjlat);

		return pnt;
	}
	
	
	/** 百度地图坐标系 转国测局GCJ-02坐标系(火星坐标系)
	 * @param pnt1 百度坐标
	 * @return GCJ-02坐标  */
	public static LatLng bdToGcj(LatLng pnt1) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();
		// Applies the same one-step estimate to both components of the LatLng.
		LatLng pnt = new LatLng(2*pnt1.latitude - pnt2.latitude, 2*pnt1.longitude-pnt2.longitude);

		return pnt;
	}
	
	/**
	 * 百度坐标系 转WGS-84（GPS）坐标系
	 * @param glat 纬度
	 * @param glon 经度
	 * @return
	 */
	public static Point bdToWgs84(double glat, double glon) {
		LatLng pnt1 = new LatLng(glat, glon);
		CoordinateConverter converter = new CoordinateConverter();
		// GPS makes the forward shift the WGS-84-to-Baidu one, so the estimate below approximates
		// WGS-84.
		converter.from(CoordinateConverter.CoordType.GPS);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();
		
	    double gcjlat = 2*glat - pnt2.latitude/1.0;
	    double gcjlon = 2*glon - pnt2.longitude/1.0;
		Point pnt = new Point(gcjlon, gcjlat);

		return pnt;

	}
	
	/**
	 * 百度坐标系 转WGS-84（GPS）坐标系
	 * @param pnt1 百度坐标
	 * @return
	 */
	public static LatLng bdToWgs84(LatLng pnt1) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();
		
		LatLng pnt = new LatLng(2*pnt1.latitude - pnt2.latitude, 2*pnt1.longitude-pnt2.longitude);

		return pnt;

	}
	
	/**
	 * WGS-84（GPS）坐标系转百度坐标系
	 * @param glat 纬度
	 * @param glon 经度
	 * @return
	 */
	public static Point wgs84ToBd(double glat, double glon) {
		LatLng pnt1 = new LatLng(glat, glon);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();
		// Forward conversion, so no estimate is needed; only the component order changes for
		// Point.
		Point pnt = new Point(pnt2.longitude/1.0, pnt2.latitude/1.0);

		return pnt;

	}
	
	
	public static LatLng wgs84ToBaidu(double glat, double glon) {
		LatLng pnt1 = new LatLng(glat, glon);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();
		// Returns the converter's LatLng directly, in latitude/longitude order.
		return pnt2;

	}

	/** 
	 *国测局GCJ-02坐标系(火星坐标系) 转百度地图坐标系
	 */
	public static Point gcjToBd(double latL, double lngL) {
		LatLng pnt1 = new LatLng(latL, lngL);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();

		Point pnt = new Point(pnt2.longitude/1.0, pnt2.latitude/1.0);

		return pnt;

	}
	
	/** 
	 *国测局GCJ-02坐标系(火星坐标系) 转百度地图坐标系
	 */
	public static LatLng gcjToBaidu(double latL, double lngL) {
		LatLng pnt1 = new LatLng(latL, lngL);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);

		converter.coord(pnt1);
		LatLng pnt2 = converter.convert();

		return pnt2;

	}

}
