// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map). A plain View with no tiles:
// it carries one BaiduMap that keeps what the code sets (overlays, centre, zoom, my location),
// and a tap on it reaches the map's OnMapClickListener as the point under the finger, worked out
// from the map's centre and zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap mMap = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.clear();
	}

	/**
	 * Drags and pinches neither move nor zoom the map here, unlike the SDK's view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mMap.mMapClickListener != null) {
			// 256 pixels span 360 degrees of longitude at zoom 0, halving at each level up.
			double degPerPx = 360.0 / (256 * Math.pow(2, mMap.mZoom));
			double lat = mMap.mTarget.latitude - (event.getY() - getHeight() / 2f) * degPerPx
					* Math.cos(Math.toRadians(mMap.mTarget.latitude));
			double lng = mMap.mTarget.longitude + (event.getX() - getWidth() / 2f) * degPerPx;
			mMap.mMapClickListener.onMapClick(new LatLng(lat, lng));
		}
		return true;
	}
}
