// Stand-in for OverlayManager of Baidu's map demo code (com.baidu.mapapi.overlayutil), the base of
// the route overlays: it adds its overlays to a BaiduMap and moves the map to show them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	/** The points the overlays cover, for zoomToSpan. */
	protected final List<LatLng> mSpan = new ArrayList<LatLng>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mBaiduMap.addOverlay(options);
		}
	}

	/** Centres the map on the overlays, zoomed so that their span fits on a phone screen. */
	public void zoomToSpan() {
		if (mSpan.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : mSpan) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		// 256 pixels span 360 degrees at zoom 0; about 300 pixels are left for the span.
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-4);
		float zoom = (float) Math.min(21, Math.max(3, Math.floor(Math.log(300 * 360 / (256 * span))
				/ Math.log(2))));
		// A fixed 300 pixels is assumed; the demo code fits the markers' bounds to the map view.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
