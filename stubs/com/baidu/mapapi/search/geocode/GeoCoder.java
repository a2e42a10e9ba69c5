// Stand-in for the Baidu Map SDK's GeoCoder (com.baidu.mapapi.search.geocode). Baidu's servers
// can't be reached, so a reverse geocoding answers with the seed place (SeedPlaces) nearest to
// the point, by great-circle distance; no point gives RESULT_NOT_FOUND. As with the SDK, the
// result reaches the registered listener later, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SeedPlaces;

import java.util.Collections;

public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (mListener == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (option.mLocation == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			PoiInfo nearest = null;
			for (PoiInfo poi : SeedPlaces.all(null)) {
				if (nearest == null || SeedPlaces.distance(option.mLocation, poi.location)
						< SeedPlaces.distance(option.mLocation, nearest.location)) {
					nearest = poi;
				}
			}
			result.mPoiList = Collections.singletonList(nearest);
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
