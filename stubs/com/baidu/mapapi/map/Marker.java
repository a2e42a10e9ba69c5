// Stand-in for the Baidu Map SDK's Marker (com.baidu.mapapi.map): an icon at a point, as added
// from MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng mPosition;
	final BitmapDescriptor mIcon;

	Marker(LatLng position, BitmapDescriptor icon) {
		mPosition = position;
		mIcon = icon;
	}
}
