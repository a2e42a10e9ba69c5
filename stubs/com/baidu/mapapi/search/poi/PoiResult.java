// Stand-in for the Baidu Map SDK's PoiResult (com.baidu.mapapi.search.poi): the places a search
// found; getAllPoi() is null when error is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> mPois;

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	/**
	 * Counts this page only; the SDK's counts every page found.
	 */
	public int getTotalPoiNum() {
		return mPois == null ? 0 : mPois.size();
	}
}
