// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): one location fix, as
// LocationClient reports it. A failed fix has locType TypeCriteriaException (62), no radius and
// the coordinates 4.9E-324, as the SDK's do.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;

	private double mLatitude = Double.MIN_VALUE;
	private double mLongitude = Double.MIN_VALUE;
	int mLocType = TypeCriteriaException;
	float mRadius;
	boolean mHasRadius;
	String mProvince;
	String mCity;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public int getLocType() {
		return mLocType;
	}

	public boolean hasRadius() {
		return mHasRadius;
	}

	public float getRadius() {
		return mRadius;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}
}
