// Stand-in for TransitRouteOverlay of Baidu's map demo code (com.baidu.mapapi.overlayutil): shows a
// transit route line as WalkingRouteOverlay shows a walking one, as markers at its start and its end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public class TransitRouteOverlay extends WalkingRouteOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
