/*
 * Plain data for one road arc: its code, guiding id, centre point and bearing point, as read by
 * Guiding.
 */
package com.jf.qszy.guiding;

/**
 * 定位路径（道路中心线）的数据结构
 * 包括道路编码，中心点坐标，及单位路度延长方向。
 * */
public class GuidingRoad {
	//	道路编码，主要是对道路中心线的编码
	public int arccode=0;
	//	对应的定位ID
	public long guidingId=0;
	//	道路中心点
	public double lngCenter=0.0;
	public double latCenter=0.0;
	//	延申点，单位里程内沿道路的延长方向上的点
	public double lngBearing=0.0;
	public double latBearing=0.0;
}
