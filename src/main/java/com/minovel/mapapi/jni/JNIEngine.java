/*
 * Exposes the native map engine in the "Sitemap" library as static calls for loading map data,
 * listing layers, spatial and attribute queries, drawing an extent, fetching labels, and adding or
 * deleting polylines. Most calls hand back raw byte arrays whose layout is set on the native side.
 * The library is loaded once, when the class is first initialized, so the first call to any method
 * here triggers that load.
 */
package com.minovel.mapapi.jni;

import android.util.Log;

import com.minovel.mapapi.view.SMapView;

public class JNIEngine {
	
	static {
		try {
			System.loadLibrary("Sitemap");
			
		} catch (Exception e) {
			Log.i("geek", "动态库加载失败");
		}
	}

	public native static void loadMap0(String path);

	public native static byte[] getLayerList();

	public native static byte[] queryByRadius(String layer, double dbXCenter,
			double dbYCenter, double dbDistance);

	public native static byte[] queryByRadiusLine(String layer, String line,
			double distance);

	public native static byte[] queryByRadiusLineUser(String layer,
			String snglPts, double distance);

	public native static byte[] queryByXY(double x, double y);

	public native static byte[] getMapBounds();

	public native static boolean setLayerVisible(String FieldName, int Visible);

	/**
	 * The extent is passed as left, bottom, right, top. drawMap below takes the same arguments but
	 * returns nothing.
	 */
	public native static byte[] drawMapByte(int renderedOpt,
			double dbCurrentLeft, double dbCurrentBottom,
			double dbCurrentRight, double dbCurrentTop);

	public native static byte[] drawMapByteScale(double dbCurrentLeft,
			double dbCurrentBottom, double dbCurrentRight,
			double dbCurrentTop, double ScaleValue, int CurWidth,
			int CurHeight, int project);

	public native static void drawMap(int renderedOpt, double dbCurrentLeft,
			double dbCurrentBottom, double dbCurrentRight, double dbCurrentTop);

	public native static void loadMap(int xys, String server);

	public native static void setMapConfig(String key, String value);

	/**
	 * Unlike the draw and label calls, this takes the extent in left, right, bottom, top order, so
	 * arguments must not be copied across by position.
	 */
	public native static void setMapVisible(double l, double r, double b,
			double t);

	public native static byte[] queryPOI(String layer, String poiKey,
			String poiValue);

	public native static void entireMap();

	public native static byte[] getlabelsScale(double dbCurrentLeft,
			double dbCurrentBottom, double dbCurrentRight,
			double dbCurrentTop, double ScaleValue, int CurWidth,
			int CurHeight, int project);

	public native static void addPlines(String pkey, String PLayer,
			String PointsStr, String AttributeStr, String KeyValue);

	public native static void deletePlines(String pkey);

	public native static void invoke(SMapView mapView);
	

	public native static byte[] getLabels();

	public native static byte[] ptsOptMap(String ptListStr,int opt);

}
