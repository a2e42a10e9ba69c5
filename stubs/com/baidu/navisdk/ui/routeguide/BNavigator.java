// Stand-in for the Baidu Navi SDK's BNavigator (com.baidu.navisdk.ui.routeguide), the turn-by-turn
// guidance screen of a navigation engine: a plain stand-in. init returns a view that shows the
// route's ends from the Bundle BaiduNaviManager.launchNavigator handed over; no guidance runs.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BNavigator {

	private static final BNavigator INSTANCE = new BNavigator();

	private BNavigator() {
	}

	public static BNavigator getInstance() {
		return INSTANCE;
	}

	public View init(Activity activity, Bundle configParams, View mapView) {
		FrameLayout layout = new FrameLayout(activity);
		layout.addView(mapView);
		TextView route = new TextView(activity);
		if (configParams != null)
			route.setText(configParams.getString("start_name") + " → " + configParams.getString("end_name"));
		layout.addView(route);
		return layout;
	}

	public void startNav() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
