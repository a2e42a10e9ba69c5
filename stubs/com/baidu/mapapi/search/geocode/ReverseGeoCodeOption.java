// Stand-in for the Baidu Map SDK's ReverseGeoCodeOption (com.baidu.mapapi.search.geocode): the
// point to find an address for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}
}
