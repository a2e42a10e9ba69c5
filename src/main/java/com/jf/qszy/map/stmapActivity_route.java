/*
 * Shows a route between two points on an offline map. onCreate reads the start point, end point,
 * mode and map file paths from the launching Intent, builds an SMapView into the search layout
 * and, for mode 2, asks STEngine for a driving plan. A plan that is found is drawn as one blue
 * line per step plus labeled start and end markers, all kept in listline so the next redraw can
 * remove them first. With no plan, a toast says no suitable route was found. Footer buttons switch
 * the mode through onClick, routeModeBtnClick and setRouteMode, which recompute and redraw the
 * plan the same way, and onResume and onPause start and stop the map view.
 */
package com.jf.qszy.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jf.qszy.R;
import com.minovel.mapapi.entity.LatLng;
import com.minovel.mapapi.entity.Line;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.Plan;
import com.minovel.mapapi.entity.Step;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.service.STEngine;
import com.minovel.mapapi.view.SMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class stmapActivity_route extends Activity implements OnClickListener{
	private SMapView mapView = null;
	private View back;
	/**
	 * Current mode, numbered as the footer child index plus one; the default 2 matches footer
	 * child 1, which onCreate selects.
	 */
	protected  int _routeMode = 2;
	private String spId;
	private String regionId;
	private String mapconfig;
	private String mapstyle;
	private String scenicedatapath;
	private String mappath;
	/**
	 * Raw list of the Line and Point marks last passed to addMixMark, kept so the next redraw can
	 * hand the same objects to clearMultiMark.
	 */
	List listline;
	private RelativeLayout routemap;
	/**
	 * Start and end points, each built from the Intent's longitude extra followed by its latitude
	 * extra; their getX and getY place the markers.
	 */
	LatLng sLatLng = null;
	LatLng eLatLng = null;
	Plan plan = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_stmapactivity);
		Intent intent = getIntent();
		Bundle exaBundle = intent.getExtras();
		int routemode = exaBundle.getInt("routeMode");
		sLatLng = new LatLng(exaBundle.getDouble("startLongitude"),exaBundle.getDouble("startLatitude"));
		eLatLng = new LatLng(exaBundle.getDouble("endPointLongitude"),exaBundle.getDouble("endPointLatitude"));
		plan = null;
		// Must run before the Map is built, since it fills mappath, mapstyle and mapconfig; a key
		// missing from the bundle leaves its field null.
		initwithbundle(exaBundle);
		Map map = new Map(mappath, mapstyle);
		map.setConfigpath(mapconfig);
		map.setMinzoom(0.156);
		// Every listener callback is empty except long press, which only logs the touched
		// coordinates.
		mapView = new SMapView(this, map, new SMapViewListener() {

			@Override
			public void SMapView_mapScale(float disd, float x, float y) {
											
			}
			
			@Override
			public void SMapView_mapClick(double x, double y) {
							
			}
			
			@Override
			public void SMapView_mouseMove(float x, float y) {
				
			}
			
			@Override
			public void SMapView_mouseDown(float x, float y) {
				
			}
			
			@Override
			public void SMapView_mouseUp(float x, float y) {
				
			}
			
			@Override
			public void SMapView_MapChanged(Map map) {
				
			}
			
			@Override
			public void SMapView_Ruler(double[] ds, double[] de, double dis) {
				
			}

			@Override
			public void SMapView_LongPress(double x, double y) {

				Log.i("geek", x + "," + y);
			}

			@Override
			public void SMapView_DataInitailFinished(int arg0) {

				
			}

			@Override
			public void SMapView_DataInitailStart() {
				
			}
		});  
		// Replaces the earlier content view, so the back button, map container and footer looked
		// up below all come from this layout.
		setContentView(R.layout.route_searchlayout);
		back = findViewById(R.id.route_search_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		routemap = (RelativeLayout)findViewById(R.id.search_map_rel);
		routemap.addView(mapView);
		mapView.initialData();
		
		// Only mode 2 computes a plan here, with drivingRoute option 0; any other routeMode extra
		// leaves plan null and ends in the no-route toast.
		if (2 == routemode){
			plan = STEngine.drivingRoute(sLatLng, eLatLng,0);
		}
		
        
        if(plan!=null && !plan.getSteps().isEmpty())
        {
        	mapView.clearCache();
        	// For a newly created activity listline is still null, so nothing is cleared on this
        	// path.
        	if(listline!=null)
        	{	
        		mapView.clearMultiMark(listline);
        		listline.clear();
        	}
        	listline = new ArrayList();
    	     
        	// Adds one Line per step, each with key line_1, blue, width 5 and solid. For example,
        	// a three-step plan yields three lines, and with the two points the list holds five
        	// marks.
        	for (int i =0 ;i< plan.getSteps().size();i++){
		    	 
		     Line ln = new Line();  
		     ln.setFkey("line_1");  
		     ln.setName("name_1");  
		     ln.setMarkType("L"); 
		     ln.setColor(Color.BLUE);  
		     ln.setWeight(5);  
		     ln.setDash(false);
		     ln.setXys(plan.getSteps().get(i).getXys());
		     
		     listline.add(ln);}
		     
	    	 

			
			// Start marker, labeled with the start-point text and drawn with the custom image
			// style.
			com.minovel.mapapi.entity.Point spt =null;
			spt = new com.minovel.mapapi.entity.Point();
			
			spt.setFkey("pt1");//用于点的来源标示   
			spt.setSelfStyle(true);//是否使用 自定义的 图片样式
			spt.setName("起点");
			spt.setLabelMark(true);
			spt.setX(sLatLng.getX());
			spt.setY(sLatLng.getY());
			spt.setMarkType("P");//点的类型 
			listline.add(spt);
			
			// The variable is reused for the end marker, and the start Point is already in the
			// list.
			spt = new com.minovel.mapapi.entity.Point();
			
			spt.setFkey("pt2");//用于点的来源标示   
			spt.setSelfStyle(true);//是否使用 自定义的 图片样式
			spt.setName("终点");
			spt.setLabelMark(true);
			spt.setX(eLatLng.getX());
			spt.setY(eLatLng.getY());
			spt.setMarkType("P");//点的类型 
			listline.add(spt);

		    mapView.addMixMark(listline,false);
		    
    	 }
        else
        {
        	Toast.makeText(this, "没有找到合适的路线", 300).show();
        }
		// Selects footer child 1 to match the default mode 2, but leaves the indicator panel that
		// setRouteMode would also update.
		LinearLayout footerPanel = (LinearLayout) findViewById(R.id.panel_footer);
        footerPanel.getChildAt(1).setSelected(true);
		initClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.stop();
		
	}
	
	/**
	 * Expects routeMode from 1 up to the child count of both panels. Mode 1, for example, selects
	 * footer child 0 and shows only indicator child 0, after every other child is deselected or
	 * hidden.
	 */
	protected void setRouteMode( int routeMode )
	{
		int idx = routeMode - 1;
		LinearLayout panelFooter = (LinearLayout) findViewById(R.id.panel_footer);
		for( int i = 0; i < panelFooter.getChildCount(); i++)
		{
			View v = panelFooter.getChildAt(i);
			v.setSelected(false);
			
		}
		panelFooter.getChildAt(idx).setSelected(true);
		
		LinearLayout indicatePanel = (LinearLayout) findViewById(R.id.panel_indicate);
		for( int i = 0; i < indicatePanel.getChildCount(); i++)
		{
			indicatePanel.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		indicatePanel.getChildAt(idx).setVisibility(View.VISIBLE);
	}
	/**
	 * Turns a click into a mode equal to the child index plus one, so index 0 gives mode 1 and
	 * index 1 gives mode 2. Clicking the already selected button does nothing.
	 */
	protected void routeModeBtnClick( View v )
	{
		if(v.isSelected()) return;
		LinearLayout panel = (LinearLayout) findViewById(R.id.panel_footer);
		int i = panel.indexOfChild(v);
		// Mode 1 needs hbc.dat under mappath. Without it a toast appears and the mode, selection
		// and route all stay unchanged.
		if(1==i+1 && getgreencardata() == false){
			Toast.makeText(this, "nodata", 1000).show();
		}
		else{		
		
		 _routeMode = i+1;
		setRouteMode(_routeMode);
		// Mode 1 uses drivingRoute option 1 and mode 2 uses option 0; any other mode keeps the
		// previous plan and draws it again.
		if (1 == _routeMode){
			 plan = STEngine.drivingRoute(sLatLng, eLatLng,1);
		}
		else if (2 == _routeMode){
			plan = STEngine.drivingRoute(sLatLng, eLatLng,0);
		}
		
		
		
		
	       if(plan!=null && !plan.getSteps().isEmpty())
	        {
	        	mapView.clearCache();
	        	// Removes the previous route's marks from the map before a fresh list replaces the
	        	// old one.
	        	if(listline!=null)
	        	{	
	        		mapView.clearMultiMark(listline);
	        		listline.clear();
	        	}
	        	listline = new ArrayList();
	    	     
	        	for (int j =0;j< plan.getSteps().size(); j++){
			    	 
			     Line ln = new Line();  
			     ln.setFkey("line_1");  
			     ln.setName("name_1");  
			     ln.setMarkType("L"); 
			     ln.setColor(Color.BLUE);  
			     ln.setWeight(5);  
			     ln.setDash(false);
			     ln.setXys(plan.getSteps().get(j).getXys());
			     
			     listline.add(ln);}
			     

				
				com.minovel.mapapi.entity.Point spt =null;
				spt = new com.minovel.mapapi.entity.Point();
				
				spt.setFkey("pt1");//用于点的来源标示   
				spt.setSelfStyle(true);//是否使用 自定义的 图片样式
				spt.setName("起点");
				spt.setLabelMark(true);
				spt.setX(sLatLng.getX());
				spt.setY(sLatLng.getY());
				spt.setMarkType("P");//点的类型 
				listline.add(spt);
				
				spt = new com.minovel.mapapi.entity.Point();
				
				spt.setFkey("pt2");//用于点的来源标示   
				spt.setSelfStyle(true);//是否使用 自定义的 图片样式
				spt.setName("终点");
				spt.setLabelMark(true);
				spt.setX(eLatLng.getX());
				spt.setY(eLatLng.getY());
				spt.setMarkType("P");//点的类型 
				listline.add(spt);

			    mapView.addMixMark(listline,false);
			    
	    	 }
			  else
		        {
		        	Toast.makeText(this, "没有找到合适的路线", 300).show();
		        }

	}
	}
	
	
	/**
	 * True only when a file named hbc.dat exists directly inside mappath.
	 */
	private boolean getgreencardata(){
		File file = new File(mappath + "/hbc.dat");
		
		
		if(file.exists()){
			return true;
		}
		else
		{
			return false;
		}
	
		
	}
	
	/**
	 * Only the bus and walking buttons get this activity as their listener, and both lead to
	 * routeModeBtnClick.
	 */
	protected void initClickListeners()
	{
		int []resids = { R.id.imgbtn_bus, R.id.imgbtn_walking };
		for( int r : resids )
		{
			View v = findViewById(r);
			v.setOnClickListener(this);
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() )
		{
			
		case R.id.imgbtn_bus:
		case R.id.imgbtn_walking:
			routeModeBtnClick(v);
			break;
		}
		
	}
	/**
	 * Copies each known key only when it is present, so a null bundle or an absent key leaves the
	 * field as it was.
	 */
	private void initwithbundle(Bundle bun){

		
		if(bun != null){
			if(bun.containsKey("spoitId")){
				spId = bun.getString("spoitId");
			}
			if(bun.containsKey("regoinId")){
				regionId = bun.getString("regoinId");
			}
			if(bun.containsKey("mapPath")){
				mappath = bun.getString("mapPath");
			}
			if(bun.containsKey("mapConfig")){
				mapconfig = bun.getString("mapConfig");
			}
			
			if(bun.containsKey("mapStyle")){
				mapstyle = bun.getString("mapStyle");
			}
			if(bun.containsKey("scenicedatapath"))
			{
				scenicedatapath = bun.getString("scenicedatapath");
			}
			
			}
	
		
		
	}
}
