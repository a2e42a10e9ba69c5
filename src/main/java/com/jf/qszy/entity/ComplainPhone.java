/*
 * Holds one complaint phone entry (number, display name, region id), filled through setters only.
 */
package com.jf.qszy.entity;

/**
 * 景区投诉电话（complainPhone表的一行）
 */
public class ComplainPhone {
	private String PhoneNumber;
	private String Name;
	private String RegionId;

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setRegionId(String regionId) {
		RegionId = regionId;
	}
}
