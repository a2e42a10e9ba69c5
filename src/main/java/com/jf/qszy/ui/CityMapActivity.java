/*
 * Shows the current city's scenic spots and the user's saved anchors on a map page hosted in a
 * WebView. onCreate starts ScenicLoadTask, which fills scenics with distance notes and reads the
 * anchors table in the background, and only then loads the page. When the page finishes,
 * renderScenicSpots hands the spots to JavaScript and sets scriptDone; WaitForMapTask polls that
 * flag before pushAnchorsToMap sends the anchors. The page calls back through MapJsBridge, and the
 * anchor fragments report add and delete requests through onUriAction, which keeps the anchors
 * list, the map and the anchors table in step. The scenics, anchors and scriptDone fields are
 * shared by the background tasks, the bridge and the UI thread.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.GeoUtil;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.database.DatabaseHelper;
import com.jf.qszy.adapters.AnchorListAdapter;
import com.jf.qszy.basicclass.AnchorInfo;
import com.jf.qszy.basicclass.LatLng;
import com.jf.qszy.basicclass.LocationInfo;
import com.jf.qszy.basicclass.ScenicInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityMapActivity extends AppCompatActivity
    implements View.OnClickListener,AnchorFragment.OnFragmentInteractionListener,AnchorListFragment.OnFragmentInteractionListener{

	private AppConfig appData;
	WebView webView;
	LinearLayout anchorPanel;
	private View bubbleView = null;
	private TextView bubbleTitle,bubbleContent;
	private TextView scenicCountText;

	/**
	 * Stays null until ScenicLoadTask assigns it. renderScenicSpots and the bridge read it without
	 * a null check, which is why the page URL is loaded only after that task finishes.
	 */
	private List<ScenicInfo> scenics = null;
	private LocationInfo locationInfo = null;
	private LatLng cityInfo;
	/**
	 * Despite the names, after renderScenicSpots maxLat and maxLng hold the smallest latitude and
	 * longitude of the spots, and minLat and minLng hold the largest.
	 */
	private double maxLat,maxLng,minLat,minLng;
	private boolean inScenicArea;
	private int zoomLevel = 15;
	private ScenicLoadTask loadTask;
	private WaitForMapTask waitTask;
	private MapJsBridge jsBridge;

	private SQLiteDatabase database;
	/**
	 * The order must match the order of anchors on the map and in the list fragment, because a
	 * "del" request identifies an anchor by its position in this list.
	 */
	private List<AnchorInfo> anchors = new ArrayList<>();

	private AnchorFragment anchorFragment = null;
	private AnchorListFragment anchorListFragment = null;
	private AnchorListAdapter anchorListAdapter = null;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	FrameLayout anchorContainer;
	ImageView anchorButton,anchorListButton,locationButton,backButton;
	TextView titleText;


    /**
     * Set in onPageFinished; addAnchorOnMap sends nothing to the page before it is true.
     */
    private boolean pageLoaded = false;


    /**
     * Reused as scratch space for every "add" request; a copy is what goes into anchors.
     */
    private AnchorInfo pendingAnchor = new AnchorInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_map);
		appData = AppConfig.getInstance();
		fragmentManager = getSupportFragmentManager();
		initViews();
		jsBridge = new MapJsBridge();
		// Set before the page loads so the page can read the starting centre through
		// getCenterCoordinate.
		jsBridge.centerCoordinate = buildCenterCoordinate();

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
                // Set before rendering so anchor requests made from now on reach the page.
                pageLoaded = true;
				renderScenicSpots();
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The page script reaches the bridge under the name callbackObj; only its
		// @JavascriptInterface methods are callable from script.
		webView.addJavascriptInterface(jsBridge, "callbackObj");

		loadTask = new ScenicLoadTask(this);
		// The task runs on a new cached thread pool instead of AsyncTask's default serial
		// executor.
		loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
	}
	/**
	 * Builds the page's starting view as a JSON array of latitude, longitude and zoom, e.g. a city
	 * at 30.25, 120.17 gives "[30.25,120.17,15.0]".
	 */
	private String buildCenterCoordinate()
	{
		JSONArray array = null;
		double coordinates[] = new double[]{appData.currentCity.latitude,appData.currentCity.longitude,15};
		try {
			array = new JSONArray(coordinates);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
	//UI控件初始化
	private void initViews()
	{
		backButton = (ImageView)findViewById(R.id.ivBackCityMap);
		backButton.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.txtTitleCityMap);
		webView = (WebView)findViewById(R.id.wvMapCity);
		anchorButton = (ImageView)findViewById(R.id.ivAnchorCityMap);
		anchorButton.setOnClickListener(this);
		anchorListButton = (ImageView)findViewById(R.id.ivAnchor2CityMap);
		anchorListButton.setOnClickListener(this);
		locationButton = (ImageView)findViewById(R.id.ivLocationCityMap);
		locationButton.setOnClickListener(this);

		anchorContainer = (FrameLayout)findViewById(R.id.ly_anchor_citymap);
		anchorContainer.setVisibility(View.GONE);

		titleText.setText(appData.currentCity.name);

		// Inflated without a parent; it is not attached to the layout here.
		bubbleView = LayoutInflater.from(this).inflate(R.layout.bubbleview,null);
		bubbleTitle = (TextView)bubbleView.findViewById(R.id.txtTitleBubble);
		bubbleContent = (TextView)bubbleView.findViewById(R.id.txtContentBubble);


		scenicCountText = (TextView)findViewById(R.id.scenic_num);
	}
	/**
	 * Becomes true once the spots have been handed to the page, or at once when there are none, so
	 * WaitForMapTask never waits on an empty city.
	 */
	private boolean scriptDone = false;
	//地图页面加载完成后，将景点信息和景点边界范围以Json字符串传给js，渲染地图上的景点标注
	private void renderScenicSpots()
	{
		// Uses scenics without a check, so the page must not finish loading before ScenicLoadTask
		// has assigned it.
		scenicCountText.setText("共"+String.valueOf(scenics.size())+"个景区");
		if(scenics.size()>0)
		{
			ScenicInfo si = null;
			JSONArray arr = new JSONArray();
			JSONObject obj = null;
			// The bounds start at the widest values and are then narrowed: spots at latitudes 30.1
			// and 30.5 leave maxLat at 30.1 and minLat at 30.5.
			maxLat = 90.0;
			maxLng = 180.0;
			minLat = -90.0;
			minLng = -180.0;
			for(int i = 0;i<scenics.size();i++)
			{
				si = scenics.get(i);
				obj = new JSONObject();
				try {
					obj.put("spotId", si.id);
					obj.put("name", si.name);
					obj.put("note", si.note);
					obj.put("lat", si.latitude);
					obj.put("lng", si.longitude);
					// Spots with level below 100 get marker image 0, all others marker image 1.
					if (si.level < 100)
						obj.put("iimg", 0);
					else
						obj.put("iimg", 1);

					arr.put(obj);

					if(maxLat > si.latitude)
					{
						maxLat =si.latitude;
					}
					if(minLat < si.latitude)
					{
						minLat =si.latitude;
					}
					if(maxLng > si.longitude)
					{
						maxLng =si.longitude;
					}
					if(minLng < si.longitude)
					{
						minLng =si.longitude;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
            // Both corners go to the page as a two-element JSON array: first the smallest latitude
            // and longitude, then the largest.
            StringBuffer rect = new StringBuffer();
            rect.append("[{\"lat\":").append(maxLat).append(",\"lng\":").append(maxLng).append("}");
            rect.append(",{\"lat\":").append(minLat).append(",\"lng\":").append(minLng).append("}]");
			String ol = arr.toString();
			// JSONObject.quote turns each JSON text into a JavaScript string literal, so
			// loadScenicInfos receives two strings rather than live objects.
			webView.evaluateJavascript("javascript:loadScenicInfos("+JSONObject.quote(ol)+","+JSONObject.quote(rect.toString())+")", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String s) {
					// Runs on the UI thread after the script returns. WaitForMapTask reads this
					// flag from its worker thread.
					scriptDone = true;
				}
			});

		}
		else
			scriptDone = true;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onUriAction(Uri uri) {
		// The request is "add,<name>" or "del,<index>". Only the text up to the next comma becomes
		// the name.
		String arg[] = uri.toString().split(",");
		if(arg.length>1){
			//收到添加锚点事件
			if(arg[0].equalsIgnoreCase("add")){
				anchorContainer.setVisibility(View.GONE);
				((InputMethodManager)getSystemService(CityMapActivity.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				pendingAnchor.name = arg[1];
				//获取锚点的经纬度
				webView.evaluateJavascript("javascript:updateAnchorName("+ JSONObject.quote(arg[1])+")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						//写入数据库和pendingAnchor并增加到anchors列表；
						if(s == null||s.isEmpty()) return;
						String res[] = null;
						// evaluateJavascript reports a string result as a JSON string, quotes
						// included. A result of "\"30.5,120.1\"" is stripped to 30.5,120.1, so the
						// latitude is 30.5 and the longitude 120.1.
						if(s.charAt(0) == '\"')
						{
							String lnglat = s.substring(1,s.length()-1);
							res = lnglat.split(",");//锚点经纬度
						}
						else
							res = s.split(",");
						pendingAnchor.latitude = Double.parseDouble(res[0]);
						pendingAnchor.longitude = Double.parseDouble(res[1]);
						// insertAnchor takes longitude before latitude. A negative id means the
						// insert failed, and the anchor is then not added to the list.
						int anchorId = insertAnchor(pendingAnchor.name,pendingAnchor.longitude,pendingAnchor.latitude);
						if(anchorId >= 0){
							pendingAnchor.id = anchorId;
							// A new object is stored so that the next "add" cannot overwrite this
							// entry through pendingAnchor.
							AnchorInfo a = new AnchorInfo(pendingAnchor.id,pendingAnchor.name,pendingAnchor.latitude,pendingAnchor.longitude);
							anchors.add(a);
							updateAnchorButton();
						}

					}
				});
			}
			//收到删除锚点事件，arg[1]为要删除的锚点在anchors中的索引；
			else if(arg[0].equalsIgnoreCase("del")){
				// The index selects both the database row, via that anchor's id, and the map
				// marker. The list entry is removed last, so the index still points at the right
				// anchor during the first two steps.
				int index = Integer.parseInt(arg[1]);
				deleteAnchor(anchors.get(index).id);
				webView.evaluateJavascript("javascript:removeAnchor("+index+")", null);
				anchors.remove(index);
				updateAnchorButton();
			}
		}
	}

	/**
	 * Hides the list button when there are no anchors and shows it as soon as there is one.
	 */
	private void updateAnchorButton() {
		if(anchors.size()<1)
		{
			anchorListButton.setVisibility(View.INVISIBLE);
		}
		else if(anchorListButton.getVisibility()!= View.VISIBLE)
		{
			anchorListButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ivBackCityMap:
			{
				finish();
				break;
			}
			//点击添加锚点按钮，弹出“锚点”界面，此时如果定位框处于选中状态，将其取消选中
			case R.id.ivAnchorCityMap:
			{
				if (locationButton.isSelected()) {
					locationButton.setSelected(false);
				}
				if (anchorListButton.isSelected()) {
					anchorListButton.setSelected(false);
				}
				//如果已经处于选中状态，表明当前锚点界面被打开，此时点击锚点按钮取消选中状态，关闭锚点界面
				if (anchorButton.isSelected()) {
					anchorContainer.setVisibility(View.GONE);
					anchorButton.setSelected(false);
					// Closing the add-anchor panel calls the page's clearAnchor().
					clearAnchors();
				} else {
					//如果锚点按钮没有处于选中状态，表明当前没有锚点界面，此时点击锚点按钮选中并打开锚点界面
					anchorButton.setSelected(true);
					anchorContainer.setVisibility(View.VISIBLE);
					//在地图上添加新的锚点
					addAnchorOnMap();
					// Each opening creates a new fragment. It replaces the list fragment if that
					// one is showing, and is added to the empty container otherwise.
					anchorFragment = AnchorFragment.newInstance();
					fragmentTransaction = fragmentManager.beginTransaction();
					//当锚点列表处于开启状态时，关闭
					if (anchorListFragment != null) {
						if (locationButton.isSelected()) {
							locationButton.setSelected(false);
						}
						//用锚点片段替换锚点列表片段
						fragmentTransaction.replace(R.id.ly_anchor_citymap, anchorFragment).commit();
						anchorListFragment = null;
					} else {
						fragmentTransaction.add(R.id.ly_anchor_citymap, anchorFragment).commit();

					}
				}
				break;
			}
			//点击锚点列表按钮
			case R.id.ivAnchor2CityMap:
			{
				if (locationButton.isSelected()) {
					locationButton.setSelected(false);
				}
				//当锚点界面处于开启状态时，关闭；
				if (anchorButton.isSelected()) {
					anchorButton.setSelected(false);
					clearAnchors();

				}
				//锚点列表已开启时关闭，否则开启
				if (anchorListButton.isSelected()) {
					anchorListButton.setSelected(false);
					anchorContainer.setVisibility(View.GONE);
				} else {
					anchorListButton.setSelected(true);
					anchorContainer.setVisibility(View.VISIBLE);
					//把锚点的名字取出存放到title中
					ArrayList<String> title = new ArrayList<>();
					for (int i = 0; i < anchors.size(); i++)
						title.add(anchors.get(i).name);
					//创建锚点列表片段
					anchorListFragment = AnchorListFragment.newInstance(title);
					fragmentTransaction = fragmentManager.beginTransaction();
					//如果锚点界面处于开启状态，则用锚点列表片段替换
					if (anchorFragment != null) {
						fragmentTransaction.replace(R.id.ly_anchor_citymap, anchorListFragment).commit();
						anchorFragment = null;
					}
					else
						fragmentTransaction.add(R.id.ly_anchor_citymap, anchorListFragment).commit();


				}
				break;
			}
			//点击定位按钮
			case R.id.ivLocationCityMap:
			{
				if (locationButton.isSelected()) {
					locationButton.setSelected(false);
					webView.evaluateJavascript("javascript:hideCursor()", null);
				}
				else{
					locationButton.setSelected(true);
					// The cursor is shown only when the stored location has a positive time;
					// otherwise the button is marked selected but nothing is drawn.
					if(appData.location.time > 0) {
                        // Evaluates to the text "true", which is placed unquoted in the script so
                        // the page receives a boolean.
                        String mode = String.valueOf(true);
						String command = "javascript:showCursorEnable("+mode+","+appData.location.latitude+","+appData.location.longitude+")";
                        webView.evaluateJavascript(command, null);
					}
				}
				break;
			}
		}
	}

	private void clearAnchors() {
		webView.evaluateJavascript("javascript:clearAnchor()",null);
	}

	/**
	 * Stores the anchor with the current time, formatted by appData.dateFormat, and returns the
	 * largest anchorId in the table as the new row's id. It returns -1 when the insert or the
	 * query throws.
	 */
	private int insertAnchor(String description, double longitude, double latitude)
	{
		Cursor cur = null;
		synchronized (DatabaseHelper.LOCK)
		{
			database = DatabaseHelper.getDatabase();
			try {
				Calendar timeNow = Calendar.getInstance();
				timeNow.setTimeInMillis(System.currentTimeMillis());
				database.execSQL("insert into anchors(description,longitude,latitude,anchorTime) values(?,?,?,?)",new Object[]{description,longitude,latitude,appData.dateFormat.format(timeNow.getTime())});
				// The insert and this query run under the same lock, so no other insert that uses
				// the lock can slip in between them.
				cur = database.rawQuery("SELECT max(anchorId) FROM anchors",new String[]{});
				int id = -1;
				if(cur.moveToNext())
					id = cur.getInt(0);
				return id;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally {
				if(cur!=null&&!cur.isClosed())
					cur.close();
			}
		}
		return -1;
	}
	/**
	 * Deletes the row under the shared lock. Returns false when execSQL throws and true otherwise.
	 */
	private boolean deleteAnchor(int anchorId)
	{
		synchronized (DatabaseHelper.LOCK)
		{
			database = DatabaseHelper.getDatabase();
			try {
				database.execSQL("delete from anchors where anchorId=?",new Object[]{anchorId});
			}
			catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		}

	}
	/**
	 * Appends every stored anchor to anchors without clearing the list first. It is called from
	 * ScenicLoadTask's worker thread.
	 */
	private void loadAnchors()
	{
		synchronized (DatabaseHelper.LOCK)
		{
			database = DatabaseHelper.getDatabase();
			Cursor cur = null;
			try {
				cur = database.rawQuery("SELECT anchorId,description,longitude,latitude FROM anchors",new String[]{});
				while (cur.moveToNext())
				{
					AnchorInfo anchor = new AnchorInfo();
					anchor.id = cur.getInt(0);
					anchor.name = cur.getString(1);
					anchor.longitude = cur.getDouble(2);
					anchor.latitude = cur.getDouble(3);
					anchors.add(anchor);
				}
				cur.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally {
				if(cur!=null&&!cur.isClosed())
					cur.close();
			}
		}
	}
	/**
	 * Sends all anchors to the page as one quoted JSON string. Nothing is sent when the list is
	 * empty.
	 */
	private void pushAnchorsToMap()
	{
		AnchorInfo anchor = null;
		JSONObject obj = null;
		JSONArray arr = new JSONArray();
		if(anchors.size()>0)
		{
			for(int i=0;i<anchors.size();i++)
			{
				anchor = anchors.get(i);
				obj = new JSONObject();
				try {
					obj.put("anchorId",anchor.id);
					obj.put("name",anchor.name);
					obj.put("lat",anchor.latitude);
					obj.put("lng",anchor.longitude);
					arr.put(obj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			String commandArg = arr.toString();
			webView.evaluateJavascript("javascript:loadAnchorInfos("+JSONObject.quote(commandArg)+")", null);
		}
	}

	/**
	 * Before the page has loaded this call does nothing, so opening the panel early adds no
	 * marker.
	 */
	private void addAnchorOnMap() {
        if(pageLoaded)
            webView.evaluateJavascript("javascript:addNewAnchor()",null);
	}

	//异步方式载入景点信息，并计算景点距离中心点或定位点的距离
	class ScenicLoadTask extends AsyncTask
	{
		Context context;
		String unusedLabel = "";

		public ScenicLoadTask(Context ctx)
		{
			this.context = ctx;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadScenicData((String[])params);
		}

		/**
		 * Runs on a worker thread. It decides whether the user is inside the city's area, loads
		 * the city's spots from the cache, writes a distance note into each spot, and finally
		 * reads the anchors.
		 */
		protected Double loadScenicData(String... params)
		{
			//判断用户是否位于本市景点范围内
			if(GeoUtil.isInArea(appData.location.longitude,appData.location.latitude,appData.currentCity.area))
				inScenicArea = true;
			else
				inScenicArea = false;
			//载入当前城市的景点信息
			scenics = CacheDao.getScenicList(appData.currentCity.id);
			// Distances are measured from the user's location when the user is inside the area,
			// and from the city centre otherwise.
			if(scenics.size()>0)
			{
				//当用户在景点区域内，计算用户当前位置到各处景点的距离，调整景点在地图上的标注气泡信息
				if(inScenicArea)
				{
					// The pattern ".0" keeps one decimal, so 2345 m becomes "2.3km". Notes in km
					// are used only above 1000 m, so the whole-number part is never empty.
					DecimalFormat df = new DecimalFormat(".0");
					for(ScenicInfo si:scenics)
					{
						si.distance = GeoUtil.getDistance(appData.location.longitude,appData.location.latitude,si.longitude,si.latitude);
						if(si.distance>1000)
						{
							si.note = "距当前点"+df.format(si.distance /1000)+"km";
						}
						else
						{
							// Up to 1000 m the distance is truncated to whole metres, so 850.7
							// becomes "850m".
							si.note = "距当前点"+Integer.toString((int)si.distance)+"m";
						}
					}
				}
				//用户不在景点区域内，计算景点到城市中心点的距离
				else
				{
					DecimalFormat df = new DecimalFormat(".0");
					for(ScenicInfo si:scenics)
					{
						si.distance = GeoUtil.getDistance(appData.currentCity.longitude,appData.currentCity.latitude,si.longitude,si.latitude);
						if(si.distance>1000)
							si.note = "距市中心"+df.format(si.distance /1000)+"km";
						else
							si.note = "距市中心" +Integer.toString((int)si.distance)+"m";
					}
				}
			}
			//载入地图锚点
			loadAnchors();
			// The result is always 0.0; completion, not the value, is what onPostExecute acts on.
			return 0.0;
		}

		@Override
		protected void onPostExecute(Object o) {
			onScenicDataLoaded((Double)o);
		}

		//景点信息载入完毕，将页面地址放到webView
		protected void onScenicDataLoaded(Double retCode)
		{
			// The page is loaded only after the spots exist, because onPageFinished renders them
			// at once.
			webView.loadUrl(com.jf.qszy.communal.GlobalVar.texturl + "files/map/city.html");
			updateAnchorButton();
			// The anchors are pushed only after the spot markers are in place, so the polling task
			// is started only when there are anchors.
			if(anchors.size()>0) {
				waitTask = new WaitForMapTask(CityMapActivity.this);
				waitTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
			}
			super.onPostExecute(retCode);
		}
	}

	//等待景点标注渲染完成后再载入锚点
	class WaitForMapTask extends AsyncTask
	{
		Context context;
		String pendingId = "";
		int status;

		public WaitForMapTask(Context ctx)
		{
			this.context = ctx;
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			return waitForPage((String[])params);
		}

		/**
		 * Sleeps 500 ms at a time until renderScenicSpots sets scriptDone or the 120000000 ms
		 * limit runs out.
		 */
		protected Double waitForPage(String ... params)
		{
			long startTime = System.currentTimeMillis();
			long timeLeft = 120000000;
			while(!scriptDone && System.currentTimeMillis()-startTime < timeLeft)
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException iex)
				{
					iex.printStackTrace();
				}
			}
			return 0.0;
		}

		@Override
		protected void onPostExecute(Object o)
		{
			onWaitDone((Double)o);
		}

		protected void onWaitDone(Double result)
		{
			// Anchors are sent only if the spots were actually rendered; a timeout sends nothing.
			if(scriptDone)
				pushAnchorsToMap();
			super.onPostExecute(result);
		}
	}
	class MapJsBridge
	{
		/**
		 * The JSON text built by buildCenterCoordinate, returned unchanged to the page.
		 */
		public String centerCoordinate;
		//地图标注被点击时由js调用，传入点标注的id并打开景点界面ScenicActivity
		@JavascriptInterface
		public void sendScenicId(String id)
		{
			//点标注ID与当前景点ID不同时，根据点标注ID在景点列表中查找景点信息
			if(!appData.currentScenic.id.equals(id))
			{
				// When no spot matches the id, currentScenic keeps its old values and that spot is
				// opened.
				for(int i=0;i<scenics.size();i++)
				{
					ScenicInfo si = scenics.get(i);
					if(si.id.equals(id))
					{
						// Copies the clicked spot's details into the shared currentScenic, which
						// is the spot ScenicActivity opens.
						appData.currentScenic.id = si.id;
						appData.currentScenic.name = si.name;
						appData.currentScenic.longitude = si.longitude;
						appData.currentScenic.latitude = si.latitude;
						appData.currentScenic.picture = si.picture;
						appData.currentScenic.brief = si.brief;
						appData.currentScenic.address = si.address;
						appData.currentScenic.ticketInfo = si.ticketInfo;
						appData.currentScenic.openTime = si.openTime;
						appData.currentScenic.phone = si.phone;
						appData.currentScenic.audioUrl = si.audioUrl;
						appData.currentScenic.tips = si.tips;
						appData.currentScenic.traffic = si.traffic;
						appData.currentScenic.guideType = si.guideType;
						appData.currentScenic.folder = si.folder;
						break;
					}
				}
			}
			//打开景点界面
			if(!appData.currentScenic.id.isEmpty())
			{
				// Opens only when currentScenic has a non-empty id; otherwise a toast reports bad
				// spot data.
				Intent it = new Intent(CityMapActivity.this,ScenicActivity.class);
				startActivity(it);
			}
			else
			{
				Toast.makeText(CityMapActivity.this,"景点数据异常！",Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Called by the page script to get the starting centre and zoom.
		 */
		@JavascriptInterface
        public String getCenterCoordinate()
        {
            return centerCoordinate;
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen's resume and pause to Umeng analytics, paired with the call in
        // onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
