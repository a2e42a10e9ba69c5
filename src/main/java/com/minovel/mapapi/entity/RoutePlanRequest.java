/*
 * A plain holder for a route query: start and end points, optional waypoints and a strategy code.
 * Nothing is validated, so points that are never set stay null.
 */
package com.minovel.mapapi.entity;

import java.util.List;

/** 
 * 路径规划类
 */
public class RoutePlanRequest {

	private LatLng   sLatLng;      //起点
	private LatLng   eLatLng;      //终点
	/**
	 * The list may be null or empty when there are no waypoints.
	 */
	private List<LatLng> passLatLngs;  //途经点数据集合,可以为空
	/**
	 * Only the values 1, 2 and 3 are described. The field defaults to 0 when it is never set.
	 */
	private int      tactics;      //规划策略1：最快捷或1.2倍时间内最短，2：最短路径  3：无高速
	
	
	public LatLng getsLatLng() {
		return sLatLng;
	}
	public void setsLatLng(LatLng sLatLng) {
		this.sLatLng = sLatLng;
	}
	public LatLng geteLatLng() {
		return eLatLng;
	}
	public void seteLatLng(LatLng eLatLng) {
		this.eLatLng = eLatLng;
	}
	public int getTactics() {
		return tactics;
	}
	public void setTactics(int tactics) {
		this.tactics = tactics;
	}
	public List<LatLng> getPassLatLngs() {
		return passLatLngs;
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show up in this request.
	 */
	public void setPassLatLngs(List<LatLng> passLatLngs) {
		this.passLatLngs = passLatLngs;
	}
	
}
