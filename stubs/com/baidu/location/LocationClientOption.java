// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location). Of its
// settings the stand-in LocationClient heeds the scan span and whether an address is wanted;
// the rest (coordinate type, mode, GPS, priority) change nothing for a location that comes from
// a setting.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving
	}

	int mScanSpan;
	boolean mNeedAddress;

	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setPriority(int priority) {
	}

	/** A span of 1000 ms or more repeats the fix at that interval; a shorter one gives one fix. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		mNeedAddress = needAddress;
	}

	/** "all" asks for the address, as setIsNeedAddress(true) does. */
	public void setAddrType(String addrType) {
		mNeedAddress = "all".equals(addrType);
	}
}
