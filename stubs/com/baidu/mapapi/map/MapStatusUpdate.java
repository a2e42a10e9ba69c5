// Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change of the map's
// centre and/or zoom, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	/** The new centre, or null to keep it. */
	final LatLng target;
	/** The new zoom level, or NaN to keep it. */
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
