package com.minovel.mapapi.entity;

import com.minovel.mapapi.rout.Utils;

/**
 * 换乘方案中的一段乘车
 */
public class Transfer {

	private int id;
	private String linename;      //线路名
	private String startname;     //上车站
	private String stopname;      //下车站
	private LatLng sLatLng;
	private LatLng eLatLng;
	private double[] xys;         //行驶轨迹 x1,y1,x2,y2...
	private String description;

	public void setId(int id) {
		this.id = id;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public String getStartname() {
		return startname;
	}

	public void setStartname(String startname) {
		this.startname = startname;
	}

	public String getStopname() {
		return stopname;
	}

	public void setStopname(String stopname) {
		this.stopname = stopname;
	}

	public void setsLatLng(LatLng sLatLng) {
		this.sLatLng = sLatLng;
	}

	public void seteLatLng(LatLng eLatLng) {
		this.eLatLng = eLatLng;
	}

	public void setXys(double[] xys) {
		this.xys = xys;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 行驶距离（米），沿轨迹计算
	 */
	public double getTotalDistance() {
		return Utils.dis(xys);
	}
}
