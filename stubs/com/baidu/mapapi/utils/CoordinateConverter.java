// Stand-in for the Baidu Map SDK's CoordinateConverter (com.baidu.mapapi.utils). It is the
// identity: convert() returns the point given to coord() unchanged, whatever the source type.
// The real SDK shifts GPS (WGS-84) and COMMON (GCJ-02) points into Baidu's BD-09 system; here
// every coordinate (settings, seed places, maps) is taken as already being in one system.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private LatLng mCoord;

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		mCoord = coord;
		return this;
	}

	public LatLng convert() {
		return mCoord;
	}
}
