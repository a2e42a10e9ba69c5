// Stand-in for DrivingRouteOverlay of Baidu's map demo code (com.baidu.mapapi.overlayutil): shows a
// driving route line as WalkingRouteOverlay shows a walking one, as markers at its start and its end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class DrivingRouteOverlay extends WalkingRouteOverlay {

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
