/*
 * Shows the visitor's visited scenic spots in two pager tabs: a grouped list and a map. Extras
 * from the starting Intent give the scenic-area id prefix and the map files. Choosing the list tab
 * reloads rows from the shared SQLite database under the DBOpenHelper.dbFlag lock, groups them by
 * belongTo for the list fragment and appends their coordinates to visited_Spot_list. Choosing the
 * map tab builds the map view once, then draws a planned route through those coordinates and a
 * location marker. ReceiveLocation extends a blue track from lastloc as fixes arrive, and
 * onDestroy releases the map.
 */
package com.jf.qszy.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.VisitedSpots;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.guiding.Guiding;
import com.jf.qszy.map.Point;
import com.jf.qszy.map.Spotlocate;
import com.jf.qszy.map.trackHelper;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.util.GPSUtil;
import com.jf.qszy.util.MyViewPager;
import com.minovel.mapapi.entity.LatLng;
import com.minovel.mapapi.entity.Line;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.MyLocation;
import com.minovel.mapapi.entity.Overlay;
import com.minovel.mapapi.entity.RoutePlanRequest;
import com.minovel.mapapi.entity.Plan;
import com.minovel.mapapi.entity.Step;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.service.STEngine;
import com.minovel.mapapi.view.SMapView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener itself, so the back button and both tab labels share one onClick.
 */
public class Guide_Visited_Activity extends FragmentActivity implements View.OnClickListener{
	private View back;
	private TextView visited_list,visited_map;
	private MyViewPager myViewPager;
	private MyfragementPagerAdapter adapter;
	/**
	 * Both fragments are created here and handed to the adapter. After re-creation,
	 * instantiateItem below swaps these references for the restored instances, so setvisitlist and
	 * maplayout reach the fragments actually shown.
	 */
	private Guide_Visited_Listfm gVLFGuide_Visited_Listfm = new Guide_Visited_Listfm();
	private Guide_Visited_Mapfm gVMFGuide_Visited_Mapfm = new Guide_Visited_Mapfm();
	/**
	 * Stays null until the first switch to the map tab; changetomap and onDestroy both test for
	 * that.
	 */
	private SMapView mapView = null;
	/**
	 * Filled from Intent extras by initwithbundle, and each stays null when its key is missing.
	 * spID serves as a spotId prefix in the LIKE queries and is compared with the id from Guiding
	 * in ReceiveLocation.
	 */
	private String spID,regionId,mappath,mapconfig,mapstyle;
	private String scenicedatapath;
	private double  cx = 0.0,cy = 0.0;
	protected LocationClient _locationClient;
	/**
	 * _location gives the marker position used when the map is first built. _templocation is
	 * reused scratch for the position read from global state in ReceiveLocation.
	 */
	private BDLocation _location = new BDLocation();
	private BDLocation _templocation = new BDLocation();
	/**
	 * End point of the last drawn track segment, used as the start of the next one. It is set by
	 * painttrack1 from the last coordinate pair and by ReceiveLocation after each new segment.
	 */
	private Point lastloc = new Point();
	/**
	 * Marker style handed to the map view; ReceiveLocation moves its point and asks the map to
	 * redraw it.
	 */
	MyLocation myLocation = new MyLocation();
	/**
	 * Spot coordinates appended by initarraylist, initarraylist1 and getVisited_spot_list in their
	 * query order, and read by painttrack to plan the route.
	 */
	private List<Spotlocate> visited_Spot_list = new ArrayList<Spotlocate>();
	/**
	 * Visited spots split into runs of consecutive rows that share a belongTo value; each load
	 * clears and rebuilds it, then hands it to the list fragment.
	 */
	private ArrayList<ArrayList<VisitedSpots>> arrayList = new ArrayList<ArrayList<VisitedSpots>>();
	/**
	 * Setup runs in this order: extras, views and listeners, a GPS read, then the pager with its
	 * two fragments. changetolist runs last, so its database load and its call into the list
	 * fragment come after the adapter is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_visited_layout);
		Intent intent = getIntent();
		Bundle bund = intent.getExtras();
		// Extras are read first because the load in changetolist needs spID and scenicedatapath.
		initwithbundle(bund);
		back = findViewById(R.id.back);
		visited_list = (TextView)findViewById(R.id.guide_visited_list);
		visited_map = (TextView)findViewById(R.id.guide_visited_map);
		myViewPager = (MyViewPager)findViewById(R.id.viewpager);
		back.setOnClickListener(this);
		visited_list.setOnClickListener(this);
		visited_map.setOnClickListener(this);
		//初始化定位
		initLocation();
		//添加Fragment到适配器中
		ArrayList<Fragment> fms = new ArrayList<Fragment>();
		// Index 0 is the list tab and index 1 the map tab, matching setCurrentItem in changetolist
		// and changetomap.
		fms.add(gVLFGuide_Visited_Listfm);fms.add(gVMFGuide_Visited_Mapfm);
		adapter = new MyfragementPagerAdapter(getSupportFragmentManager(),fms);
		myViewPager.setAdapter(adapter);
		//初始化默认显示已游览list
		changetolist();
	}
	/**
	 * Writes the current GPS fix into GlobalVar.handDevice, which ReceiveLocation reads when
	 * GuildingSwitch is 1 or 2. With no fix, GPSUtil.isGpsOpened is called and availability is
	 * checked once more. If it is still unavailable, handDevice keeps its earlier coordinates.
	 */
	private void initLocation(){
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation())
		{
			GlobalVar.handDevice.setLatitude(gps.getLatitude());
			GlobalVar.handDevice.setLongitude(gps.getLongitude());
		} 
		else
		{
			GPSUtil.isGpsOpened(this);
			if (gps.canGetLocation())
			{
				GlobalVar.handDevice.setLatitude(gps.getLatitude());
				GlobalVar.handDevice.setLongitude(gps.getLongitude());
			}
		}
	}
	/**
	 * Back closes the activity and the two labels switch tabs. The switch methods make the
	 * selected label unclickable, so tapping it again does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.guide_visited_list:
			changetolist();
			break;
		case R.id.guide_visited_map:
			changetomap();
			break;
		}
	}
	/**
	 * Marks the list label selected, shows page 0 and reloads the list data from the database each
	 * time the list tab is chosen.
	 */
	private void changetolist(){
		visited_list.setClickable(false);
		visited_map.setClickable(true);
		visited_list.setTextColor(Color.parseColor("#FFFFFF"));
		visited_map.setTextColor(Color.parseColor("#000000"));
		visited_list.setBackgroundResource(R.drawable.guide_visited_listselected);
		visited_map.setBackgroundResource(R.drawable.guide_visited_mapnotselected);
		myViewPager.setCurrentItem(0);
		initarraylist();
	}
	/**
	 * Marks the map label selected and shows page 1. The map view is built only on the first
	 * switch, so the route and marker are drawn once, from the spots loaded at that moment.
	 */
	private void changetomap(){
		visited_list.setClickable(true);
		visited_map.setClickable(false);
		visited_list.setTextColor(Color.parseColor("#000000"));
		visited_map.setTextColor(Color.parseColor("#FFFFFF"));
		visited_list.setBackgroundResource(R.drawable.guide_visited_listnotselected);
		visited_map.setBackgroundResource(R.drawable.guide_visited_mapselected);
        if(mapView==null) {
        	// The Map is built from the mapPath and mapStyle extras, with mapConfig as its config
        	// path.
        	Map map = new Map(mappath,mapstyle);
     		map.setConfigpath(mapconfig);
        	// Of these callbacks only the long press does anything: it logs the pressed map
        	// coordinates.
        	mapView = new SMapView(this, map, new SMapViewListener() {
    			
    			@Override
    			public void SMapView_mapScale(float arg0, float arg1, float arg2) {
    				
    			}
    			
    			@Override
    			public void SMapView_mouseUp(float arg0, float arg1) {
    				
    			}
    			
    			@Override
    			public void SMapView_mouseMove(float arg0, float arg1) {
    				
    			}
    			
    			@Override
    			public void SMapView_mouseDown(float arg0, float arg1) {
    				
    			}
    			@Override
    			public void SMapView_LongPress(double x, double y) {
    				Log.i("geek",x+","+y);
    			}
    			@Override
    			public void SMapView_MapChanged(Map arg0) {
    				
    			}
    			
    			@Override
    			public void SMapView_DataInitailStart() {
    				
    			}
    			
    			@Override
    			public void SMapView_DataInitailFinished(int arg0) {
    				
    			}

    			@Override
    			public void SMapView_Ruler(double[] arg0, double[] arg1, double arg2) {
    				
    			}

    			@Override
    			public void SMapView_mapClick(double x, double y) {
    				
    			}

    		});
        	// Needs the map fragment's maplayout to exist already. The view is attached before
        	// start, and painttrack is called only after start.
        	gVMFGuide_Visited_Mapfm.maplayout.addView(mapView);
        	mapView.start();	    
        	painttrack();
        	
        	//将定位结果绘制在地图上
            com.minovel.mapapi.entity.Point pt = new com.minovel.mapapi.entity.Point();
			pt.setDrawableId(R.drawable.guide_loction_icon);
			pt.setSelfStyle(true);
			// X takes longitude and Y latitude, the same order as the xys arrays built in
			// ReceiveLocation.
			pt.setX(_location.getLongitude());
			pt.setY(_location.getLatitude());
			pt.setMarkType("P");

			// Alpha 60, blue, radius 100, with the range circle hidden. The point set here is the
			// one ReceiveLocation later moves.
			myLocation.setAlpha(60);
			myLocation.setColor(Color.BLUE);
			myLocation.setRadius(100);
			myLocation.setLocationPoint(pt);
			myLocation.setShowRange(false);
			mapView.setMyLocation(myLocation, false, false);
        }
		myViewPager.setCurrentItem(1);
	}
	
	/**
	 * Runs a fixed query for at most 10 spots of the four listed types with visited=1, ordered by
	 * arrivalTime descending. It appends them to visited_Spot_list and returns that same shared
	 * list, so the result also holds entries from earlier loads. The cursor is closed in finally,
	 * and a parse error ends the loop but keeps rows already appended.
	 */
	public List<Spotlocate> getVisited_spot_list()
	{
		// 按到达时间从新到旧排列的最近10个已访问景点
		Cursor mcursor = null;
		Date date=new Date();
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
		String strLeaveTime=formatter.format(date);
		String sqlsen = " select basestationId,name,xGravity,yGravity,arrivalTime,spotType from scenespots where  spottype in ('讲解区','出入口','出口','入口') AND visited=1  ORDER BY arrivalTime DESC LIMIT 10 offset 0"; 
	      
        synchronized(DBOpenHelper.dbFlag)
    	{
		try 
		{
			mcursor = DBOpenHelper.getReadDatabase().rawQuery(sqlsen, null);
			while(mcursor.moveToNext())
			{
				Spotlocate spot = new Spotlocate();
				spot.setSpotId(mcursor.getString(0));
				spot.setSpotName(mcursor.getString(1));
				// xGravity is read as longitude and yGravity as latitude, and arrivalTime must
				// parse as a long. Any non-numeric value throws and ends the loop through the
				// catch below.
				spot.setLontitude(Double.parseDouble(mcursor.getString(2)));
				spot.setLatitude(Double.parseDouble(mcursor.getString(3)));
				spot.setArriveTime(Long.parseLong(mcursor.getString(4)));
				spot.setSpotType(mcursor.getString(5));
				visited_Spot_list.add(spot);
			 }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if(mcursor!=null)
			{
				mcursor.close();
			}
		}
    	}
		return visited_Spot_list;
		
	}
	/**
	 * Requests a driving route from the first spot in visited_Spot_list to the last, passing
	 * through every spot in between. Each returned step is drawn as a red line of weight 5.
	 * Example: with four spots, index 0 is the start, indices 1 and 2 are pass points and index 3
	 * is the end. With two spots the pass list is empty, and with fewer than two nothing is drawn.
	 */
	public void painttrack()
    {
		// 画轨迹
	    try{	
		   // An exception from planning or drawing is caught below, so opening the map tab goes on
		   // without a track.
		   if(visited_Spot_list.size() >1)
		  {
			 List<LatLng> passLatLngs = new ArrayList<LatLng>();
			 // Skips the first and last entries, which are sent separately as start and end.
			 for (int i = 1; i < visited_Spot_list.size()-1; i++) {
				 // LatLng gets longitude first here, matching how xGravity was read into the
				 // longitude field.
				 passLatLngs.add(new LatLng(visited_Spot_list.get(i).getLontitude(), visited_Spot_list.get(i).getLatitude()));
			 }
			 LatLng locs = new LatLng(visited_Spot_list.get(0).getLontitude(), visited_Spot_list.get(0).getLatitude());
			 LatLng loce = new LatLng(visited_Spot_list.get(visited_Spot_list.size()-1).getLontitude(), visited_Spot_list.get(visited_Spot_list.size()-1).getLatitude());
			 RoutePlanRequest pj = new RoutePlanRequest();
			 pj.setsLatLng(locs);
			 pj.seteLatLng(loce);
			 pj.setPassLatLngs(passLatLngs);
			 //调用路径规划接口
	         Plan plan = STEngine.drivingRoutePsspt(pj);
					
				   // One Line overlay per route step; all are added in a single addMixMark call.
				   List<Overlay> list = new ArrayList<Overlay>();
				   for(int i=0;i<plan.getSteps().size();i++){
						Line ln = new Line();
						ln.setMarkType("L");
						ln.setColor(Color.RED);
						ln.setWeight(5);
						ln.setDash(false);
						ln.setXys(plan.getSteps().get(i).getXys());
						list.add(ln);
				   }
				   mapView.addMixMark(list);
			return;
		  }
	    }
	    catch (Exception e) {
		}
	}
	/**
	 * Draws a track stored in maps/trackscache.txt under GlobalVar.basePackageDataPath. The text
	 * is split on the marker stepend, and each piece is parsed as comma-separated numbers that
	 * form one blue line. Example: 1,2,3,4stepend5,6,7,8 gives the lines [1,2,3,4] and [5,6,7,8],
	 * and lastloc becomes (7,8).
	 */
	public void painttrack1()
	{
		String strTrack = "";
		String []substep = null;
		String []substr = null;
		int stepinfoCount = 0;
		String trackfilename = GlobalVar.basePackageDataPath + "/" + "maps" + "/" + "trackscache.txt";
		strTrack = trackHelper.readtrackFile(trackfilename);
		// Only CRLF pairs are removed; trim below handles spaces around each number, and a
		// non-numeric piece throws out of this method.
		strTrack = strTrack.replaceAll("\r\n","");
		// String.split drops trailing empty strings, so a file ending in stepend adds no empty
		// last piece.
		substep = strTrack.split("stepend");
		stepinfoCount = substep.length;
		List<Overlay> list = new ArrayList<Overlay>();// 用于显示的点的集合。
		for(int ii=0; ii<stepinfoCount;ii++)
        {
        	substr  = substep[ii].split(",");
        	
        	double []xys = new double[substr.length];
        	for(int j=0; j<substr.length;j++)
        	{
        		xys[j] = Double.parseDouble(substr[j].trim());
        	}
        	
			Line ln = new Line();
			ln.setFkey("line_1");
			ln.setName("name_1");
			ln.setMarkType("L");
			ln.setColor(Color.BLUE);
			ln.setWeight(5);
			ln.setDash(false);
			ln.setXys(xys);
			list.add(ln);
			// Overwritten on every pass, so only the final pair of the final piece remains. Each
			// piece needs at least two numbers.
			lastloc.setX(Double.parseDouble(substr[substr.length-2].trim()));
			lastloc.setY(Double.parseDouble(substr[substr.length-1].trim()));
            
        }
        mapView.addMixMark(list);
	}
	/**
	 * The Umeng page start and session resume here pair with onPageEnd and onPause in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Guide_Visited_Activity");
		MobclickAgent.onResume(this);
	}
	/**
	 * Releases the map only if changetomap built it, and stops the location client only if one was
	 * set and started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mapView!=null){
			mapView.finishMap();
		}
		if (_locationClient!=null&&_locationClient.isStarted()) {  
		      _locationClient.stop();  
		   }
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Guide_Visited_Activity");
		MobclickAgent.onPause(this);
	}
	/**
	 * Extends the track to the new fix arg0 when Guiding.checkWithinScenicRegion returns an id
	 * equal to spID, ignoring case. The position checked comes from GlobalVar.handDevice for
	 * GuildingSwitch 1 or 2, or from GlobalVars currentPoint for 3 or 4. Other values keep
	 * _templocation's previous coordinates. Every exception is swallowed, including a null id or a
	 * map view not yet built.
	 */
	public void ReceiveLocation(BDLocation arg0) {
		try
		{
			if(GlobalVar.GuildingSwitch == 1 || GlobalVar.GuildingSwitch == 2)
        	{
        		_templocation.setLongitude(GlobalVar.handDevice.getLongitude());
        		_templocation.setLatitude(GlobalVar.handDevice.getLatitude());
        	}
        	else if(GlobalVar.GuildingSwitch == 3 || GlobalVar.GuildingSwitch == 4)
        	{
        		
        		_templocation.setLongitude(GlobalVars.getVars().currentPoint.longitude);
        		_templocation.setLatitude(GlobalVars.getVars().currentPoint.latitude);
        	}
        	Guiding mGuiding = Guiding.getInst();
        	String spotId = mGuiding.checkWithinScenicRegion(_templocation.getLongitude(), _templocation.getLatitude());
			
        	if(spotId.equalsIgnoreCase(spID))
        	{
        		// 画轨迹
        		double lastX = lastloc.getLatitude();
        		double lastY = lastloc.getLongitude();
        		double currentX = _templocation.getLatitude();
        		double currentY = _templocation.getLongitude();
        		// Squared distance scaled by 1,000,000; a segment is drawn only above 5, that is
        		// beyond about 0.00224 degrees. Example: a 0.002 shift on one axis gives 4 and
        		// draws nothing, while 0.003 gives 9 and draws. The threshold uses _templocation,
        		// but the segment and marker use arg0.
        		double temp = (lastX - currentX)*(lastX - currentX)+(lastY - currentY)*(lastY - currentY);
        		temp = temp*1000000;
            	if(temp>5)
            	{
            		List<Overlay> list = new ArrayList<Overlay>();// 用于显示的点的集合。
        			Line ln = new Line();
        			ln.setFkey("line_1");
        			ln.setName("name_1");
        			ln.setMarkType("L");
        			ln.setColor(Color.BLUE);
        			ln.setWeight(5);
        			ln.setDash(false);
        			double []xys = new double[4];
        			xys[0] = lastloc.getLongitude();
        			xys[1] = lastloc.getLatitude();
        			xys[2] = arg0.getLongitude();
        			xys[3] = arg0.getLatitude();
        			ln.setXys(xys);
        			list.add(ln);
                    mapView.addMixMark(list);
    	        	// lastloc moves only when a segment is drawn, so small moves add up until they
    	        	// pass the threshold.
    	        	lastloc.setX(arg0.getLongitude());
    	        	lastloc.setY(arg0.getLatitude());
    	        	
    	        	// Moves the marker's point in place and asks the map to redraw it.
    	        	myLocation.getLocationPoint().setX(arg0.getLongitude());
    				myLocation.getLocationPoint().setY(arg0.getLatitude());
    				mapView.freshMyLocation();
            	}
        	}
            
		}
    	catch(Exception ee)
    	{
    	}
	}
	
	
	/**
	 * Loads spots whose spotId starts with spID, whose arrivalTime is not after now and whose type
	 * is one of those listed, joined with guidingFiles for an audio file name, newest first. The
	 * arrivalTime test compares text, so it holds only for values in the same yyyy-MM-dd HH:mm:ss
	 * form. Rows without a file name are skipped; the rest are grouped into arrayList and added to
	 * visited_Spot_list.
	 */
	private void initarraylist(){
		if(arrayList.size()>0){
			arrayList.clear();
		}
		try {
			synchronized(DBOpenHelper.dbFlag)
	    	{
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				Date date=new Date();
				SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
				String strLeaveTime=formatter.format(date);
				String sql = "SELECT distinct(scenespots.spotId),scenespots.arrivalTime,scenespots.name,scenespots.belongTo,scenespots.xGravity,scenespots.yGravity," +
							"guidingFiles.fileName FROM scenespots,guidingFiles WHERE scenespots.spotId=guidingFiles.spotId and " +
							"arrivalTime<='"+strLeaveTime+"' and scenespots.spotId like ? "+
							"and (scenespots.spotType='讲解区' OR scenespots.spotType='出入口' OR scenespots.spotType = '入口') " +
							"ORDER BY scenespots.arrivalTime desc";
				// spID plus % makes a prefix match; a null spID turns the pattern into the text
				// null%.
				Cursor cursor = db.rawQuery(sql, new String[]{spID+"%"});
				String belongto,spotid,time,name,mp3filename;
				 while(cursor.moveToNext()){
					 spotid = cursor.getString(cursor.getColumnIndex("spotId"));//1.景点编号
					 belongto = cursor.getString(cursor.getColumnIndex("belongTo"));//2.所属景区编号
					 time = cursor.getString(cursor.getColumnIndex("arrivalTime"));//3.到达时间
					 name = cursor.getString(cursor.getColumnIndex("name"));//4.名称
					 mp3filename = cursor.getString(cursor.getColumnIndex("fileName"));
					 if(mp3filename == null || mp3filename.isEmpty()){//无语音文件名则跳过
						 continue;
					 }
						VisitedSpots mVisitedSpots = new VisitedSpots(spotid,name,time,mp3filename,belongto);//5.创建景点
						// Each row is compared only with the last group, so equal belongTo values
						// share a list only when adjacent. Example: A, A, B, A gives [[A, A], [B],
						// [A]].
						int mp3size = arrayList.size();//6.判断景点集合是否为空
						if(mp3size==0){
							ArrayList<VisitedSpots> firstlist = new ArrayList<VisitedSpots>();
							firstlist.add(mVisitedSpots);
							arrayList.add(firstlist);
						}else{
							ArrayList<VisitedSpots> lastlistnew = new ArrayList<VisitedSpots>();
							ArrayList<VisitedSpots> lastlist = arrayList.get(mp3size-1);
							// A null belongto throws here and aborts the whole load through the
							// catch below.
							if(belongto.equals(lastlist.get(lastlist.size()-1).getBolongto())){
								lastlist.add(mVisitedSpots);
							}else{
								lastlistnew.add(mVisitedSpots);
								arrayList.add(lastlistnew);
							}
						}
						Spotlocate spot = new Spotlocate();//7.添加地图数据
		        		spot.setSpotId(spotid);
		        		spot.setSpotName(name);
		        		spot.setLontitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("xGravity"))));
		        		spot.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("yGravity"))));
		        		visited_Spot_list.add(spot);
						 
				 }
				 cursor.close();
	    	}
			// Reached only when the query and loop finish without an exception; otherwise the
			// fragment is not given the rebuilt list.
			gVLFGuide_Visited_Listfm.setvisitlist(arrayList,scenicedatapath);

		} catch (Exception e) {
		}
			
		
	}
	/**
	 * Same grouping and map-data steps as initarraylist, but reads scenespots alone, keeps rows
	 * with visited not 0 of the listed types, and picks the audio file from the visited code.
	 */
	private void initarraylist1(){
		if(arrayList.size()>0){
			arrayList.clear();
		}
		try {
			synchronized(DBOpenHelper.dbFlag)
	    	{
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				Date date=new Date();
				SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
				String strLeaveTime=formatter.format(date);
				String sql = "SELECT spotId,arrivalTime,name,westernFile,westwardFile,southernFile,southwardFile,northernFile,"
						+ "northwardFile,easternFile,eastwardFile,belongTo,visited,xGravity,yGravity FROM scenespots "
						+ "WHERE visited !=0 and spotId like ? "
						+ "and (spotType='讲解区' OR spotType='出入口' OR spotType = '入口') "
						+ "ORDER BY arrivalTime desc";
				Cursor cursor = db.rawQuery(sql, new String[]{spID+"%"});
				String belongto,spotid,time,name,mp3filename;
			    while(cursor.moveToNext()){
					 spotid = cursor.getString(cursor.getColumnIndex("spotId"));//景点id
					 belongto = cursor.getString(cursor.getColumnIndex("belongTo"));//所属景区id
					 time = cursor.getString(cursor.getColumnIndex("arrivalTime"));//到达时间
					 name = cursor.getString(cursor.getColumnIndex("name"));//名称
					 mp3filename = "";
					 // Codes 1 to 8 each select one direction column; any other code leaves the
					 // name empty and falls through to the fallback below.
					 switch (cursor.getInt(cursor.getColumnIndex("visited"))) {//mp3名称
						case 1:// 东边到达
							mp3filename = cursor.getString(cursor.getColumnIndex("easternFile"));
							break;
						case 2:// 南边到达
							mp3filename = cursor.getString(cursor.getColumnIndex("southernFile"));
							break;
						case 3:// 西边到达
							mp3filename = cursor.getString(cursor.getColumnIndex("westernFile"));
							break;
						case 4:// 北边到达
							mp3filename = cursor.getString(cursor.getColumnIndex("northernFile"));
							break;
						case 5:// 顺时针东边到达
							mp3filename = cursor.getString(cursor.getColumnIndex("eastwardFile"));
							break;
						case 6:// 顺时针南边到达
						    mp3filename = cursor.getString(cursor.getColumnIndex("southwardFile"));
							break;
						case 7:// 顺时针西边到达
							mp3filename = cursor.getString(cursor.getColumnIndex("westwardFile"));
						    break;
						case 8:// 顺时针北边到达
							mp3filename = cursor.getString(cursor.getColumnIndex("northwardFile"));
							break;
						default:
							break;
						}
						// Takes the first non-empty file in the order eastern, southern, western,
						// northern, eastward, southward, westward, northward. Example: visited 3
						// with an empty westernFile and a set easternFile uses easternFile.
						if(mp3filename == null || mp3filename.isEmpty()){
							if (cursor.getString(cursor.getColumnIndex("easternFile"))!= null && cursor.getString(cursor.getColumnIndex("easternFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("easternFile"));
							} else if (cursor.getString(cursor.getColumnIndex("southernFile"))!= null && cursor.getString(cursor.getColumnIndex("southernFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("southernFile"));
							} else if (cursor.getString(cursor.getColumnIndex("westernFile"))!= null && cursor.getString(cursor.getColumnIndex("westernFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("westernFile"));
							} else if (cursor.getString(cursor.getColumnIndex("northernFile"))!= null && cursor.getString(cursor.getColumnIndex("northernFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("northernFile"));
							} else if (cursor.getString(cursor.getColumnIndex("eastwardFile"))!= null && cursor.getString(cursor.getColumnIndex("eastwardFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("eastwardFile"));
							} else if (cursor.getString(cursor.getColumnIndex("southwardFile"))!= null && cursor.getString(cursor.getColumnIndex("southwardFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("southwardFile"));
							} else if (cursor.getString(cursor.getColumnIndex("westwardFile"))!= null && cursor.getString(cursor.getColumnIndex("westwardFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("westwardFile"));
							} else if (cursor.getString(cursor.getColumnIndex("northwardFile"))!= null && cursor.getString(cursor.getColumnIndex("northwardFile")).length() != 0) {
									mp3filename = cursor.getString(cursor.getColumnIndex("northwardFile"));
							} 
						}
					 // A row with no file in any column is skipped, so it is neither listed nor
					 // mapped.
					 if(mp3filename == null || mp3filename.isEmpty()){
						 continue;
					 }
						VisitedSpots mVisitedSpots = new VisitedSpots(spotid,name,time,mp3filename,belongto);
						int mp3size = arrayList.size();
						if(mp3size==0){
							ArrayList<VisitedSpots> firstlist = new ArrayList<VisitedSpots>();
							firstlist.add(mVisitedSpots);
							arrayList.add(firstlist);
						}else{
							ArrayList<VisitedSpots> lastlistnew = new ArrayList<VisitedSpots>();
							ArrayList<VisitedSpots> lastlist = arrayList.get(mp3size-1);
							if(belongto.equals(lastlist.get(lastlist.size()-1).getBolongto())){
								lastlist.add(mVisitedSpots);
							}else{
								lastlistnew.add(mVisitedSpots);
								arrayList.add(lastlistnew);
							}
						}
						Spotlocate spot = new Spotlocate();
		        		spot.setSpotId(spotid);
		        		spot.setSpotName(name);
		        		spot.setLontitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("xGravity"))));
		        		spot.setLatitude(Double.parseDouble(cursor.getString(cursor.getColumnIndex("yGravity"))));
		        		visited_Spot_list.add(spot);
						 
				 }
				 cursor.close();
	    	}
			gVLFGuide_Visited_Listfm.setvisitlist(arrayList,scenicedatapath);

		} catch (Exception e) {
		}
			
		
	}
	
	
	
	
	/**
	 * 适配器
	 */
	private class MyfragementPagerAdapter extends FragmentPagerAdapter{
		/**
		 * Page fragments in tab order: list first, map second.
		 */
		private ArrayList<Fragment> list;
		public MyfragementPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public MyfragementPagerAdapter(FragmentManager fm,ArrayList<Fragment>list) {
			super(fm);this.list = list;
		}
		/**
		 * FragmentPagerAdapter calls this only when no fragment exists yet for the position, so it
		 * returns the instance passed in at construction.
		 */
		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		/**
		 * Keeps the default, under which existing pages are not replaced on notifyDataSetChanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a re-creation the pager reuses the restored fragments; the fields follow them.
			Object item = super.instantiateItem(container, position);
			if (item instanceof Guide_Visited_Listfm) gVLFGuide_Visited_Listfm = (Guide_Visited_Listfm) item;
			else if (item instanceof Guide_Visited_Mapfm) gVMFGuide_Visited_Mapfm = (Guide_Visited_Mapfm) item;
			return item;
		}
		
	}
	/**
	 * 获取景点信息
	 */
	private void initwithbundle(Bundle bund){
		// A null bundle or a missing key among spoitId, regoinId, mapPath, mapConfig, mapStyle and
		// scenicedatapath leaves the matching field null.
		if(bund!=null){
    		if(bund.containsKey("spoitId")){
    			spID = bund.getString("spoitId");
    		}
    		if(bund.containsKey("regoinId")){
    			regionId = bund.getString("regoinId");
    		}
    		if(bund.containsKey("mapPath"))
    		{
    			mappath = bund.getString("mapPath");
    		}
    		if(bund.containsKey("mapConfig"))
    		{
    			mapconfig = bund.getString("mapConfig");
    		}
    		if(bund.containsKey("mapStyle"))
    		{
    			mapstyle = bund.getString("mapStyle");
    		}
    		if(bund.containsKey("scenicedatapath"))
    		{
    			scenicedatapath = bund.getString("scenicedatapath");
    		}
    	}
	}
}
