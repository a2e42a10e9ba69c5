// Stand-in for the Baidu Map SDK's DrivingRouteResult (com.baidu.mapapi.search.route): the route
// lines a driving search found (none when error is not NO_ERROR).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
	List<RouteLine> mRouteLines;

	public List<RouteLine> getRouteLines() {
		return mRouteLines;
	}
}
