package com.minovel.mapapi.entity;

import java.io.Serializable;

/**
 * 导航路线数据
 *得到路径时，需要根据type字段的值（路径上离散化点的类型）判断路线信息，如果type为0x1002或0x2002表示此段路径为步行路径；
 *如果type为0x1000或者0x2000，就表示为非步行路径，接着根据type字段的最低八位表示的路段类型，来判断是高速还是普通道路

 *,nBound |高速| Road_HighWay|0x00000001|
 *,nBound |城市高速|Road_CityFastWay|0x00000002|
 *,nBound |普通类道路|Road_NormalWay |0x00000003|
 */
public class Road implements Serializable{
	/**
	 * 导航路线类型0x1002或0x2002表示此段路径为步行路径;
	 * 0x1000或者0x2000，就表示为非步行路径
	 */
	private String type;
	
	/**
	 * 点集合series
	 * x1;y1|x2;y2|x3;y3......
	 */
	private String xys;

	/**
	 * The value is kept as a String, so callers parse it before testing the walking or road-class
	 * bits.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Points are separated by '|' and each x and y pair by ';'.
	 */
	public String getXys() {
		return xys;
	}

	public void setXys(String xys) {
		this.xys = xys;
	}
	
	
}
