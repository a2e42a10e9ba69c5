/*
 * Holds one scenic spot's ID, name, type, level, centre coordinates, link, icon and brief text as
 * plain fields with getters and setters. It is Serializable, so instances can be written and read
 * by Java serialization. The no-argument constructor sets every string to empty and every number
 * to zero.
 */
package com.jf.qszy.entity;

import java.io.Serializable;

/**
 * 景区详细信息
 */
public class ScenicSpot implements Serializable{

	/**
	 * Fixed at 1L; changing it, or changing the fields incompatibly, makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String SpotId;		//景点ID
	private String Name;		//名称
	private String SpotType;	//景区类型
	private int FamousSpot;		//景区等级
	private double XGravity;	//地点重心X
	private double YGravity;	//地点重心Y
	private String Url;
	private String Urljpg;		//Icon
	private String Brief;
	
	
	/**
	 * Stores each argument unchanged with no checks, so a null string passed here is returned as
	 * null by its getter.
	 */
	public ScenicSpot(String spotId, String name, String spotType,
			int famousSpot, double xGravity, double yGravity, String url,
			String urljpg, String brief) {
		SpotId = spotId;
		Name = name;
		SpotType = spotType;
		FamousSpot = famousSpot;
		XGravity = xGravity;
		YGravity = yGravity;
		Url = url;
		Urljpg = urljpg;
		Brief = brief;
	}
	
	public ScenicSpot() {
		this.SpotId = "";
		this.Name = "";
		this.SpotType = "";
		this.FamousSpot = 0;
		this.XGravity = 0;
		this.YGravity = 0;
		this.Url = "";
		this.Urljpg = "";
		this.Brief = "";
	}

	public String getSpotId() {
		return SpotId;
	}
	public void setSpotId(String spotId) {
		SpotId = spotId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSpotType() {
		return SpotType;
	}
	public void setSpotType(String spotType) {
		SpotType = spotType;
	}
	public int getFamousSpot() {
		return FamousSpot;
	}
	public void setFamousSpot(int famousSpot) {
		FamousSpot = famousSpot;
	}
	public double getXGravity() {
		return XGravity;
	}
	public void setXGravity(double xGravity) {
		XGravity = xGravity;
	}
	public double getYGravity() {
		return YGravity;
	}
	public void setYGravity(double yGravity) {
		YGravity = yGravity;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getUrljpg() {
		return Urljpg;
	}
	public void setUrljpg(String urljpg) {
		Urljpg = urljpg;
	}
	public String getBrief() {
		return Brief;
	}
	public void setBrief(String brief) {
		Brief = brief;
	}
}
