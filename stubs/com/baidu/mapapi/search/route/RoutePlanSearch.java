// Stand-in for the Baidu Map SDK's RoutePlanSearch (com.baidu.mapapi.search.route). Baidu's route
// servers can't be reached, so it plans for itself: one route line straight from the origin to
// the destination, with their great-circle distance and a duration at a plain speed (walking
// 5 km/h, public transport 20 km/h, driving 40 km/h). An origin or destination without a
// location gives RESULT_NOT_FOUND. As with the SDK, the result reaches the registered listener
// later, on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.SeedPlaces;

import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
	static final double WALKING_MPS = 5 / 3.6;
	static final double TRANSIT_MPS = 20 / 3.6;
	static final double DRIVING_MPS = 40 / 3.6;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		result.mRouteLines = plan(result, option.mFrom, option.mTo, WALKING_MPS);
		return deliver(new Runnable() {
			public void run() {
				mListener.onGetWalkingRouteResult(result);
			}
		});
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		result.mRouteLines = plan(result, option.mFrom, option.mTo, TRANSIT_MPS);
		return deliver(new Runnable() {
			public void run() {
				mListener.onGetTransitRouteResult(result);
			}
		});
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		result.mRouteLines = plan(result, option.mFrom, option.mTo, DRIVING_MPS);
		return deliver(new Runnable() {
			public void run() {
				mListener.onGetDrivingRouteResult(result);
			}
		});
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private static List<RouteLine> plan(SearchResult result, PlanNode from, PlanNode to,
			double metresPerSecond) {
		if (from == null || to == null || from.mLocation == null || to.mLocation == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return null;
		}
		double distance = SeedPlaces.distance(from.mLocation, to.mLocation);
		RouteLine line = new RouteLine(new RouteNode(from.mLocation), new RouteNode(to.mLocation),
				(int) Math.round(distance), (int) Math.round(distance / metresPerSecond));
		return Collections.singletonList(line);
	}

	private boolean deliver(final Runnable call) {
		if (mListener == null) {
			return false;
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					call.run();
				}
			}
		});
		return true;
	}
}
