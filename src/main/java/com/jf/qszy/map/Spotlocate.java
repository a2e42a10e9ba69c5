/*
 * Serializable record of one spot on the local map, with public fields plus accessors for most of
 * them. It carries two positions: where the spot sits on the map and where its guide centre is.
 */
package com.jf.qszy.map;

import java.io.Serializable;

/**
 * 本地地图上的一个景点（讲解点）：id、名称、种类、地图上的经纬度、讲解中心的经纬度、到达时刻
 */
public class Spotlocate implements Serializable {
	/**
	 * String fields start as empty strings, so their getters return null only after an explicit
	 * null is set.
	 */
	public String spotId = "";
	public String spotName = "";
	public String spotType = "";
	public double lontitude;
	public double latitude;
	public double guidelongitude;
	public double guidelatitude;
	// 讲解语音的朝向（东、南、西、北）
	public String directionfile = "";
	/**
	 * Written through setArriveTime; there is no getter, so it is read only through the public
	 * field.
	 */
	public long arriveTime;

	public String getSpotId() {
		return spotId;
	}

	public void setSpotId(String spotId) {
		this.spotId = spotId;
	}

	public String getSpotName() {
		return spotName;
	}

	public void setSpotName(String spotName) {
		this.spotName = spotName;
	}

	public String getSpotType() {
		return spotType;
	}

	public void setSpotType(String spotType) {
		this.spotType = spotType;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getGuidelongitude() {
		return guidelongitude;
	}

	public void setGuidelongitude(double guidelongitude) {
		this.guidelongitude = guidelongitude;
	}

	public double getGuidelatitude() {
		return guidelatitude;
	}

	public void setGuidelatitude(double guidelatitude) {
		this.guidelatitude = guidelatitude;
	}

	public void setArriveTime(long arriveTime) {
		this.arriveTime = arriveTime;
	}
}
