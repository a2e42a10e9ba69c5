// Stand-in for the Baidu Map SDK's PoiSearch (com.baidu.mapapi.search.poi). Baidu's place servers
// can't be reached, so a city search matches its keyword against the names of the stand-in's
// seed places (SeedPlaces): every place whose name contains the keyword, up to the page
// capacity; none gives RESULT_NOT_FOUND. As with the SDK, the result reaches the registered
// listener later, on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SeedPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (mListener == null) {
			return false;
		}
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (option.mKeyword != null && option.mKeyword.length() > 0) {
			for (PoiInfo poi : SeedPlaces.all(option.mCity)) {
				if (poi.name.contains(option.mKeyword) && found.size() < option.mPageCapacity) {
					found.add(poi);
				}
			}
		}
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.mPois = found;
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
