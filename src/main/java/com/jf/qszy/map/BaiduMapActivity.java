/*
 * Shows a Baidu map route between two points and can hand it to the Baidu navigation engine.
 * Callers start it through the static showRoute helpers, which pack the endpoints into JSON under
 * the intent extra "params". The first location fix calls initParamters, which parses that JSON
 * into start and end plan nodes and calls getRoute. getRoute sends a transit, driving or walking
 * search chosen by _routeMode and arms a one-shot 15-second timeout. The matching result callback
 * cancels that timeout, draws the first route line and shows its length. Mode buttons rerun
 * getRoute, and the detail panel starts navigation.
 */
package com.jf.qszy.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class BaiduMapActivity extends Activity implements
		OnGetRoutePlanResultListener, BDLocationListener, View.OnClickListener {
	/**
	 * Hosts the map; the activity's onPause, onResume and onDestroy are forwarded to it.
	 */
	private MapView _mapView;
	/**
	 * Route search client; this activity is its result listener, and it is destroyed in onDestroy.
	 */
	private RoutePlanSearch _mkSearch;

	/**
	 * Started in initBDLocationClient and stopped in onDestroy if it is still running; it delivers
	 * fixes to onReceiveLocation.
	 */
	protected LocationClient _locationClient;

	/**
	 * Latest location fix, or null before the first one arrives; initParamters uses it as the
	 * start point when the intent gives none, and getRoute reads its city for transit searches.
	 */
	private BDLocation _location;

	// 自定义图标
	BitmapDescriptor mLocMarker;


	TextView pathlengthTextView;
	View searchstyles;// 支持公交、驾车、步行

	boolean isFirstLoc = true;

	// 路径规划方式 from intent
	protected int _routeMode = 2;

	protected String _to = "";

	protected String _startname;
	protected String _endname;

	/**
	 * _city comes from the intent's "city" key; _currentCity is filled lazily from the location
	 * for transit searches and is used only when _city is null.
	 */
	protected String _city;
	protected String _currentCity;

	/**
	 * Raw coordinates are kept alongside the plan nodes because startNavigator passes plain
	 * latitude and longitude values to the navigator.
	 */
	protected LatLng _startpoint;
	protected LatLng _endpoint;
	protected PlanNode _start;
	protected PlanNode _end;
	protected boolean _getRouteOnFirstLoc = false;

	// 显示路线
	RouteLine route = null;
	boolean useDefaultIcon = false;
	OverlayManager routeOverlay = null;

	/**
	 * Timer of the pending search's timeout; getRoute cancels the previous one before arming a new
	 * one, and every result callback cancels it too.
	 */
	Timer routeTimer;
	/**
	 * Set false by getRoute after sending a search and true by any result callback; the timeout
	 * task reads it on the timer thread to decide whether to show the failure toast.
	 */
	boolean isgetrouresult = false;

	/**
	 * getRoute and setRouteMode work with int codes instead of this enum: 1 is transit, 2 is
	 * driving, 3 is walking.
	 */
	public enum RouteMode {
		DRIVING, WALKING, TRANSIT
	}

	// 地图视图常用的view
	BaiduMap _mBaiduMap;

	// 路径查询超时提示
	private Handler timeouthandlerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from the getRoute timeout task; the toast is raised here because
			// that task runs on a Timer thread, not on the UI thread.
			switch (msg.what) {
			case 1:
				showTips("查询路径失败，请检查网络状态!");
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Progress view shown while a search is pending; its visibility is only changed through posted
	 * runnables, so calls from the timer thread still take effect on the UI thread.
	 */
	private View _layoutCalculatingRoute;

	/**
	 * 定位是否第一次
	 */
	private Boolean _isFirstLoc = true;

	private boolean _isEngineInitSuccess = false;
	
	/**
	 * Passed to initEngine in onCreate; it records whether the navigation engine finished
	 * initialising.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		@Override
		public void engineInitSuccess() {
			_isEngineInitSuccess = true;
		}

		@Override
		public void engineInitStart() {
		}

		@Override
		public void engineInitFail() {
			_isEngineInitSuccess = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		pathlengthTextView = (TextView) findViewById(R.id.txt_detail_2);
		searchstyles = findViewById(R.id.route_styles2);

		// Each mode button forwards to routeModeBtnClick, which derives the mode from the button's
		// position inside panel_footer rather than from its id.
		int[] ids = { R.id.imgbtn_bus, R.id.imgbtn_car, R.id.imgbtn_walking };
		for (int id : ids) {
			View v = searchstyles.findViewById(id);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					routeModeBtnClick(v);
				}
			});
		}

		// Engine start-up reports through mNaviEngineInitListener; navigation itself is only
		// launched later, from startNavigator.
		BaiduNaviManager.getInstance().initEngine(this,
				GlobalVar.basePackageDataPath, mNaviEngineInitListener, null);

		// Location starts first, but initParamters and the first search wait for a fix in
		// processLocation, because the start point may have to come from the device location.
		// initView runs last because setRouteMode reads panels inside searchstyles.
		initBDLocationClient();
		initMKSearch();
		initBMap();
		initView();
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {

		// The client is stopped only if it is running; the search client and map view are released
		// unconditionally.
		if (_locationClient != null && _locationClient.isStarted()) {
			_locationClient.stop();
		}

		_mkSearch.destroy();
		_mapView.onDestroy();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		_mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		_mapView.onResume();
		super.onResume();

	}

	protected void initBDLocationClient() {
		// 设置定位条件
		LocationClientOption locOption = new LocationClientOption();
		// Fixes are requested in bd09ll and put straight into LatLng values, with no conversion
		// anywhere in this class.
		locOption.setCoorType("bd09ll"); // 设置坐标类型
		locOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 低功耗定位模式
		locOption.setOpenGps(true);
		// With a 30-second scan span, fixes keep arriving periodically; only the first one
		// triggers initParamters.
		locOption.setScanSpan(30 * 1000); // 设置发起定位请求的间隔时间为30秒

		// 初始化定位
		_locationClient = new LocationClient(BaiduMapActivity.this
				.getBaseContext());

		_locationClient.setLocOption(locOption);
		_locationClient.registerLocationListener(this);
		_locationClient.start();

	}

	public void onReceivePoi(BDLocation poiLocation) {

	}

	/**
	 * Uses the km template only above 1000 metres. For example, 2500 becomes 2.5 formatted with
	 * tpl_dis_km, while exactly 1000 stays in metres with tpl_dis_m. Each template's specifier
	 * must suit its argument, a double for km and an int for metres, or String.format throws.
	 */
	protected String formatDistance(int distance) {
		String dsitancestr;
		if (distance > 1000) {
			double dis = 1.0 * distance / 1000.0;
			dsitancestr = String.format(getString(R.string.tpl_dis_km), dis);
		} else {
			dsitancestr = String.format(getString(R.string.tpl_dis_m), distance);
		}
		return dsitancestr;
	}

	/**
	 * 初始化线路方案视图控件
	 */
	protected void initView() {

		initClickListeners();

		setRouteMode(_routeMode);

	}

	/**
	 * Mode codes map to child positions by subtracting one. For example, mode 2 (driving) selects
	 * child 1 of both panel_footer and panel_indicate, and every other child is deselected or
	 * hidden. A mode outside 1 to the child count makes getChildAt return null, and the call then
	 * fails.
	 */
	protected void setRouteMode(int routeMode) {
		int idx = routeMode - 1;
		LinearLayout panelFooter = (LinearLayout) searchstyles
				.findViewById(R.id.panel_footer);
		for (int i = 0; i < panelFooter.getChildCount(); i++) {
			View v = panelFooter.getChildAt(i);
			v.setSelected(false);
		}
		panelFooter.getChildAt(idx).setSelected(true);

		LinearLayout panelIndicator = (LinearLayout) searchstyles
				.findViewById(R.id.panel_indicate);
		for (int i = 0; i < panelIndicator.getChildCount(); i++) {
			panelIndicator.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		panelIndicator.getChildAt(idx).setVisibility(View.VISIBLE);
	}

	/**
	 * Runs once, from the first location fix. It expects extra "params" holding JSON with optional
	 * "to", "city" and "mode" keys and required "start" and "end" objects. Each of those objects
	 * may hold a "point" with lat and lng, and a "name". A parse failure or a missing params extra
	 * finishes the activity.
	 */
	protected void initParamters() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null && bundle.containsKey("params")) {
			String params = bundle.getString("params");
			try {
				JSONObject objparam = new JSONObject(params);
				if (objparam.has("to"))
					_to = objparam.getString("to");

				if (objparam.has("city"))
					_city = objparam.getString("city");
				if (objparam.has("mode"))
					_routeMode = objparam.getInt("mode");

				JSONObject startjsnobj = objparam.getJSONObject("start");
				if (startjsnobj.has("point")) {
					JSONObject startpnobj = startjsnobj.getJSONObject("point");
					double lat = startpnobj.getDouble("lat");
					double lng = startpnobj.getDouble("lng");
					_startpoint = new LatLng(lat, lng);
					_start = PlanNode.withLocation(_startpoint);
				} else {
					_startpoint = new LatLng(_location.getLatitude(),
							_location.getLongitude());
					_start = PlanNode.withLocation(_startpoint);
				}
				if (startjsnobj.has("name"))
					_startname = startjsnobj.getString("name");

				// Without an end "point", _end and _endpoint keep their previous values, which are
				// null on the first run.
				JSONObject endjsnobj = objparam.getJSONObject("end");
				if (endjsnobj.has("point")) {
					JSONObject endpoid = endjsnobj.getJSONObject("point");
					double lat = endpoid.getDouble("lat");
					double lng = endpoid.getDouble("lng");
					_endpoint = new LatLng(lat, lng);
					_end = PlanNode.withLocation(_endpoint);
				}
				if (endjsnobj.has("name"))
					_endname = endjsnobj.getString("name");
				getRoute();
			} catch (Exception e) {
				e.printStackTrace();

				finish();
			}
		} else {
			finish();
		}

	}

	/**
	 * Taps on the already selected button are ignored, so a repeated tap doesn't resend the same
	 * search.
	 */
	protected void routeModeBtnClick(View v) {
		if (!v.isSelected()) {
			LinearLayout panel = (LinearLayout) searchstyles
					.findViewById(R.id.panel_footer);
			// Position plus one gives the mode code, so the child order in panel_footer must match
			// the codes in getRoute: position 0 transit, 1 driving, 2 walking.
			int idx = panel.indexOfChild(v);
			_routeMode = idx + 1;
			setRouteMode(_routeMode);
			getRoute();
		}
	}

	// Posted unconditionally: the show before it may still be waiting in the queue.
	private void hideCalculatingRouteLayout() {
		_layoutCalculatingRoute.post(new Runnable() {
			@Override
			public void run() {
				_layoutCalculatingRoute.setVisibility(View.GONE);
			}
		});
	}

	private void showCalculatingRouteLayout() {
		// Checks the current visibility, not any pending post, so a show queued just before may be
		// queued again; both posts set VISIBLE.
		if (_layoutCalculatingRoute.getVisibility() != View.VISIBLE) {
			_layoutCalculatingRoute.post(new Runnable() {
				@Override
				public void run() {
					_layoutCalculatingRoute.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	// 信息提示
	public void showTips(String tips) {
		Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_LONG).show();
	}

	/**
	 * Clears earlier overlays, shows the progress view and sends one asynchronous search for
	 * _routeMode, whose result arrives in the matching onGet...RouteResult callback. A code other
	 * than 1, 2 or 3 sends no search but still arms the timeout.
	 */
	protected void getRoute() {
		try {
			_mBaiduMap.clear();
			showCalculatingRouteLayout();

			// Transit needs a city. It is taken once from the location fix, falls back to the
			// region name in GlobalVar, and is then kept for later transit searches.
			if (_currentCity == null && 1 == _routeMode) {
				_currentCity = _location.getCity();
				if (_currentCity == null) {
					_currentCity = GlobalVar.regionDoc.getName();
				}

			}
			switch (_routeMode) {
			case 1: {
				// An explicit city from the intent takes precedence over the device's city.
				if (_city == null) {
					_mkSearch.transitSearch((new TransitRoutePlanOption())
							.from(_start).city(_currentCity).to(_end));
				} else {
					_mkSearch.transitSearch((new TransitRoutePlanOption())
							.from(_start).city(_city).to(_end));
				}
				break;
			}
			case 2: {
				_mkSearch.drivingSearch(new DrivingRoutePlanOption().from(
						_start).to(_end));
				break;
			}
			case 3: {
				_mkSearch.walkingSearch(new WalkingRoutePlanOption().from(
						_start).to(_end));
				break;
			}
			}

			isgetrouresult = false;

			// Cancelling the old timer keeps a previous search's timeout from firing during the
			// new search.
			if (routeTimer != null)
				routeTimer.cancel();
			// The task cancels its own timer on its first run, so despite the 8000 ms period it
			// fires once, 15 seconds after the search. It always hides the progress view, and it
			// sends message 1 only if no result has arrived.
			final Timer timer = new Timer();
			routeTimer = timer;
			// 15秒后没有查询到结果，给出提示信息
			routeTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (!isgetrouresult) {
						timeouthandlerHandler.sendEmptyMessage(1);
					}
					hideCalculatingRouteLayout();
					timer.cancel();
				}
			}, 15000, 8000);
		} catch (Exception ex) {
			// If building or sending the request throws, for example when no fix exists for the
			// transit city lookup, the progress view is hidden so it doesn't stay on screen.
			ex.printStackTrace();
			hideCalculatingRouteLayout();
		}
	}

	private void initBMap() {
		_layoutCalculatingRoute = findViewById(R.id.layout_calculating_route);
		_mapView = (MapView) findViewById(R.id.map_view);

		_mBaiduMap = _mapView.getMap();
		_mapView.showScaleControl(false);
		_mapView.showZoomControls(false);
		// Starts with the default location icon; onReceiveLocation later switches to a custom
		// marker.
		_mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		
		// Applies a fix that arrived before the map was set up; otherwise the first fix goes
		// through onReceiveLocation.
		if (_location != null) {
			processLocation(_location);
		}
	}

	private void initMKSearch() {
		_mkSearch = RoutePlanSearch.newInstance();
		_mkSearch.setOnGetRoutePlanResultListener(this);
	}

	protected void initClickListeners() {

		// Back finishes the activity, and the route detail panel starts navigation; both go
		// through onClick.
		int[] ids = { R.id.panel_route_detail, R.id.btn_back };
		for (int id : ids) {
			View v = findViewById(id);
			v.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.panel_route_detail:
			startNavigator();
			break;
		}
	}

	/**
	 * Uses the coordinates and names stored by initParamters. If either point is missing, the
	 * exception is caught and nothing happens. When the SDK is ready it calls onJumpToNavigator,
	 * which opens BNavigatorActivity with the SDK's bundle.
	 */
	protected void startNavigator() {
		try {

			String endaddress = _endname;

			double sy = _startpoint.latitude;
			double sx = _startpoint.longitude;
			double ey = _endpoint.latitude;
			double ex = _endpoint.longitude;

			BaiduNaviManager.getInstance().launchNavigator(BaiduMapActivity.this, sy,
					sx, _startname, ey, ex, endaddress, 2, true, 1,
					new BaiduNaviManager.OnStartNavigationListener() {
						@Override
						public void onJumpToNavigator(Bundle bundle) {
							Intent intent = new Intent(BaiduMapActivity.this,
									BNavigatorActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						@Override
						public void onJumpToDownloader() {
						}
					});
		} catch (Exception e) {

		}

	}

	protected void updateMyLocOverlay(BDLocation location) {
		
		// When this runs through onReceiveLocation, the data is replaced right afterwards by the
		// data set there with direction 100.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(0).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		_mBaiduMap.setMyLocationData(locData);
	}

	/**
	 * Every fix updates _location and the location overlay. Only the first fix parses the intent
	 * parameters, which starts the first search, and centres the map on itself. _isFirstLoc is
	 * cleared after initParamters, so later fixes never parse the parameters again.
	 */
	protected void processLocation(BDLocation location) {

		if (location != null) {
			_location = location;
			LatLng nodeLocation = new LatLng(
					location.getLatitude(),
					location.getLongitude());

			if (_isFirstLoc) {
				initParamters();
				_isFirstLoc = false;
				_mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(nodeLocation));
			}
			updateMyLocOverlay(location);

		}
	}

	public void onLocationChanged(BDLocation location) {
		processLocation(location);
		_location = location;
	}

	/**
	 * Route from the current location to endPoint: the start object carries only a name, so
	 * initParamters uses the device fix as the start. Latitude comes from endPoint.getY() and
	 * longitude from getX(), and the mode is always 2 (driving).
	 */
	public static void showRoute(Context context, String destination,
			Point endPoint) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject objparam = new JSONObject();
			objparam.put("to", destination);
			objparam.put("mode", 2);
			// org.json drops a key whose value is null, so "city" is absent and transit searches
			// fall back to the device's city.
			objparam.put("city", null);
			JSONObject startjsnobj = new JSONObject();
			startjsnobj.put("name", "我的位置");
			objparam.put("start", startjsnobj);
			JSONObject endjsnobj = new JSONObject();
			JSONObject endpnobj = new JSONObject();
			endjsnobj.put("name", destination);
			endpnobj.put("lat", endPoint.getY());
			endpnobj.put("lng", endPoint.getX());
			endjsnobj.put("point", endpnobj);
			objparam.put("end", endjsnobj);
			String params = objparam.toString();
			intent.putExtra("params", params);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Both endpoints are given; the start point is read with getLatitude and getLongitude, while
	 * the end point uses getY and getX as in the other helpers.
	 */
	public static void showRoute(Context context, String origin,
			Point startPoint, String destination, Point endPoint) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject objparam = new JSONObject();
			objparam.put("to", destination);
			objparam.put("mode", 2);
			objparam.put("city", null);
			JSONObject startjsnobj = new JSONObject();
			startjsnobj.put("name", origin);
			JSONObject startpnobj = new JSONObject();
			startpnobj.put("lat", startPoint.getLatitude());
			startpnobj.put("lng", startPoint.getLongitude());
			startjsnobj.put("point", startpnobj);
			objparam.put("start", startjsnobj);
			JSONObject endjsnobj = new JSONObject();
			JSONObject endpnobj = new JSONObject();
			endjsnobj.put("name", destination);
			endpnobj.put("lat", endPoint.getY());
			endpnobj.put("lng", endPoint.getX());
			endjsnobj.put("point", endpnobj);
			objparam.put("end", endjsnobj);
			String params = objparam.toString();
			intent.putExtra("params", params);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Points only, with no names; "to" is never set, so _to keeps its empty default.
	 */
	public static void showRoute(Context context, Point startPoint,
			Point endPoint) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject objparam = new JSONObject();
			objparam.put("mode", 2);
			objparam.put("city", null);
			JSONObject startjsnobj = new JSONObject();
			JSONObject startpnobj = new JSONObject();
			startpnobj.put("lat", startPoint.getLatitude());
			startpnobj.put("lng", startPoint.getLongitude());
			startjsnobj.put("point", startpnobj);
			objparam.put("start", startjsnobj);
			JSONObject endjsnobj = new JSONObject();
			JSONObject endpnobj = new JSONObject();
			endpnobj.put("lat", endPoint.getY());
			endpnobj.put("lng", endPoint.getX());
			endjsnobj.put("point", endpnobj);
			objparam.put("end", endjsnobj);
			String params = objparam.toString();
			intent.putExtra("params", params);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Names only: with no start point the device fix is used, and with no end point initParamters
	 * leaves _end and _endpoint unset.
	 */
	public static void showRoute(Context context, String origin,
			String destination) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject objparam = new JSONObject();
			objparam.put("to", destination);
			objparam.put("mode", 2);
			objparam.put("city", null);
			JSONObject startjsnobj = new JSONObject();
			startjsnobj.put("name", origin);
			new JSONObject();
			objparam.put("start", startjsnobj);
			JSONObject endjsnobj = new JSONObject();
			new JSONObject();
			endjsnobj.put("name", destination);
			objparam.put("end", endjsnobj);
			String params = objparam.toString();
			intent.putExtra("params", params);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the end object with origin as its name, replacing the first name put, and with
	 * startPoint's coordinates. The start object stays empty, so the route runs from the device
	 * fix to startPoint.
	 */
	public static void showRoute1(Context context, String origin,
			Point startPoint) {
		try {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			JSONObject objparam = new JSONObject();
			objparam.put("to", "我的位置");
			objparam.put("mode", 2);
			objparam.put("city", null);
			JSONObject endjsnobj = new JSONObject();
			endjsnobj.put("name", "我的位置");
			objparam.put("end", endjsnobj);
			JSONObject startjsnobj = new JSONObject();
			JSONObject pointobj = new JSONObject();
			endjsnobj.put("name", origin);
			pointobj.put("lat", startPoint.getY());
			pointobj.put("lng", startPoint.getX());
			endjsnobj.put("point", pointobj);
			objparam.put("start", startjsnobj);
			String params = objparam.toString();
			intent.putExtra("params", params);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix without a city triggers an immediate extra request, so a later fix may supply the
		// city that transit searches need.
		if (location != null && location.getCity() == null) {
			_locationClient.requestLocation();
		}

		if (location != null) {
			_location = location;
			onLocationChanged(location);
		}
		
		if (location != null && _mapView != null) {
			// Rebuilt on every fix: the custom marker configuration is set again each time, and
			// this data replaces what processLocation has just set.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// 设置自定义定位图标
			mLocMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.route_locate_baidu);
			_mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true, mLocMarker));

			_mBaiduMap.setMyLocationData(locData);
		}
	}

	/**
	 * All three result callbacks follow one pattern. Each stops the timeout, marks a result as
	 * received and hides the progress view. Then it either shows a toast and clears the distance,
	 * or draws only the first route line and shows its distance in parentheses via formatDistance.
	 * The ambiguous-address branch clears the same text the error branch has already cleared.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult res) {
		if (routeTimer != null)
			routeTimer.cancel();
		isgetrouresult = true;
		hideCalculatingRouteLayout();
		if (res == null
				|| res.error != SearchResult.ERRORNO.NO_ERROR) {
			showTips("没有查到符合条件的驾车方案!");
			pathlengthTextView.setText("");
		}

		if (res != null && res.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) { // 地址错误
			pathlengthTextView.setText("");
		}
		
		if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
			route = res.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(_mBaiduMap);
			routeOverlay = overlay;
			overlay.setData(res.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			
			pathlengthTextView.setText("("
					+ formatDistance(route.getDistance()) + ")");
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult res) {
		if (routeTimer != null)
			routeTimer.cancel();
		isgetrouresult = true;
		hideCalculatingRouteLayout();
		if (res == null
				|| res.error != SearchResult.ERRORNO.NO_ERROR) {
			showTips("没有查到符合条件的公交方案!");
			pathlengthTextView.setText("");
		}

		if (res != null && res.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) { // 地址错误
			pathlengthTextView.setText("");
		}
		
		if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
			route = res.getRouteLines().get(0);
			TransitRouteOverlay overlay = new MyTransitRouteOverlay(_mBaiduMap);
			// Transit and walking overlays are also registered as marker click listeners; the
			// driving overlay is not.
			_mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(res.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			pathlengthTextView.setText("("
					+ formatDistance(route.getDistance()) + ")");
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult res) {
		if (routeTimer != null)
			routeTimer.cancel();
		isgetrouresult = true;
		hideCalculatingRouteLayout();
		if (res == null
				|| res.error != SearchResult.ERRORNO.NO_ERROR) {
			showTips("没有查到合适的步行方案!");
			pathlengthTextView.setText("");
		}

		if (res != null && res.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) { // 地址错误
			pathlengthTextView.setText("");
		}
		
		if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {
			route = res.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(_mBaiduMap);
			_mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(res.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			pathlengthTextView.setText("("
					+ formatDistance(route.getDistance()) + ")");
		}
	}

	/**
	 * Returns null for both the start and terminal markers instead of supplying its own bitmaps;
	 * the transit and walking subclasses below do the same.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	/**
	 * Same null start and terminal markers, for walking routes.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

}
