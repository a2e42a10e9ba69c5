// Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map): an icon for the map.
// The stand-in map draws nothing, so it only keeps the drawable resource id it was made from.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
