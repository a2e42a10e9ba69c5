/*
 * Holds a spot name with longitude and latitude as boxed Double values, which stay null until set.
 */
package com.jf.qszy.map;

public class mySpotlist {

	private Double longtitude;
	private String spt_name;
	private Double latitude;

	/**
	 * Resets the name to empty and both coordinates to 0.0 when called.
	 */
	public void mySpotlist() {
		setSpt_name("");
		setLongtitude(0.0);
		setLatitude(0.0);
	}
	public Double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(Double longtitude) {
		this.longtitude = longtitude;
	}

	public String getSpt_name() {
		return spt_name;
	}

	public void setSpt_name(String spt_name) {
		this.spt_name = spt_name;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

}
