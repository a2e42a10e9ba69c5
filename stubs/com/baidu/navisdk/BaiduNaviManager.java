// Stand-in for the Baidu Navi SDK's BaiduNaviManager (com.baidu.navisdk), a navigation engine:
// a plain stand-in. initEngine reports engineInitStart at once and engineInitSuccess on the main
// thread afterwards, and keeps the application context for the speech player (BNTTSPlayer).
// launchNavigator computes no guidance: it hands its listener a Bundle holding the route's ends
// (keys start_latitude, start_longitude, start_name, end_latitude, end_longitude, end_name), as
// the engine hands its navigator screen the route it planned.
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BaiduNaviManager {

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** The application context given to initEngine, or null before it; not an SDK member. */
	public Context getContext() {
		return mContext;
	}

	/** authListener: the SDK's key-check listener, which the code passes as null. */
	public void initEngine(Activity activity, String sdcardRootPath,
			final BNaviEngineManager.NaviEngineInitListener listener, Object authListener) {
		mContext = activity.getApplicationContext();
		listener.engineInitStart();
		mHandler.post(new Runnable() {
			public void run() {
				listener.engineInitSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, double startLatitude, double startLongitude,
			String startName, double endLatitude, double endLongitude, String endName,
			int coordinateType, boolean isRealNavigation, int strategy,
			final OnStartNavigationListener listener) {
		final Bundle bundle = new Bundle();
		bundle.putDouble("start_latitude", startLatitude);
		bundle.putDouble("start_longitude", startLongitude);
		bundle.putString("start_name", startName);
		bundle.putDouble("end_latitude", endLatitude);
		bundle.putDouble("end_longitude", endLongitude);
		bundle.putString("end_name", endName);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onJumpToNavigator(bundle);
			}
		});
		return true;
	}

	/** The engine's map view for the navigator screen: a plain, empty view. */
	public View createNMapView(Activity activity) {
		return new View(activity);
	}
}
