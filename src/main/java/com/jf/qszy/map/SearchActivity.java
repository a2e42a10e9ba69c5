/*
 * Shows a scenic-area map and finds points of interest near the user or at one given spot, then
 * plots a bus or walking route from the device position to the chosen target. onCreate reads map
 * paths and ids from the intent extras and refreshes the device position. It then calls loadmap,
 * which builds the SMapView, picks the start point from global position state, fills the search
 * results and adds their markers. Tapping a marker sets selectPoiResult and opens the route panel.
 * The action button or a mode button then calls routepath. routepath asks STEngine for a plan and
 * draws its steps plus start and end markers. When the plan has no steps it hands the trip to
 * BaiduMapActivity.
 */
package com.jf.qszy.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.guiding.Guiding;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.util.GPSUtil;
import com.minovel.mapapi.entity.LatLng;
import com.minovel.mapapi.entity.Layer;
import com.minovel.mapapi.entity.Line;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.Overlay;
import com.minovel.mapapi.entity.Plan;
import com.minovel.mapapi.entity.PoiResult;
import com.minovel.mapapi.entity.Point;
import com.minovel.mapapi.entity.Step;
import com.minovel.mapapi.listeneripml.MarkMutualListener;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.service.STEngine;
import com.minovel.mapapi.view.SMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener  {

	private SMapView mapView = null;
	private String spId;//景区id
	private String regionId;//区域id
	private String mappath;//地图库路径
	private String mapconfig;
	private String mapstyle;
	private String scenicedatapath;//游乐区库路径
	
	
	/**
	 * Search target codes. loadmap maps each one to a query, and getbitmap and getselectedbitmap
	 * map each one to an icon; only F and T have their own icons.
	 */
	public String[] searchtargetStrings={"F","T","S","E"};
	private Button actionButton;
	private TextView jdNameTextView;
	
	private LinearLayout routepanel;
	private RelativeLayout searchmap;
	private View loadinglayout;
	private View back;
	/**
	 * Route start: x is longitude and y is latitude, both copied in loadmap. They stay 0 when no
	 * source applies, and routepath then refuses to route.
	 */
	double startPointx,startPointy;
	/**
	 * Results matched against tapped markers by MarkJHListener.
	 */
	List<PoiResult>search_results_list;
	/**
	 * Route destination, set by a marker tap or by the spotsearchkey extras. It is null when
	 * nothing is selected.
	 */
	PoiResult selectPoiResult;
	/**
	 * Value of the nearsearchkey extra, used to pick icons for the result markers.
	 */
	String target;
	
	/**
	 * Holds both the Line and the Point overlays of the route currently drawn, so the next route
	 * can remove all of them in one call.
	 */
	List listline;
	Spotlocate selectPOISpotlocate;
	/**
	 * Highlight marker now on the map. It is removed before a new one is added, so at most one is
	 * shown.
	 */
	Point selectedPOIpt;
	
	/**
	 * 当前选中的路线模式: 1、公交模式 2、步行模式
	 */
	protected int _routeMode = 2;
	
	/**
	 * Last plan from STEngine. routepath only overwrites it for modes 1 and 2.
	 */
	Plan plan=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Must run before loadmap, which builds the map from the paths read here.
		initwithbundle(bundle);
		setContentView(R.layout.route_searchlayout);
		loadinglayout=findViewById(R.id.guide_layout_loading);
		back=findViewById(R.id.route_search_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Frees the map cache before leaving.
				if(mapView!=null){
					mapView.clearCache();
				}
				finish();
			}
		});
		
		routepanel=(LinearLayout)findViewById(R.id.route_search_routepanel);
		jdNameTextView=(TextView)findViewById(R.id.route_search_poiname);
		actionButton=(Button)findViewById(R.id.route_search_action);
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Guiding mGuiding = Guiding.getInst();
				// Routes only when the current position is inside the scenic region whose id is
				// spId. Otherwise message 110 shows a toast.
				String tagid = mGuiding.checkWithinScenicRegion(startPointx, startPointy);
				if(!tagid.equalsIgnoreCase(spId)){
					toastHandler.sendEmptyMessage(110);
				}else {
				 routepath();
				 
				 // Hides the panel once a route is requested.
				 if(routepanel.getVisibility()==View.VISIBLE){
				 routepanel.setVisibility(View.GONE);
				 }
				}
			}
		});
		searchmap=(RelativeLayout)findViewById(R.id.search_map_rel);
		// The device position is refreshed first, because loadmap copies it as the route's start.
		initLocation();
		loadmap(bundle);
		
		// Sends the bus and walking buttons to onClick.
		View layView = findViewById(R.id.route_styles1);
		View v1 = layView.findViewById(R.id.imgbtn_bus);
		View v2 = layView.findViewById(R.id.imgbtn_walking);
		v1.setOnClickListener(this);
		v2.setOnClickListener(this);
	}
	
	private void initLocation() 
	{
		// Copies the GPS fix into GlobalVar.handDevice when one is available. Otherwise it calls
		// GPSUtil.isGpsOpened and asks the same tracker once more. If both tries fail, the stored
		// position stays as it was.
		GPSTracker gps =  new GPSTracker(this);
		
		if(gps.canGetLocation()){
			GlobalVar.handDevice.setLatitude(gps.getLatitude());
			GlobalVar.handDevice.setLongitude(gps.getLongitude());
		}else{
			GPSUtil.isGpsOpened(this);
			if(gps.canGetLocation()){
				GlobalVar.handDevice.setLatitude(gps.getLatitude());
				GlobalVar.handDevice.setLongitude(gps.getLongitude());
			}
		}
	}
	/**
	 * 初始化地图上面的view点击监听器
	 */
	protected void initClickListeners() {
		int[] ids = {
				R.id.imgbtn_bus,
				R.id.imgbtn_walking
		};

		for(int id : ids){
			View v = findViewById(id);
			v.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		// Both buttons share one handler, which takes the mode from the button's position in
		// panel_footer.
		switch (v.getId()) {
		case R.id.imgbtn_bus:
		case R.id.imgbtn_walking:
			//驾车 步行 切换
			routeModeBtnClick(v);
			break;
		default:
			break;
		}		
	}
	
	
	
	
	@Override
	protected void onResume() {
		// Restarts the map and reloads its data on every resume. mapView is normally set by then,
		// since onCreate runs loadmap first.
		if (mapView != null) {
			mapView.start();
			mapView.initialData();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if(mapView != null){
			// Removes the route segments by the fkey that routepath gives each one.
			mapView.deletePlines("line_1");
			mapView.clearCache();
		}
		
		super.onDestroy();
	}

	private void addsearchresult(String string) {
		// Adds one labelled marker per result: its icon comes from target and its fkey is the
		// result id. Each marker gets a MarkJHListener, so taps can select it.
		if (search_results_list!=null&& !search_results_list.isEmpty()) {
			List<Point> list= new ArrayList<Point>();
			Point spt;
			for (int i = 0; i < search_results_list.size(); i++) {
				spt = new Point();
				spt.setFkey(String.valueOf(search_results_list.get(i).getId()));
				spt.setName(search_results_list.get(i).getName());
				spt.setDrawableId(getbitmap(target));
				spt.setSelfStyle(true);
				spt.setLabelMark(true);
				spt.setListener(new MarkJHListener());
				spt.setX(search_results_list.get(i).getX());
				spt.setY(search_results_list.get(i).getY());
				spt.setMarkType("P");
				spt.setLabelposition("bc");
				// The label size scales with screen density; for example a density of 2 gives 30.
				spt.setLabelsize(15*GlobalVar.density);
				list.add(spt);
			}
			if (mapView!= null) {
				mapView.addPoint(list, false);
			}
		}
	}
	
	/**
	 * On a tap, searches the results for the one at the tapped marker's position. It counts a
	 * getSimilarDistance below 0.00000002 as the same point, and the last match wins. It then
	 * swaps the highlight marker, shows the name and opens the route panel.
	 */
	class MarkJHListener implements MarkMutualListener
	{
		@Override
		public void onExcute(Overlay overlay, float x, float y) {
			
			Point p = (Point) overlay;
			try {
				PoiResult obj = null;
				for(int i =0;i < search_results_list.size(); i++)
				{
					if (0.00000002 > GeographyHelper.getSimilarDistance(p.getX(), p.getY(),search_results_list.get(i).getX(),search_results_list.get(i).getY())) 
					{
						obj = search_results_list.get(i);
					}
				}
				if(obj != null)
				{
				  if (selectedPOIpt != null) {
					  mapView.clearSingleMark(selectedPOIpt);
				  }
				  List<Point> l = new ArrayList<Point>();
				  Point pt = new Point();
				  pt.setDrawableId(getselectedbitmap(target));
				  pt.setSelfStyle(true);
				  pt.setLabelMark(true);
				  selectPoiResult=obj;
				  pt.setX(obj.getX());
				  pt.setY(obj.getY());
				  pt.setMarkType("P");
				  l.add(pt);
				  mapView.addPoint(l, false);
				  selectedPOIpt = pt;
					jdNameTextView.setText(p.getName());
					if(routepanel.getVisibility()!=View.VISIBLE){
						String spotId;
						routepanel.setVisibility(View.VISIBLE);
						Guiding mGuiding = Guiding.getInst();
						spotId = mGuiding.checkWithinScenicRegion(startPointx, startPointy);
						if(!spotId.equalsIgnoreCase(spId)){
							// Outside the scenic region the action button's text is cleared.
							actionButton.setText("");
						}
					}
				}
				else
				{
					// Without a match the destination is cleared, so the mode buttons show the
					// missing-destination toast instead of routing.
					selectPoiResult=null;
				}
			} catch (Exception e) {
				
			}
		}
	}

	private int getbitmap(String target2) {
		// F gives the door icon and T the toilet icon, compared case-insensitively. S, E and any
		// other value keep the default.
		int bitmapid=R.drawable.guide_search_nomal;
		if (target2.equalsIgnoreCase(searchtargetStrings[0])) {
			bitmapid=R.drawable.poi_door;
		}
		else if(target2.equalsIgnoreCase(searchtargetStrings[1])){
			bitmapid=R.drawable.poi_wc;
		}
		else if(target2.equalsIgnoreCase(searchtargetStrings[2])){
			
		}
		else if(target2.equalsIgnoreCase(searchtargetStrings[3])){
			
		}
		return bitmapid;
	}
	
	private int getselectedbitmap(String target2) {
		// Same mapping as getbitmap, but for the highlighted icons, with ic_launcher as the
		// default.
		int bitmapid=R.drawable.ic_launcher;
		if (target2.equalsIgnoreCase(searchtargetStrings[0])) {
			bitmapid=R.drawable.poi_door_sel;
		}
		else if(target2.equalsIgnoreCase(searchtargetStrings[1])){
			bitmapid=R.drawable.poi_wc_sel;
		}
		else if(target2.equalsIgnoreCase(searchtargetStrings[2])){
			
		}
		else if(target2.equalsIgnoreCase(searchtargetStrings[3])){
			
		}
		return bitmapid;
	}
	
   Handler toastHandler=new Handler(){
	   @Override
	   public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 110 is sent by the action button when the user is outside the scenic region.
		case 110:
			Toast.makeText(SearchActivity.this,"您不在当前景区",500).show();
			break;

		default:
			break;
		}
	};
};
	
	
	private void routepath() {
		 // Both start coordinates must be positive; a zero or negative value stops here with a
		 // toast.
		 if (!(startPointx > 0 && startPointy > 0)) {
			Toast.makeText(getApplicationContext(), "获取您的位置失败！",
					1000).show();
			return;
		}	else {
			try {
				loadinglayout.setVisibility(View.VISIBLE);
				// Mode 1 (bus) passes 1 to drivingRoute and mode 2 (walking) passes 0. Any other
				// mode skips the request and reuses the old plan.
				if(1 == _routeMode)
					plan=STEngine.drivingRoute(new LatLng(startPointx, startPointy), new LatLng(selectPoiResult.getX(),selectPoiResult.getY()),1);
				else if(2 == _routeMode)
					plan = STEngine.drivingRoute(new LatLng(startPointx, startPointy), new LatLng(selectPoiResult.getX(),selectPoiResult.getY()),0);
				// A plan counts only if it has at least one step. Old overlays are removed first,
				// so two routes never show at once.
				if (plan!=null&&plan.getSteps()!=null&&!plan.getSteps().isEmpty()) {
					mapView.clearCache();
					if (listline!=null) {
						mapView.clearMultiMark(listline);
						listline.clear();
					}
					
				listline = new ArrayList();
				Line ln;
			// Draws each step as a solid, opaque blue line of weight 5. All segments share fkey
			// line_1.
			for (int i = 0; i < plan.getSteps().size(); i++) {
					ln= new Line();
					ln.setFkey("line_1");
					ln.setName("name_1");
					ln.setMarkType("L");
					ln.setColor(0xff0000ff);
	                ln.setWeight(5);
	                ln.setDash(false);
					ln.setXys(plan.getSteps().get(i).getXys());
					listline.add(ln);
				}
			// Start and end markers go into the same list, so addMixMark draws them with the lines
			// and the next clearMultiMark removes them too.
			Point spt;
			spt = new Point();
			spt.setFkey("pt1");
			spt.setSelfStyle(true);
			spt.setName("起点");
			spt.setLabelMark(true);
			spt.setX(startPointx);
			spt.setY(startPointy);
			spt.setMarkType("P");
			listline.add(spt);
			
			spt = new Point();
			spt.setFkey("pt2");
			spt.setSelfStyle(true);
			spt.setName("终点");
			spt.setLabelMark(true);
			spt.setX(selectPoiResult.getX());
			spt.setY(selectPoiResult.getY());
			spt.setMarkType("P");
			listline.add(spt);
			mapView.addMixMark(listline, false);
			}
			else {
				Toast.makeText(SearchActivity.this, "没有找到合适的路线",
						300).show();
				// no road of the area leads there: the city map shows the route
				showRouteActivity(selectPoiResult);
				}
				// The loading view is hidden after both branches. The catch also hides it, so a
				// failure such as a missing destination does not leave it showing.
				loadinglayout.setVisibility(View.GONE);
			} catch (Exception e) {
				loadinglayout.setVisibility(View.GONE);
			}
		}
	}
	
	protected void showRouteActivity(PoiResult poi) {
		
		try {
			String name = poi.getName();
			// Passes the start as longitude and latitude, in this package's own Point type, which
			// is written out in full because the map API's Point is imported.
			BaiduMapActivity.showRoute(this, "当前位置", new com.jf.qszy.map.Point(startPointx, startPointy), name,
					new com.jf.qszy.map.Point(poi.getX(), poi.getY()));
		} catch (Exception e) {
		}
	}

	private void loadmap(Bundle bundle) {
		// The map is built from the extras' style and config paths, with a minimum zoom of 0.156.
		Map map = new Map(mappath, mapstyle);
		map.setConfigpath(this.mapconfig);
		map.setMinzoom(0.156);
		// Only the long-press callback does anything: it logs the coordinates. The others are
		// empty.
		mapView = new SMapView(this, map, new SMapViewListener() {
					
			@Override
			public void SMapView_mouseUp(float x, float y) {
			}
			
			@Override
			public void SMapView_mouseMove(float x, float y) {
				
			}
			
			@Override
			public void SMapView_mouseDown(float x, float y) {
				
			}
			
			@Override
			public void SMapView_mapScale(float cx, float cy, float scale) {
				
			}
			
			@Override
			public void SMapView_mapClick(double x, double y) {
				
			}
			
			@Override
			public void SMapView_LongPress(double x, double y) {
				Log.i("geek", x+","+y);
			
			}
			
			@Override
			public void SMapView_MapChanged(Map newmap) {
				
			}
			
			@Override
			public void SMapView_Ruler(double[] arg0, double[] arg1, double arg2) {
				
			}
			
			@Override
			public void SMapView_DataInitailStart() {
				
			}
			
			@Override
			public void SMapView_DataInitailFinished(int fileNum) {
				
			}
		});
		
		if(bundle != null)
		{
			//出现在通过导航定位
			if(GlobalVar.GuildingSwitch == 1 || GlobalVar.GuildingSwitch == 2)
			{
				startPointx = GlobalVar.handDevice.getLongitude();
				startPointy = GlobalVar.handDevice.getLatitude();
			}
			//出现在需要进行百度定位
			else if(GlobalVar.GuildingSwitch == 3 || GlobalVar.GuildingSwitch == 4)
			{
				startPointx = GlobalVars.getVars().currentPoint.longitude;
				startPointy = GlobalVars.getVars().currentPoint.latitude;
			}
		
			
			
			
		
			
			
		
			 // The nearby search needs three extras, yet only nearsearchkey is read. F, T and S
			 // query codes 21, 22 and 24. E takes the features of the map layer named churukou,
			 // and if several layers share that name the last one wins.
			 if (bundle.containsKey("nearsearchkey")&& bundle.containsKey("longitude")&& bundle.containsKey("latitude")) {
					target=bundle.getString("nearsearchkey");
					
					if (target.equalsIgnoreCase(searchtargetStrings[0])) {
						search_results_list=STEngine.queryPoi("zhoubian", "TYPE","21");
					}
					else if(target.equalsIgnoreCase(searchtargetStrings[1])){
						search_results_list=STEngine.queryPoi("zhoubian", "TYPE","22");
					}
					else if(target.equalsIgnoreCase(searchtargetStrings[2])){
						search_results_list=STEngine.queryPoi("zhoubian", "TYPE", "24");
					}
					else if(target.equalsIgnoreCase(searchtargetStrings[3])){
						for (int i = 0; i < mapView.getLyrList().size(); i++) {
							if (mapView.getLyrList().get(i).getName().equalsIgnoreCase("churukou")) {
								search_results_list=mapView.getLyrList().get(i).getFeaturelist();
	                         }
	                      }
					}
					 // With no results the user sees a toast and the activity finishes. The rest
					 // of loadmap still runs, but no markers are added.
					 if (search_results_list == null|| search_results_list.isEmpty()) {
							Toast.makeText(getApplicationContext(), "无结果", 1500).show();
							finish();
						} 
					
							
				}
			
						
				// Spot mode builds the destination from string extras. A non-numeric longitude or
				// latitude makes Double.parseDouble throw. It then draws a red-labelled marker,
				// centres the map on it and opens the route panel.
				if (bundle.containsKey("spotsearchkey")&& bundle.containsKey("longitude")&& bundle.containsKey("latitude")&& bundle.containsKey("spotname")) {
						selectPoiResult=new PoiResult();
						selectPoiResult.setX(Double.parseDouble(bundle.getString("longitude")));
						selectPoiResult.setY(Double.parseDouble(bundle.getString("latitude")));
						selectPoiResult.setName(bundle.getString("spotname"));
						
						List<Point> l = new ArrayList<Point>();
						  Point pt = new Point();
						  pt.setName(selectPoiResult.getName());
						  pt.setDrawableId(R.drawable.guide_search_selected);
						  pt.setSelfStyle(true);
						  pt.setLabelMark(true);
						  pt.setX(selectPoiResult.getX());
						  pt.setY(selectPoiResult.getY());
						  pt.setMarkType("P");
						  pt.setLabelsize(15*GlobalVar.density);
						  pt.setLabelposition("bc");
						  pt.setLabelcolor(Color.RED);
						  l.add(pt);
						  mapView.addPoint(l, false);
						  mapView.setCenter(selectPoiResult.getX(), selectPoiResult.getY());
						  
						
						if(routepanel.getVisibility()!=View.VISIBLE){
							String spotId;
							jdNameTextView.setText(selectPoiResult.getName());
							routepanel.setVisibility(View.VISIBLE);
							Guiding mGuiding = Guiding.getInst();
							spotId = mGuiding.checkWithinScenicRegion(startPointx, startPointy);
							if(!spotId.equalsIgnoreCase(spId)){
								actionButton.setText("");
							}
						} 
						  
				}
		}
		// Markers added above are already in mapView before it is attached here.
		searchmap.addView(mapView);
		if (search_results_list!=null&&!search_results_list.isEmpty()) {
			addsearchresult(target);
		}
		mapView.getLyrList();
	}
	private void initwithbundle(Bundle bundle) {
		// Copies each known extra only when its key is present. A missing key leaves its field
		// null.
		if (bundle!= null) {
			if (bundle.containsKey("spoitId")) {
				spId=bundle.getString("spoitId");
			}
			if (bundle.containsKey("regoinId")) {
				regionId=bundle.getString("regoinId");
			}
			if (bundle.containsKey("mapPath")) {
				mappath=bundle.getString("mapPath");
			}
			if (bundle.containsKey("mapConfig")) {
				mapconfig=bundle.getString("mapConfig");
			}
			if (bundle.containsKey("mapStyle")) {
				mapstyle=bundle.getString("mapStyle");
			}
			if (bundle.containsKey("scenicedatapath")) {
				scenicedatapath=bundle.getString("scenicedatapath");
			}
			
		}
	}
	protected void setRouteMode(int mode) {
		// Mode is 1-based. It selects footer child mode-1 and shows only the indicator child at
		// the same index, so both panels need at least mode children.
		int index = mode - 1;
		LinearLayout panelFooter = (LinearLayout) findViewById(R.id.panel_footer);
		for(int i = 0; i<panelFooter.getChildCount(); i++){
			View v = panelFooter.getChildAt(i);
			v.setSelected(false);
		}
		panelFooter.getChildAt(index).setSelected(true);

		LinearLayout panelIndicator = (LinearLayout) findViewById(R.id.panel_indicate);
		for(int i = 0; i<panelIndicator.getChildCount(); i++){			
			View v = panelIndicator.getChildAt(i);
			v.setVisibility(View.INVISIBLE);
		}
		panelIndicator.getChildAt(index).setVisibility(View.VISIBLE);
	}

	protected void routeModeBtnClick(View v) {
		// Tapping the mode already selected does nothing.
		if(v.isSelected())
			return;
		LinearLayout panel = (LinearLayout) findViewById(R.id.panel_footer);
		int index = panel.indexOfChild(v);
		// Mode is the button's position in panel_footer plus 1, so the first child is bus. Bus
		// needs hbc.dat in the map folder; without it the mode stays unchanged.
		if(1==index+1&&!getgreencardata()) {
			Toast.makeText(SearchActivity.this, "nodata", 1000).show();
		} else {
			_routeMode = index+1;
			setRouteMode(_routeMode);
			// After switching mode, the route is redrawn if a destination exists.
			if (selectPoiResult!= null) {
				routepath();
			} else {
				Toast.makeText(SearchActivity.this, "终点不存在", 1000).show();
			}
		}
	}
	private boolean getgreencardata() {
		// True only when hbc.dat exists directly under mappath.
		File file=new File(mappath+"/hbc.dat");
		if (file.exists()) {
			return true;
		}
		else {
			return false;
		}
	}

}
