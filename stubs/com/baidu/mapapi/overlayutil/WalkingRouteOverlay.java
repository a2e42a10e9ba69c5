// Stand-in for WalkingRouteOverlay of Baidu's map demo code (com.baidu.mapapi.overlayutil): shows a
// walking route line as markers at its start and its end, with the icons that
// getStartMarker() and getTerminalMarker() give (none by default).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private RouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(RouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// The demo code also adds the route's polyline and a marker per step.
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		mSpan.clear();
		if (mRouteLine != null) {
			list.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
					.icon(getStartMarker()));
			list.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
					.icon(getTerminalMarker()));
			mSpan.add(mRouteLine.getStarting().getLocation());
			mSpan.add(mRouteLine.getTerminal().getLocation());
		}
		return list;
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
