// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map), the controller of a
// MapView. Nothing is drawn: it keeps the overlays added, the map centre and zoom, and the
// my-location layer's data and configuration.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Overlay> mOverlays = new ArrayList<Overlay>();
	LatLng mTarget = new LatLng(0, 0);
	float mZoom = 12;
	boolean mMyLocationEnabled;
	MyLocationData mMyLocationData;
	MyLocationConfiguration mMyLocationConfiguration;
	OnMapClickListener mMapClickListener;
	OnMarkerClickListener mMarkerClickListener;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.toOverlay();
		mOverlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay; the my-location layer stays. */
	public void clear() {
		mOverlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			mTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			mZoom = update.zoom;
		}
	}

	/** There is no animation: the map takes the new status at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		mMyLocationConfiguration = configuration;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	/**
	 * Kept but never called, as no marker is tapped here; the SDK's map calls it on a marker tap.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}
}
