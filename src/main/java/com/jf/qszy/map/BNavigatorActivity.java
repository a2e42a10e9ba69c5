package com.jf.qszy.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.ui.routeguide.BNavigator;

/**
 * 百度导航界面：显示导航SDK给出的导航视图（路线由BaiduMapActivity规划后通过extras传入）
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guidance view draws on the SDK's own map view and reads the route from the extras
		// that launchNavigator handed over.
		View mapView = BaiduNaviManager.getInstance().createNMapView(this);
		View navigatorView = BNavigator.getInstance().init(this, getIntent().getExtras(), mapView);
		setContentView(navigatorView);
		// Started only after setContentView, so guidance runs on a view already shown.
		BNavigator.getInstance().startNav();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The navigator singleton follows this activity: resume and pause here, and destroy before
		// super.onDestroy.
		BNavigator.getInstance().resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNavigator.getInstance().pause();
	}

	@Override
	protected void onDestroy() {
		BNavigator.getInstance().destroy();
		super.onDestroy();
	}
}
