// Stand-in for the Baidu Map SDK's TransitRouteResult (com.baidu.mapapi.search.route): the route
// lines a transit search found (none when error is not NO_ERROR).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
	List<RouteLine> mRouteLines;

	public List<RouteLine> getRouteLines() {
		return mRouteLines;
	}
}
