// Stand-in for the Baidu Map SDK's RouteNode (com.baidu.mapapi.search.core): an end of a route
// line.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {
	private final LatLng mLocation;

	public RouteNode(LatLng location) {
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
