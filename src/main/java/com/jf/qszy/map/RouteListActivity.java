/*
 * Lets the user pick a route's start and end points and a travel mode, then passes them as JSON to
 * BaiduMapActivity to plan and show the route. Points come from intent extras, a keyword search
 * panel whose PoiSearch results fill originAdapter, a map picker activity read back in
 * onActivityResult, or the device position. The device position comes from a Baidu LocationClient,
 * which fills _bdlocation and location_city, and from GPSTracker, which writes
 * GlobalVar.handDevice. Shared state ties the steps together: statrORend says which side a search
 * or map pick fills, and the Isitemselected flags link list clicks, the text watcher and the OK
 * button.
 */
package com.jf.qszy.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.util.GPSUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons and as the result listener for mSearch, so
 * search callbacks arrive in onGetPoiResult.
 */
public class RouteListActivity extends Activity implements OnClickListener,
		OnGetPoiSearchResultListener {

	private int _currentIndex = 0;
	/**
	 * If still running at destroy time, onDestroy interrupts it and clears the reference.
	 */
	private Thread _initThread = null; // 初始化

	/**
	 * 规划的模式 1: 公交; 2: 自驾; 3: 步行
	 */
	protected int _routeMode = 2;

	TextView StartP;
	TextView EndP;
	/**
	 * Its hint also acts as a marker: routeClick compares it to the current-location hint, and
	 * change_startAndend_Point moves hints between sides.
	 */
	TextView str_origin;
	TextView str_destination;
	// 地点检索
	PoiSearch mSearch = null;
	private ListView listView1;
	private ListView listView2;
	/**
	 * One adapter serves both start and end searches; the OK button falls back to its item 0 when
	 * no row was clicked.
	 */
	private POILvAdapt originAdapter = null;

	EditText pointname;
	private View panel_header;
	// 检索失败winwodSearchFail
	private View poisearchfail1;
	private View btn_faile1_ok1;
	// 检索次数
	int numsearch = 0;
	/**
	 * Set by a list click so the afterTextChanged caused by writing the chosen name skips a new
	 * search; reset at the end of afterTextChanged.
	 */
	boolean Isitemselected = false;
	/**
	 * True once a result row was chosen, so the OK button uses splist; cleared whenever a new
	 * keyword search starts.
	 */
	boolean Isitemselected_s = false;
	boolean Isitemselected_e = false;
	// 定位城市
	String location_city = "";
	/**
	 * First location fix that carried a city; routeClick prefers it over GlobalVar.handDevice.
	 */
	private BDLocation _bdlocation = null;

	/**
	 * 先选择的是起点还是终点，statrORend=1是起点
	 */
	int statrORend;
	/**
	 * 起点的经纬度，百度地图定义的点 统一设为起点数据
	 */
	Point startPoint;
	/**
	 * 终点的经纬度，百度地图定义的点 统一设为终点数据
	 */
	Point endPoint;

	private ScrollView _scrollView;
	/**
	 * Indexed by child position in _listContainer in showRouteActivity, so the two must stay in
	 * the same order.
	 */
	private ArrayList<JSONObject> _spots;
	private LinearLayout _listContainer;
	// 定位类
	protected LocationClient _locationClient;

	/**
	 * Registered with _locationClient in initBDLocationClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	// 路线界面
	private View _info_routeselect1;

	SpotNameWatcher TFilter_origin;

	// 检索中选中的景点对象，方便设置slist值
	mySpotlist splist;

	// 检索控件
	View searchstyles;

	/**
	 * The layout must be set before initView and every findViewById call; baidu_handler1 is
	 * created before any search can report a failure.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_list);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		initView();
		_spots = new ArrayList<JSONObject>();
		// Starts location updates early so location_city is ready for keyword searches.
		initBDLocationClient();

		// 起点
		StartP = (TextView) findViewById(R.id.txt_name_start);
		StartP.setText("起点：");
		EndP = (TextView) findViewById(R.id.txt_name_end);
		EndP.setText("终点：");
		str_origin = (TextView) findViewById(R.id.point_name_start);
		// routeClick matches this exact text, trailing spaces included, to detect the
		// current-location side.
		str_origin.setHint("当前位置          ");
		str_origin.setOnClickListener(this);
		// 终点
		str_destination = (TextView) findViewById(R.id.point_name_end);
		str_destination.setHint("请输入景点名称");
		str_destination.setOnClickListener(this);
		str_destination.setFocusable(true); // 开侦焦点
		str_destination.requestFocus(); // 请求焦点
		// 当前位置，适配器
		originAdapter = new POILvAdapt(RouteListActivity.this,
				android.R.layout.simple_dropdown_item_1line);

		// 用于保存检索中选中的对象
		splist = new mySpotlist();
		// Must be assigned before setRouteMode, which looks up its panels inside this view.
		searchstyles = findViewById(R.id.route_styles2);
		// 选中默认的检索方式
		setRouteMode(_routeMode);

		// The mode comes from each button's position in panel_footer, not from this array's order.
		int[] ids = { R.id.imgbtn_bus, R.id.imgbtn_car, R.id.imgbtn_walking };
		for (int i : ids) {
			View v = searchstyles.findViewById(i);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					routeModeBtnClick(v);
				}
			});
		}

		/**********************************************************************/
		// 查询当前位置检索框
		_info_routeselect1 = findViewById(R.id.route_select_startpoint);
		// 地点检索
		mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(this);

		panel_header = findViewById(R.id.panel_header);
		poisearchfail1 = findViewById(R.id.route_searchpoi_faile1);
		btn_faile1_ok1 = poisearchfail1
				.findViewById(R.id.btn_route_searchpoi_faile1_ok);
		btn_faile1_ok1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poisearchfail1.setVisibility(View.GONE);
			}
		});

		// 显示检索失败的提示
		baidu_handler1 = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				// 200 shows a timeout notice and 201 a network error notice; onGetPoiResult sends
				// 201 once its retries run out.
				if (msg.what == 200) {
					TextView txttile = (TextView) poisearchfail1
							.findViewById(R.id.txt_route_searchpoi_faile1);
					txttile.setText("连接超时！");
					poisearchfail1.setVisibility(View.VISIBLE);
				} else if (msg.what == 201) {
					TextView txttile = (TextView) poisearchfail1
							.findViewById(R.id.txt_route_searchpoi_faile1);
					txttile.setText("网络检索出错，请检查网络状态并重试！");
					poisearchfail1.setVisibility(View.VISIBLE);
				}

				// Returning true marks the message handled, so the handler's own handleMessage is
				// not called.
				return true;
			}
		});

		// 设置景点信息
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		// 设置相关信息
		initbundle(extra);

		// Runs after the views are set up; it only updates GlobalVar.handDevice.
		initLocation();
	}

	/**
	 * Presets the destination only when all three keys are present; otherwise endPoint stays null
	 * and routeClick asks for an end point.
	 */
	private void initbundle(Bundle extra) {
		if (extra.containsKey("scenicname")
				&& extra.containsKey("sceniclongitude")
				&& extra.containsKey("sceniclatitude")) {
			str_destination.setText(extra.getString("scenicname"));
			// Point takes longitude first, matching how onActivityResult sets X from longitude and
			// Y from latitude.
			endPoint = new Point(extra.getDouble("sceniclongitude"),
					extra.getDouble("sceniclatitude"));
		}
	}

	@Override
	protected void onDestroy() {
		// 地点检索
		if (mSearch != null)
			mSearch.destroy();

		// 定位
		_locationClient.stop();

		super.onDestroy();

		if (_initThread != null) {
			if (_initThread.isAlive()) {
				_initThread.interrupt();
			}
			_initThread = null;
		}

		if (_spots != null) {
			_spots.clear();
			_spots = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu holds no items of its own.
		return true;
	}

	/**
	 * Needs the content view set first because it resolves views by id.
	 */
	protected void initView() {
		_listContainer = (LinearLayout) findViewById(R.id.list_container);
		_scrollView = (ScrollView) findViewById(R.id.list_scroller);

		initClickListeners();
	}

	/**
	 * 格式化距离单位'米' 超过1000则使用公里为单位
	 * 
	 * @param distance
	 * @return 格式化后的距离
	 */
	private String formatDistance(double distance) {
		// Example: 1500 becomes "1.5km"; exactly 1000 stays "1000.0m" because the test is strictly
		// greater.
		String distandeUnit = "m";
		if (distance > 1000) {
			distance /= 1000;
			distandeUnit = "km";
		}

		// A fixed locale keeps the decimal separator a dot whatever the device language.
		String distanceStr = String.format(Locale.SIMPLIFIED_CHINESE,
				"%1$.1f%2$s", distance, distandeUnit);

		return distanceStr;
	}

	protected void showRouteActivity(View v) {

		try {
			// A view that is not a child gives -1, so the get below throws and is swallowed by the
			// catch.
			int index = _listContainer.indexOfChild(v);

			JSONObject item = _spots.get(index);
			String name = item.getString("name");
			// optDouble yields NaN for a missing lng or lat, while a missing name throws and ends
			// the click.
			BaiduMapActivity.showRoute(this, name,
					new Point(item.optDouble("lng"), item.optDouble("lat")));
		} catch (Exception e) {
		}
	}

	protected void initClickListeners() {
		int[] ids = { R.id.spot_imgbtn_close, R.id.spot_imgbtn_route,
				R.id.change_startAndend_imgbtn, R.id.screen_select_points,
				R.id.screen_select_pointe };

		for (int i : ids) {
			View v = findViewById(i);
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spot_imgbtn_close:
			finish();
			break;
		case R.id.spot_imgbtn_route: {
			routeClick();
			break;
		}
		case R.id.change_startAndend_imgbtn:
			change_startAndend_Point();
			break;
		case R.id.point_name_start: {
			// Set before showing the panel so the OK button writes to the start side.
			statrORend = 1;
			showrouteselect1(v.getId());
			break;
		}
		case R.id.screen_select_points:
			statrORend = 1;
			Toast.makeText(getApplicationContext(), "ditu", Toast.LENGTH_SHORT)
					.show();
			// Tab 1 means start and tab 2 means end; the picker echoes the tab back to
			// onActivityResult.
			showmapselect2(1);
			break;
		case R.id.point_name_end: {
			statrORend = 2;
			showrouteselect1(v.getId());
			break;
		}
		case R.id.screen_select_pointe:
			statrORend = 2;
			showmapselect2(2);
			break;
		default:
			break;
		}
	}

	protected void routeModeBtnClick(View v) {
		// Clicking the already selected mode does nothing; otherwise the child position plus one
		// is the mode, so the second button gives mode 2.
		if (!v.isSelected()) {
			LinearLayout panel = (LinearLayout) searchstyles
					.findViewById(R.id.panel_footer);
			int index = panel.indexOfChild(v);
			_routeMode = index + 1;
			setRouteMode(_routeMode);
		}
	}

	/**
	 * 设置检索方式，选中（默认为自驾）
	 * 
	 * @param mode
	 */
	protected void setRouteMode(int mode) {
		// 1: 公交; 2: 自驾; 3: 步行
		int index = mode - 1;
		// Expects mode 1 to 3, with matching children in panel_footer and panel_indicate; index is
		// mode minus one.
		LinearLayout panelFooter = (LinearLayout) searchstyles
				.findViewById(R.id.panel_footer);
		for (int i = 0; i < panelFooter.getChildCount(); i++) {
			View v = panelFooter.getChildAt(i);
			v.setSelected(false);
		}
		panelFooter.getChildAt(index).setSelected(true);

		LinearLayout panelIndicator = (LinearLayout) searchstyles
				.findViewById(R.id.panel_indicate);
		for (int i = 0; i < panelIndicator.getChildCount(); i++) {
			panelIndicator.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		// Only the chosen mode's indicator is shown; the others stay INVISIBLE so the row keeps
		// its layout.
		panelIndicator.getChildAt(index).setVisibility(View.VISIBLE);

	}

	/**
	 * Swaps points, texts, hints and hint colours together, so the current-location hint follows
	 * its side, which routeClick relies on.
	 */
	private void change_startAndend_Point() {
		Point tempPoint = startPoint;
		startPoint = endPoint;
		endPoint = tempPoint;
		// 交换显示的名称
		String tempString = str_origin.getText().toString();
		str_origin.setText(str_destination.getText());
		str_destination.setText(tempString);
		// 交换提示内容
		String temphint = str_origin.getHint().toString();
		str_origin.setHint(str_destination.getHint());
		str_destination.setHint(temphint);

		ColorStateList tempcolor = str_origin.getHintTextColors();
		str_origin.setHintTextColor(str_destination.getHintTextColors());
		str_destination.setHintTextColor(tempcolor);
	}

	/**
	 * 显示景点检索界面
	 * 
	 * @param viewid
	 */
	private void showrouteselect1(int viewid) {
		_info_routeselect1.setVisibility(View.VISIBLE);
		TFilter_origin = new SpotNameWatcher();
		// Each opening adds a new SpotNameWatcher; the back and OK handlers remove it and null both
		// fields so watchers do not pile up on the same EditText.
		pointname = (EditText) _info_routeselect1
				.findViewById(R.id.point_name_startend);
		pointname.setHint("请输入景点名称");
		pointname.addTextChangedListener(TFilter_origin);

		ImageView btnback = (ImageView) _info_routeselect1
				.findViewById(R.id.selectpoint_back);
		btnback.setOnClickListener(new headerOnClickListener());
		Button btnOK = (Button) _info_routeselect1
				.findViewById(R.id.selectedpoint);
		btnOK.setOnClickListener(new headerOnClickListener());

		listView1 = (ListView) _info_routeselect1
				.findViewById(R.id.spot_listview1);
		// Both start and end searches share originAdapter, so leftover results from an earlier
		// search appear until a new result arrives.
		listView1.setAdapter(originAdapter);
		pointname.setInputType(524288);
		// Row clicks fill splist and the input box; the OK button in headerOnClickListener turns
		// that into a point.
		listView1.setOnItemClickListener(new listViewOnClickListener());

	}

	// 判断是否有gps，有则将其值赋给GlobalVar.handDevice，没有则调用GPSUtil检查后再尝试一次。
	private void initLocation() {
		GPSTracker gps = new GPSTracker((Activity) this);
		// check if GPS enabled
		if (gps.canGetLocation()) {
			// Writes to the shared GlobalVar.handDevice that routeClick reads when no Baidu fix is
			// known.
			GlobalVar.handDevice.setLatitude(gps.getLatitude());
			GlobalVar.handDevice.setLongitude(gps.getLongitude());

		} else {
			GPSUtil.isGpsOpened(this);
			// If GPS still cannot give a location, handDevice keeps whatever value it had.
			if (gps.canGetLocation()) {
				GlobalVar.handDevice.setLatitude(gps.getLatitude());
				GlobalVar.handDevice.setLongitude(gps.getLongitude());
			}
		}
	}

	/**
	 * 点击出发进行路线查询
	 */
	public void routeClick() {
		// Checks run in order: a non-current-location start needs a point with longitude at least
		// 0.0001, then the same check for the end; only then is the current-location side filled
		// in.
		if (!str_origin.getHint().toString().equalsIgnoreCase("当前位置          ")
				&& (startPoint == null || startPoint.getX() < 0.0001)) {
			// Clears leftover search rows before showing the choose-start notice.
			originAdapter.setData(new ArrayList<>());
			originAdapter.notifyDataSetChanged();
			show_routenotice_panel1(1);
		} else if (!str_destination.getHint().toString()
				.equalsIgnoreCase("当前位置          ")
				&& (endPoint == null || endPoint.getX() < 0.0001)) {
			show_routenotice_panel1(2);

		} else {

			if (str_origin.getHint().toString()
					.equalsIgnoreCase("当前位置          ")
					&& GlobalVar.handDevice != null && startPoint == null) {
				// Uses the Baidu fix when one has arrived; before the first fix it falls back to
				// GlobalVar.handDevice.
				if (_bdlocation == null) {
					startPoint = new Point(GlobalVar.handDevice.getLongitude(),
							GlobalVar.handDevice.getLatitude());
				} else {
					startPoint = new Point(_bdlocation.getLongitude(),
							_bdlocation.getLatitude());
				}

			}
			// 终点为当前位置时使用定位点
			if (str_destination.getHint().toString()
					.equalsIgnoreCase("当前位置          ")
					&& GlobalVar.handDevice != null && endPoint == null) {
				if (_bdlocation == null) {
					endPoint = new Point(GlobalVar.handDevice.getLongitude(),
							GlobalVar.handDevice.getLatitude());
				} else {
					endPoint = new Point(_bdlocation.getLongitude(),
							_bdlocation.getLatitude());
				}

			}
			// Both points set but both names empty shows the choose-end toast instead of planning;
			// otherwise planning needs both points non-null.
			if (startPoint != null && endPoint != null
					&& str_origin.getText().toString().equals("")
					&& str_destination.getText().toString().equals("")) {
				Toast.makeText(this, "请选择终点！", Toast.LENGTH_LONG).show();
			} else {
				if (startPoint != null && endPoint != null)
					startRoute(str_origin.getText().toString(), startPoint,
							str_destination.getText().toString(), endPoint);
			}
		}

	}

	/**
	 * 开始查询路线 将之保存到BaiduMapActivity中，在此界面展示查询的路线
	 * 
	 * @param origin
	 *            起点文字描述
	 * @param startPoint
	 *            起点经纬度对象
	 * @param destination
	 *            终点文字描述
	 * @param endPoint
	 *            终点经纬度对象
	 */
	public void startRoute(String origin, Point startPoint,
			String destination, Point endPoint) {
		// Builds {"to", "mode", "start":{"name","point":{"lat","lng"}}, "end":{...}} and sends it
		// as one string extra named params.
		try {
			Intent intent = new Intent(this, BaiduMapActivity.class);

			// 路线查询的参数：路线规划的终点、路线规划方式、起点、终点
			JSONObject params = new JSONObject();
			// 路线查询的终点文字描述
			params.put("to", destination);
			// 路线规划的方式
			params.put("mode", _routeMode);
			// 路线查询的城市
			params.put("city", null);
			// 路线查询的起点
			JSONObject start = new JSONObject();
			start.put("name", origin);
			JSONObject startPnt = new JSONObject();
			startPnt.put("lat", startPoint.getLatitude());
			startPnt.put("lng", startPoint.getLongitude());
			start.put("point", startPnt);
			params.put("start", start);
			// 路线查询的终点

			JSONObject end = new JSONObject();
			JSONObject point = new JSONObject();
			end.put("name", destination);

			// The end point is read through getY and getX, while the start point uses getLatitude
			// and getLongitude.
			point.put("lat", endPoint.getY());
			point.put("lng", endPoint.getX());
			end.put("point", point);
			params.put("end", end);

			String jsonString = params.toString();
			intent.putExtra("params", jsonString);

			// onActivityResult handles this request code only if the returned result code is 1001.
			this.startActivityForResult(intent, 10010);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 location_clientclient
	 */
	protected void initBDLocationClient() {
		// 定位
		LocationClientOption locOption = new LocationClientOption();
		// bd09ll means the fixes, and so _bdlocation, carry Baidu coordinates.
		locOption.setCoorType("bd09ll");
		// 设置定位模式
		// Battery_Saving 低功耗模式；
		// Device_Sensors 仅设备
		// Hight_Accuracy 高精度；
		locOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		locOption.setAddrType("all");
		locOption.setIsNeedAddress(true);
		locOption.setOpenGps(true);
		// Asks for a fix every 30 seconds; MyLocationListenner records only fixes taken before a
		// city is known.
		locOption.setScanSpan(30 * 1000);
		_locationClient = new LocationClient(getBaseContext());
		_locationClient.setLocOption(locOption);
		_locationClient.registerLocationListener(myListener);
		_locationClient.start();
	}

	/**
	 * Reuses the search-failure panel; values other than 1 or 2 show it with its previous text.
	 */
	protected void show_routenotice_panel1(int sORe) {
		try {
			TextView txttile = (TextView) poisearchfail1
					.findViewById(R.id.txt_route_searchpoi_faile1);
			if (1 == sORe) {
				txttile.setText("请选择您的起点：");
			} else if (2 == sORe) {
				txttile.setText("请选择您的终点：");
			}
			poisearchfail1.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler baidu_handler1;

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	/**
	 * 处理POI检索结果，没有结果时重新检索，超过5次则提示出错
	 * 
	 * @param result
	 *            检索到的信息
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// The list is cleared first, so a failed or empty search leaves no stale rows.
		originAdapter.setData(new ArrayList<>());
		originAdapter.notifyDataSetChanged();// 清空列表
		// getresult1 tells the watcher's two-second timer that a result arrived.
		getresult1 = true;
		getresult2 = false;

		// A null result or RESULT_NOT_FOUND ends here with an empty list and no retry.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}

		if ((result != null && result.getAllPoi() != null && result
				.getTotalPoiNum() > 0)
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			if (result != null && result.getAllPoi() != null) {
				originAdapter.setData(result.getAllPoi());
				originAdapter.notifyDataSetChanged();
			}
		} else {
			// numsearch is reset per keyword, so counts 0 to 4 each retry in location_city and the
			// next failure sends 201.
			if (5 <= numsearch) {
				baidu_handler1.sendEmptyMessage(201);
			} else {
				mSearch.searchInCity((new PoiCitySearchOption())
						.city(location_city)
						.keyword(str_origin.getText().toString())
						.pageCapacity(50));
				numsearch++;
			}
		}
	}

	/**
	 * Passes an empty name and zero coordinates; the picker's reply is read in onActivityResult.
	 */
	private void showmapselect2(int tab) {
		Intent intent = new Intent(RouteListActivity.this,
				routeMapSelectPointbaidu.class);
		Bundle exaBundle = new Bundle();
		exaBundle.putString("pointname", "");
		exaBundle.putInt("pointtab", tab);
		exaBundle.putDouble("pointlongitude", 0.0);
		exaBundle.putDouble("pointlatitude", 0.0);
		intent.putExtras(exaBundle);

		startActivityForResult(intent, 1001);
	}

	// 接收从地图中取得的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts the result when either the request or the result code is 1001.
		if ((1001 == resultCode || 1001 == requestCode) && data != null
				&& data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			bundle.getString("pointname");
			int pointtab = bundle.getInt("pointtab");
			double longitude = bundle.getDouble("pointlongitude");
			double latitude = bundle.getDouble("pointlatitude");
			// A longitude of 1 or less, such as the 0.0 sent out by showmapselect2, is ignored; an
			// existing point is updated in place.
			if (1 == pointtab && (longitude > 1)) {
				if (startPoint == null){
					startPoint = new Point();
				}
				str_origin.setText("地图上的点");
				startPoint.setX(longitude);
				startPoint.setY(latitude);
			} else if (2 == pointtab && (longitude > 1)) {
				if (endPoint == null){
					endPoint = new Point();
				}
				str_destination.setText("地图上的点");
				endPoint.setX(longitude);
				endPoint.setY(latitude);
			}
		}

	}

	/**
	 * 定位监听，首次得到城市时记录定位城市和位置
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Acts only while no city is known; once one is stored, later fixes are ignored.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null
					&& ("" == location_city || location_city == null)) {
				if (location.getCity() == null) {
					// With no city, asks for another fix; location_city then becomes null, so the
					// next callback still passes the check.
					_locationClient.requestLocation();
				}
				// 城市名
				location_city = location.getCity();
				_bdlocation = location;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * getresult1 is cleared before each search and set in onGetPoiResult.
	 */
	boolean getresult1 = false;
	boolean getresult2 = false;

	/**
	 * Receives the timer's what=1 message and passes it to the base Handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	boolean searchtimeout1 = false;
	boolean searchtimeout2 = false;

	/**
	 * Added to pointname each time the search panel opens and removed by the back and OK handlers.
	 */
	class SpotNameWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Skips text written by a list click and empty text, so clearing the box starts no
				// search.
				if (!Isitemselected && s.length() >= 1) {
					getresult1 = false;
					// Runs once after 2000 ms and then cancels itself; if no result came by then
					// it posts what=1 to mHandler.
					final Timer st = new Timer();
					st.schedule(new TimerTask() {
						@Override
						public void run() {
							if (!getresult1) {
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
							}
							st.cancel();
						}
					}, 2000, 2000);// 设定指定的时间time,此处为2000毫秒
					// Searches within location_city, which stays empty until the first fix with a
					// city.
					mSearch.searchInCity((new PoiCitySearchOption())
							.city(location_city).keyword(s.toString())
							.pageCapacity(50));
					numsearch = 0;
					Isitemselected_s = false;

				}

				Isitemselected = false; // 完成输入
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	// 系统界面出发点检索
	class headerOnClickListener implements OnClickListener {
		/**
		 * Handles the search panel's back and OK buttons; both detach the watcher and hide the
		 * panel.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selectpoint_back:
				if (pointname != null && TFilter_origin != null) {
					pointname.removeTextChangedListener(TFilter_origin);
					pointname.setText("");
					pointname = null;
					TFilter_origin = null;
				}

				_info_routeselect1.setVisibility(View.GONE);
				break;
			case R.id.selectedpoint:
				// statrORend picks the side; empty input leaves that side unchanged, and with no
				// chosen row the first result is used.
				if (1 == statrORend) {
					if (!pointname.getText().toString()
							.equalsIgnoreCase(""))
					{
						if (Isitemselected_s) {
							str_origin.setText(splist.getSpt_name());
							startPoint = new Point(splist.getLongtitude(),
									splist.getLatitude());
						} else if (!Isitemselected_s
								&& originAdapter.getCount() > 0) {
							str_origin
									.setText(originAdapter.getItem(0).name);
									startPoint = new Point(
											originAdapter.getItem(0).location.longitude,
											originAdapter.getItem(0).location.latitude);
						}
					}
				} else if (2 == statrORend) {
					if (!pointname.getText().toString()
							.equalsIgnoreCase(""))
					{
						if (Isitemselected_s) {
							str_destination.setText(splist.getSpt_name());
							endPoint = new Point(splist.getLongtitude(),
									splist.getLatitude());

						} else if (!Isitemselected_s
								&& originAdapter.getCount() > 0) {
							str_destination
									.setText(originAdapter.getItem(0).name);
							endPoint = new Point(
									originAdapter.getItem(0).location.longitude,
									originAdapter.getItem(0).location.latitude);
						}
					}
				}

				// Detaching the watcher before clearing the text keeps the clear from starting a
				// search.
				if (pointname != null && TFilter_origin != null) {
					pointname.removeTextChangedListener(TFilter_origin);
					pointname.setText("");
					originAdapter.clear();
					originAdapter.setData(new ArrayList<>());
					originAdapter.notifyDataSetChanged();
					pointname = null;
					TFilter_origin = null;
				}

				_info_routeselect1.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	}

	// 设置listview点击事件
	public class listViewOnClickListener implements OnItemClickListener {

		/**
		 * Rows without a location are ignored; the flags are set before setText so the watcher
		 * skips a search for the chosen name.
		 */
		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				int position, long id) {
			if (originAdapter.getItem(position).location != null) {
				Isitemselected = true;
				Isitemselected_s = true;
				splist.setLongtitude(originAdapter.getItem(position).location.longitude);
				splist.setLatitude(originAdapter
						.getItem(position).location.latitude);
				splist.setSpt_name(originAdapter
						.getItem(position).name);
				pointname.setText(originAdapter
						.getItem(position).name);

			}

		}

	}

}
