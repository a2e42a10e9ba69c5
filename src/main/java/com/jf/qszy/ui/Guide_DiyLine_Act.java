/*
 * Lets a user build a custom tour route on the offline map of one scenic area and save it to the
 * local SQLite database. Spot markers come from the map's "jingdian" layer matched to scenespots
 * rows. Tapping a marker toggles it in selectPoiResult_list and repaints its icon from the
 * jdselectstatus table. The back control asks STEngine for a driving route through the tapped
 * spots in tap order, draws it, and marks the spots lying on it. The OK control then orders those
 * spots along the route, pairs each with a guiding file and a piece of path text, and writes
 * customRoutes and customRouteDetails rows. The steps must come in that order: saving writes only
 * after a route has been computed, and any new tap clears the drawn route first.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.map.GeographyHelper;
import com.jf.qszy.map.MapBounds;
import com.jf.qszy.map.ScenicAreaLineMD;
import com.jf.qszy.map.Spotlocate;
import com.minovel.mapapi.entity.Bounds;
import com.minovel.mapapi.entity.LatLng;
import com.minovel.mapapi.entity.Layer;
import com.minovel.mapapi.entity.Line;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.Overlay;
import com.minovel.mapapi.entity.RoutePlanRequest;
import com.minovel.mapapi.entity.Plan;
import com.minovel.mapapi.entity.PoiResult;
import com.minovel.mapapi.entity.Point;
import com.minovel.mapapi.entity.Step;
import com.minovel.mapapi.listeneripml.MarkMutualListener;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.service.STEngine;
import com.minovel.mapapi.view.SMapView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Keeps the whole route-building session in instance fields. Every handler runs on the UI thread,
 * including the synchronous STEngine routing in wancheng and the database writes in makeplayline2.
 */
public class Guide_DiyLine_Act extends Activity implements View.OnClickListener {
	
	/**
	 * Layout container that receives the SMapView created in loadmap.
	 */
	private RelativeLayout diylinemap;
	private TextView diylinename;
	private View back;
	private View all;
	private View diyline_main;
	private View diyline_changename;
	private View delete;
	private View cancle;
	private View ok;
	
	/**
	 * Name-editing panel. onClick swaps it with diyline_main, so only one of the two panels is
	 * visible at a time.
	 */
	View editnameV;
	EditText editnameText;
	Button editnameOK;
	Button editnameCancle;
	
	/**
	 * Progress dialog shown around route calculation and saving. init creates it with
	 * touch-outside cancel turned off, so a stray tap cannot close it.
	 */
	private MyLoading mDlgLoading = null;
	
	/**
	 * Scenic-area id read from the "spoitId" extra. It filters the spot and route queries, and
	 * getJDlist1 builds nothing while it is null.
	 */
	private String spId = null;
	private String regionId = null;
	/**
	 * Map data path; with mapconfig and mapstyle it is read once by loadmap when the Map is built.
	 */
	private String mappath = null;
	private String mapconfig=null;
	private String mapstyle=null;
	private String scenicedatapath=null;
	
	SMapView mapView=null;//地图加载
	List tempList = new ArrayList();
	List<Spotlocate> spotlistList=null;//景点list
	/**
	 * Selection state per spot id. getJDlist1 sets every loaded id to nomal, the tap listener
	 * toggles entries, and getjddrawableforid turns each entry into a marker icon.
	 */
	Hashtable<String,selectstatus> jdselectstatus=new Hashtable<String,selectstatus>();
	
	/**
	 * Route geometry from wancheng as a flat array [x0,y0,x1,y1,...]. Each even index i starts a
	 * vertex, and indexes i..i+3 form one segment.
	 */
	double[] planlinexys ;//规划线xys
	/**
	 * Spots in tap order. wancheng routes from the first to the last and passes the ones between
	 * as via points.
	 */
	List<Spotlocate>selectPoiResult_list=new ArrayList<Spotlocate>();//经过的poi
	/**
	 * Spots that fresh_JDstatus finds on the computed route. makeplayline2 saves only when this
	 * list is non-empty, and sortjdlist3 orders a copy of it.
	 */
	List<Spotlocate>unenableselectPoi_list=new ArrayList<Spotlocate>();///不可选择的
	List<Integer>selectjdindexs=new ArrayList<Integer>();
	List<Integer>unenableselectjdindexs=new ArrayList<Integer>();
	/**
	 * Per-spot path text filled by sortjdlist3, one entry per placed spot, in the same order as
	 * guidingIDlist. makeplayline2 reads both lists by that shared index.
	 */
	List<String>playpointString=new ArrayList<String>();
	List<Integer>guidingIDlist=new ArrayList<Integer>();
	/**
	 * Running route length that sortjdlist3 adds to once per placed spot. makeplayline2 formats it
	 * into the description and then resets it to 0.
	 */
	double playlinelen=0;
	
	Spotlocate selectPoiResult;//当前poi
	Spotlocate selectPoiResult_last;//之前已经规划点
	Point selectedPOIpt;//规划点
	
	/**
	 * Map bounds captured right after the map loads; the full-view button restores them.
	 */
	Bounds mapBounds;
	List selectjdlist;
	/**
	 * Route Lines drawn by wancheng, one per plan step. A non-null value means a route is on
	 * screen, and the tap listener then clears it before changing the selection.
	 */
	List listline;
	/**
	 * Marker objects in the same order as spotlistList, built once by paintJDlist. Later repaints
	 * reach each marker through that shared index.
	 */
	List<Point> jdlistpt;
	/**
	 * Latest route from STEngine. It is null after a failed or single-spot calculation. Its steps
	 * and sub-steps drive sortjdlist3.
	 */
	Plan zidingyiwanfa_plan;
	Line planLine;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题栏  
       requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.guide_diyline_layout);
        Intent intent=getIntent();
        Bundle callbunld = intent.getExtras();
        // Views are bound and the extras read before loadmap, because loadmap adds the map into
        // diylinemap and needs the map paths and spId from the bundle.
        init();
        initwithbundle(callbunld);
        loadmap();
    }
   
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.diyline_changename:
			Toast.makeText(getApplicationContext(), "diyline_name", Toast.LENGTH_SHORT).show();
			// Shows the name editor in place of the main panel. The typed name only takes effect
			// through dingyi_name_ok.
			editnameV.setVisibility(View.VISIBLE);
			diyline_main.setVisibility(View.GONE);
			break;
		case R.id.back:
			// The back control computes and draws the route from the current taps; it does not
			// leave the screen.
			wancheng();
			 break;
		case R.id.all:
			 quanpingxianshi();
			 break;
		case R.id.delete:
			 deletdingyiluxian();
			 break;
		case R.id.diyline_cancle:
			// Leaves without setting a result, so nothing is saved.
			finish();
			 break;
		case R.id.diyline_ok:
			// The dialog is shown and dismissed on the same thread around a synchronous save, so
			// all database writes finish before finish() runs.
			mDlgLoading.setText(R.string.saving_playline);
			mDlgLoading.show();
			makeplayline2();
			mDlgLoading.dismiss();
			// Result code 1010 is set even when makeplayline2 wrote nothing because no route had
			// been computed.
			setResult(1010);
			finish();
			break;
		case R.id.dingyi_name_ok:
			// Blank or whitespace-only input keeps the current name. Otherwise the untrimmed text
			// is shown, and makeplayline2 later saves it as the route name.
			if(!editnameText.getText().toString().trim().equalsIgnoreCase("")){
				diylinename.setText(editnameText.getText().toString());
			}
			editnameV.setVisibility(View.GONE);
			diyline_main.setVisibility(View.VISIBLE);
			break;
		case R.id.dingyi_name_cancle:
			editnameV.setVisibility(View.GONE);
			diyline_main.setVisibility(View.VISIBLE);
			break;
		}
		
	}
	/**
	 * Binds the controls and sends their clicks to onClick. It must run after setContentView,
	 * which inflates them, and before loadmap, which needs diylinemap.
	 */
	private void init(){
		diylinename=(TextView)findViewById(R.id.diyline_name);
		back=findViewById(R.id.back);
		all=findViewById(R.id.all);
		delete=findViewById(R.id.delete);
		cancle=findViewById(R.id.diyline_cancle);
		ok=findViewById(R.id.diyline_ok);
		diyline_changename=findViewById(R.id.diyline_changename);
		diyline_main=findViewById(R.id.route_dingyi_main);
		
		diylinename.setOnClickListener(this);
		back.setOnClickListener(this);
	    all.setOnClickListener(this);
	    delete.setOnClickListener(this);
	    cancle.setOnClickListener(this);
	    ok.setOnClickListener(this);
	    diyline_changename.setOnClickListener(this);
	    
	    editnameV=findViewById(R.id.route_dingyi_nameedit_lay);
	    editnameText=(EditText)editnameV.findViewById(R.id.dingyi_nameedit);
	    editnameOK=(Button) editnameV.findViewById(R.id.dingyi_name_ok);
	    editnameCancle=(Button) editnameV.findViewById(R.id.dingyi_name_cancle);
	    editnameOK.setOnClickListener(this);
	    editnameCancle.setOnClickListener(this);
	    diylinemap=(RelativeLayout)findViewById(R.id.guide_diyline_map_rel);
	    
	    mDlgLoading = new MyLoading(this, R.style.mydialog);
	    mDlgLoading.setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * Builds spotlistList with a LIKE prefix match, so every spot id starting with spId is
	 * included: spId "12" matches "12", "120" and "1205". xGravity/yGravity become the marker
	 * position and lngCenter/latCenter the guide position. Every loaded spot is then marked nomal.
	 */
	private void getJDlist(){
		if(mapView!=null&&spId!=null&&spId!=""){
			 spotlistList=new ArrayList<Spotlocate>();
			 String sql_1 = "select  distinct(scenespots.spotId),scenespots.name ,scenespots.xGravity,scenespots.yGravity, scenespots.spotType,guidingFiles.lngCenter,guidingFiles.latCenter from scenespots,guidingFiles where scenespots.spotId=guidingFiles.spotId and scenespots.spotId like ?";
		        Cursor cursor = null;
		        // Every database use in this class holds the dbFlag lock while its cursor or
		        // statements are open.
		        synchronized (DBOpenHelper.dbFlag) {
					try {
						  DBOpenHelper.getReadDatabase();
						  cursor = DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[]{spId+"%"});
						  if (cursor.moveToFirst()) {
							  while (!cursor.isAfterLast()) {
								  Spotlocate spotlocate=new Spotlocate();
								  spotlocate.setSpotId(cursor.getString(0));
								  spotlocate.setSpotName(cursor.getString(1));
								  spotlocate.setLontitude(cursor.getDouble(2));
								  spotlocate.setLatitude(cursor.getDouble(3));
								  spotlocate.setGuidelongitude(cursor.getDouble(5));
								  spotlocate.setGuidelatitude(cursor.getDouble(6));
								  spotlistList.add(spotlocate);
								  cursor.moveToNext();
			                }
						  }
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
		        }
		    for(int j=0;j<spotlistList.size();j++){
		    	jdselectstatus.put(spotlistList.get(j).getSpotId(), selectstatus.nomal);
		    }
		}
	}
	/**
	 * Builds spotlistList from the features of the map's "jingdian" layer. Name and marker
	 * position come from each feature. Spot id and guide position come from scenespots rows whose
	 * name matches exactly.
	 */
	private void getJDlist1(){
		if(mapView!=null&&spId!=null&&spId!=""){
			 spotlistList=new ArrayList<Spotlocate>();
			 String sql_1 = "select  distinct(scenespots.spotId),scenespots.name ,scenespots.xGravity,scenespots.yGravity, scenespots.spotType,guidingFiles.lngCenter,guidingFiles.latCenter from scenespots,guidingFiles where scenespots.spotId=guidingFiles.spotId and scenespots.name =?";
		        Cursor cursor = null;
		        List<PoiResult> poilist=null;
		        List<Layer> layerlist = mapView.getLyrList();
		        synchronized (DBOpenHelper.dbFlag) {
					try {
						for(int i=0;i<layerlist.size();i++){
							// Hides the drawn layer so that only the clickable markers added by
							// paintJDlist show.
							if(layerlist.get(i).getName().equalsIgnoreCase("jingdian")){
								poilist=layerlist.get(i).getFeaturelist();
								mapView.layerVisible("jingdian", 0);
							}
						}
						// Without a "jingdian" layer, poilist stays null. The catch swallows the
						// resulting NullPointerException and leaves spotlistList empty.
						for(int i=0;i<poilist.size();i++){
							Spotlocate spotlocate=new Spotlocate();
							spotlocate.setSpotName(poilist.get(i).getName());
							spotlocate.setLontitude(poilist.get(i).getX());
							spotlocate.setLatitude(poilist.get(i).getY());
							  DBOpenHelper.getReadDatabase();
							  cursor = DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[]{String.valueOf(spotlocate.getSpotName())});
							  if (cursor.moveToFirst()) {
								  while (!cursor.isAfterLast()) {
									  spotlocate.setSpotId(cursor.getString(0));
									  // Here the guide position is read from columns 2 and 3
									  // (xGravity, yGravity), while getJDlist reads columns 5 and
									  // 6 (lngCenter, latCenter).
									  spotlocate.setGuidelongitude(cursor.getDouble(2));
									  spotlocate.setGuidelatitude(cursor.getDouble(3));
									  // The same Spotlocate object is added once per matching row.
									  // A name with two rows gives two entries; a name with no
									  // rows gives none.
									  spotlistList.add(spotlocate);
									  cursor.moveToNext();
				                   }
							  }
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
		        }
		    // Every loaded spot starts unselected, which getjddrawableforid needs in order to find
		    // a status for each id.
		    for(int j=0;j<spotlistList.size();j++){
		    	jdselectstatus.put(spotlistList.get(j).getSpotId(), selectstatus.nomal);
		    }
		}
	}
	
	/**
	 * The first call creates one marker per spot and adds them to the map. Later calls only swap
	 * each marker's icon according to its status and refresh the map, relying on jdlistpt matching
	 * spotlistList index for index.
	 */
	private void paintJDlist(){
		     long l1 = System.currentTimeMillis();
		    if(spotlistList!=null&&!spotlistList.isEmpty()&&spotlistList.size()>0){
		    	if(jdlistpt==null){
			    	jdlistpt=new ArrayList<Point>();
			    	  for(int i = 0; i<spotlistList.size(); i++){
				     	   Point pt = new Point();
				     	   // Storing the spot id as the fkey is how MarkJHListener finds the
				     	   // tapped spot again.
				     	   pt.setFkey(spotlistList.get(i).getSpotId());
						   pt.setName(spotlistList.get(i).getSpotName());
				     	   pt.setDrawableId(R.drawable.route_jd);
				     	   pt.setSelfStyle( true );
				     	   pt.setLabelMark(true); 
				     	   pt.setX(spotlistList.get(i).getLontitude());
				     	   pt.setY(spotlistList.get(i).getLatitude());
				     	   pt.setMarkType("P");
				     	   pt.setListener(new MarkJHListener());
				     	   pt.setChecktype(2);
				     	   pt.setCollision(true);
				     	   // Label size scales with screen density: 13 × 2.0 = 26 on a density-2
				     	   // screen.
				     	   pt.setLabelsize(13 * GlobalVar.density);
				     	   pt.setLabelposition("bc");
				     	   pt.setLabelcolor(0xff000000);
				     	   jdlistpt.add(pt);
			         }
			    	  mapView.addPoint(jdlistpt,false);
			   }else{
				   if(jdlistpt!=null){
					   for(int i = 0; i<spotlistList.size(); i++){
						   jdlistpt.get(i).setDrawableId(getjddrawableforid(spotlistList.get(i).getSpotId()));
					   }
					   mapView.freshMap();
				   }
			   }
		    }
	}
	
	/**
	 * Handles a marker tap. It clears any drawn route, then toggles the spot between nomal and
	 * selected, returns early for unenableselect spots, and repaints every icon. Exceptions are
	 * swallowed.
	 */
	class MarkJHListener implements MarkMutualListener
	{
		@Override
		public void onExcute(Overlay o, float x, float y) {
			Point point=(Point)o;
			try {
				  Spotlocate results=GeographyHelper.queryspotbyID(o.getFkey(), spotlistList);
					// Clearing the route also empties selectPoiResult_list and resets every status
					// to nomal. A tap after a route was drawn therefore starts a new selection
					// holding only the tapped spot. After the first clear, listline is null, so
					// the second check does not clear again.
					if(planLine!=null){
						deletdingyiluxian();
					}
					if(listline!=null){
						deletdingyiluxian();
					}
					if(results!=null){
						if(jdselectstatus.get(results.getSpotId())==selectstatus.selected){
							                                jdselectstatus.put(results.getSpotId(), selectstatus.nomal);
							                                selectPoiResult_list.remove(results);
						}else if(jdselectstatus.get(results.getSpotId())==selectstatus.unenableselect){
																            return;
						}else if(jdselectstatus.get(results.getSpotId())==selectstatus.nomal){
							                                selectPoiResult_list.add(results);
							                                jdselectstatus.put(results.getSpotId(), selectstatus.selected);
						}
							// Repaints after any change so the tapped marker's icon matches its
							// new status.
							paintJDlist();
					}
				} catch (Exception e) {
				}
			}
	}
	
	/**
	 * An id with no entry in jdselectstatus makes the switch throw NullPointerException, because
	 * switching on a null enum does.
	 */
	private int getjddrawableforid(String id){
		int a=R.drawable.route_jd;
		selectstatus status=jdselectstatus.get(id);
		switch(status){
		case nomal:
			a=R.drawable.route_jd;
			break;
		case selected:
			a=R.drawable.route_selectedjd;
			break;
		case unenableselect:
			a=R.drawable.route_jd_unenableselect;
			break;
		}
		return a;
	}
	
	/**
	 * Replaces the line keyed "pline" with one drawn from planlinexys. clearCache runs before the
	 * add so the map redraws from fresh data. deletdingyiluxian removes the line by the same key.
	 */
	private void addplanline(){
		 mapView.deletePlines("pline");
		 planLine=new Line();
		 planLine.setFkey("pline");
		 planLine.setMarkType("L");
		 planLine.setDash(false);
		 planLine.setWeight(4);
		 planLine.setXys(planlinexys);
		 planLine.setStyle(1);
	     mapView.clearCache();
	     mapView.addLineToMap(planLine);		
	}
	
	/**
	 * Adds a selected-style point for each "jingdian" feature that STEngine returns within the
	 * 10.0 query distance of the route line. Failures are swallowed.
	 */
	private void fresh_JDEnableselect_status(){
		try {
			List<PoiResult> unenableselect=STEngine.queryByLine("jingdian", GeographyHelper.doublearray2string(planlinexys), 10.0*1);
			List<Point> list=new ArrayList<Point>();
			for(int i=0;i<unenableselect.size();i++){
				Point pt = new Point();
				pt.setDrawableId(R.drawable.route_selectedjd);
				pt.setSelfStyle(true);
				pt.setLabelMark(true);
				pt.setX(unenableselect.get(i).getX());
				pt.setY(unenableselect.get(i).getY());
				pt.setMarkType("P");
				list.add(pt);
			}
			mapView.addPoint(list, false);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Draws an extra selected-style point at each selected spot's marker position.
	 */
	private void fresh_JDselect_status(){
		try {
			List<Point> list=new ArrayList<Point>();
			for(int i=0;i<selectPoiResult_list.size();i++){
				Point pt = new Point();
				pt.setDrawableId(R.drawable.route_selectedjd);
				pt.setSelfStyle(true);
				pt.setLabelMark(true);
				pt.setX(selectPoiResult_list.get(i).getLontitude());
				pt.setY(selectPoiResult_list.get(i).getLatitude());
				pt.setMarkType("P");
				list.add(pt);
			}
			mapView.addPoint(list, false);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Stores the spots GeographyHelper finds along planlinexys in unenableselectPoi_list and marks
	 * each as selected. It then prints every spot's status to standard output.
	 */
	private void fresh_JDstatus(){
		try {
			unenableselectPoi_list=GeographyHelper.queryspotbyxys(planlinexys, spotlistList);
			for(int i=0;i<unenableselectPoi_list.size();i++){
				jdselectstatus.put(unenableselectPoi_list.get(i).getSpotId(), selectstatus.selected);
			}
			for(int i=0;i<spotlistList.size();i++){
				System.out.println(unenableselectPoi_list.size()+"---"+spotlistList.get(i).getSpotId()+"---spotstatus---:"+jdselectstatus.get(spotlistList.get(i).getSpotId()));
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Matches spot ids ignoring case. A null or empty list gives false.
	 */
	private boolean isInunEnableselectlist(Spotlocate poi){
		if(unenableselectPoi_list!=null&&!unenableselectPoi_list.isEmpty()&&unenableselectPoi_list.size()>0){
			                        for(int i=0;i<unenableselectPoi_list.size();i++){
				                                if(poi.getSpotId().equalsIgnoreCase(unenableselectPoi_list.get(i).getSpotId())){
					                             return true;
				                }
			}
			  return false;
		}else{
			return false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the map and reloads its data on every resume, including the first one right
		// after onCreate.
		if(mapView!=null){
			mapView.start();
			mapView.clearCache();
			mapView.initialData();
		}
		// Umeng page tracking. onPause ends the same page name, so the two strings must stay
		// equal.
		MobclickAgent.onPageStart("Guide_DiyLine_Act");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Guide_DiyLine_Act");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 全程显示
	 */
	private void quanpingxianshi(){
		// mapBounds is null only when loadmap never built the map, and then nothing happens.
		if(mapBounds!=null){
			mapView.setMapBounds(mapBounds);
		}
	}
	
	/**
	 * 删除当前线路
	 */
	private void deletdingyiluxian(){
		// Resets every selection list and spot status, repaints the markers, and removes the route
		// lines and the "pline" line. It does nothing without a map.
		if(mapView!=null){
			selectPoiResult=null;
			selectPoiResult_last=null;
			if(selectPoiResult_list!=null){
				selectPoiResult_list.clear();
			}
			if(unenableselectPoi_list!=null){
				unenableselectPoi_list.clear();
			}
			if(selectjdindexs!=null){
				selectjdindexs.clear();
			}
			if(unenableselectjdindexs!=null){
				unenableselectjdindexs.clear();
			}
		     // Statuses must be reset before paintJDlist runs, so that every marker returns to the
		     // plain icon.
		     for(int j=0;j<spotlistList.size();j++){
		    	jdselectstatus.put(spotlistList.get(j).getSpotId(), selectstatus.nomal);
		     }
		     paintJDlist();
			if(selectjdlist!=null){
				mapView.clearMultiMark(selectjdlist);
			}
			if(listline!=null){
				mapView.clearMultiMark(listline);
			}
			mapView.deletePlines("pline");
			planLine=null;
			if(selectjdlist!=null){
				selectjdlist.clear();
			}
			// listline is set to null, not just emptied, so the tap listener stops treating a
			// route as drawn.
			if(listline!=null){
				listline.clear();;
				listline=null;
			}
		}
		
	}
	
	/**
	 * 生成回放路线 数据
	 */
	private void makeplayline(){
		if(unenableselectPoi_list!=null&&!unenableselectPoi_list.isEmpty()&&unenableselectPoi_list.size()>0&&planlinexys.length>2){
		try {
			Date curDate = new   Date(System.currentTimeMillis());//获取当前时间   
		    String namebefor=diylinename.getText().toString();
		    String namebefore=spId+"zdy"+String.valueOf(1);
		    String sql_1 = "select routId, name from customRoutes where  spotId = ?";
		    synchronized (DBOpenHelper.dbFlag) {
		    	Cursor cursor=DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[]{String.valueOf(spId)});
		    	int linenum=0;
		    	int nameindex=1;
		    	if(!cursor.moveToFirst()){
		    		  namebefor=diylinename.getText().toString();
		    		  namebefore=spId+"zdy"+String.valueOf(1);
		    		}else{
		    		while (!cursor.isAfterLast()){
		    			linenum++;
		    			String routid=cursor.getString(0);
		    			if(cursor.getString(1).contains(namebefor)){
		    				if(cursor.getString(1).equalsIgnoreCase(namebefor)){
		    				    SQLiteDatabase db1 = DBOpenHelper.getReadDatabase();
		    				    db1.execSQL("update customRoutes set name=?  where routId = ?", new Object[]{namebefor+String.valueOf(nameindex), routid});
		    					  namebefor=namebefor+String.valueOf(nameindex);
		    					  nameindex++;
		    				}
		    				 
		    			}
		    			linenum++;
		    			cursor.moveToNext();
		    			}
		    		}
		    		cursor.close();
		            SQLiteDatabase db2 = DBOpenHelper.getWriteDatabase();
		            for(int i=0;i<sortjdlist().size();i++){
				    	  db2.execSQL("INSERT INTO spotRouteDetails (routId,guidingId, spotId,seqNo,points)"+
                                                    "VALUES('"+linenum+"','"+i+"','"+i+"','"+i+"');");	
	      	     }
	            db2.execSQL("INSERT INTO customRoutes (routeId,name,spotId,seqNo,description,forcrowd,)"+
	                        "VALUES(?,?,?,'0,','true','true','true','true');",
	                        new Object[]{String.valueOf(linenum), namebefor, String.valueOf(planlinexys)});
		     }
		} catch (Exception e) {
		}
		}
	}
	
/**
 * Saves the computed route as one customRoutes row plus one customRouteDetails row per spot placed
 * on it. The name comes from diylinename, and the description holds the formatted total length.
 */
private void makeplayline2(){
	// Writes only after wancheng has produced a route with spots on it; otherwise nothing is
	// written.
	if(unenableselectPoi_list!=null&&!unenableselectPoi_list.isEmpty()&&unenableselectPoi_list.size()>0&&planlinexys.length>2){
		Cursor cursor1=null;
	try {
		// The route's bounding box is stored as lngMin, latMin, lngMax and latMax.
		MapBounds boundsforl=GeographyHelper.getBoundsofline(planlinexys);
	    String namebefor=diylinename.getText().toString();
	    String sql_1 = "select routId, name from customRoutes where  spotId = '"+spId+"'";
	    synchronized (DBOpenHelper.dbFlag) {
	    	  SQLiteDatabase db = DBOpenHelper.getReadDatabase();
	    	  // The count of routes already saved for this area becomes the new routId and seqNo.
	    	  // Three existing rows give routId 3.
	    	  cursor1=db.rawQuery("select count(*) from customRoutes where  spotId = ?", new String[]{String.valueOf(spId)});
	    	  int linenum=0;
	    	  if(cursor1.moveToFirst()){
	    		         linenum=cursor1.getInt(0);
	    	  }
	    	  cursor1.close();
		    	// sortjdlist3 must run before the detail inserts, because it fills
		    	// playpointString, guidingIDlist and playlinelen, which those rows and the
		    	// description read. Row i pairs spot i with entry i of both lists.
		    	List<Spotlocate> plspotlist=sortjdlist3();
		    	SQLiteDatabase db3 = DBOpenHelper.getWriteDatabase();
		    	  for(int i=0;i<plspotlist.size();i++){
		    		  db3.execSQL("INSERT INTO customRouteDetails (routId,guidingId, spotId,seqNo,points)"+
                                      "VALUES(?,?,?,?,?)",
                                      new Object[]{linenum, guidingIDlist.get(i), plspotlist.get(i).getSpotId(), i, playpointString.get(i)});
		    	  }
		    	  // The description is built from the summed length. playlinelen is then cleared
		    	  // so the next save starts from 0.
		    	  String lenstring="全程大约"+formatDistance(playlinelen);
		    	  playlinelen=0;
		    	  // forcrowd is written as the fixed text '1,1,1'.
		    	  db3.execSQL("INSERT INTO customRoutes (routId,name,spotId,seqNo,description,forcrowd,lngMin,latMin,lngMax,latMax)"+
				                                    "VALUES(?,?,?,?,?,'1,1,1',?,?,?,?)",
				                                    new Object[]{linenum, namebefor, String.valueOf(spId), linenum, lenstring,
				                                    boundsforl.getMinx(), boundsforl.getMiny(), boundsforl.getMaxx(), boundsforl.getMaxy()});
	     }
	} catch (Exception e) {
		if(cursor1!=null){
			cursor1.close();
		}
	} finally {
	    if (cursor1 != null) {
	        cursor1.close();
	    }
	}
	}
}
	private void insert2db(ScenicAreaLineMD dingyiplayline){
		try {
			synchronized (DBOpenHelper.dbFlag) {
				 SQLiteDatabase db2 = DBOpenHelper.getWriteDatabase();
		      	  Object[] lineArgs = new Object[]{String.valueOf(dingyiplayline.getLineID()), String.valueOf(dingyiplayline.getLineinfo()),
		      			  String.valueOf(dingyiplayline.getlPoints()), dingyiplayline.getLinelen()+","+dingyiplayline.getTimecost()};
		      	  db2.execSQL("INSERT INTO spotRoutes (lineId, description,lPoints,memo,forchild,foryoung,forold ,iscustomize)"+
	                          "VALUES(?,?,?,?,'true','true','true','true');", lineArgs);	
		      	  db2.execSQL("INSERT INTO spotRouteDetails (lineId, description,lPoints,memo,forchild,foryoung,forold ,iscustomize)"+
	                          "VALUES(?,?,?,?,'true','true','true','true');", lineArgs);	
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Orders spots segment by segment along planlinexys, working directly on
	 * unenableselectPoi_list, so the field itself has entries removed and re-appended.
	 */
	private List<Spotlocate> sortjdlist(){
		List<Spotlocate> listresult=new ArrayList<Spotlocate>();
		List<Spotlocate> list=unenableselectPoi_list;
		for(int i=0;i<planlinexys.length-2;i=i+2){
			List<Spotlocate> templistList=new ArrayList<Spotlocate>();
			for(int j=0;j<list.size();j++){
				if(GeographyHelper.isintherange(list.get(j).getGuidelongitude(),list.get(j).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3])){
					com.jf.qszy.map.Point pnt=new com.jf.qszy.map.Point();
					double dis=GeographyHelper.snapSimilarToLine(list.get(j).getGuidelongitude(), list.get(j).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3], pnt);
					  if(dis<10){
						  templistList.add(list.get(j));
						  list.remove(j);
						  j--;
					}
				}else{
					break;
				}
			}
		 if(templistList.size()>1){
				double[] ds=new double[templistList.size()];
					while(!templistList.isEmpty()){
						double tempmin=10000;int currentindex=0;
						for(int k=0;k<templistList.size();k++){
								double dis=GeographyHelper.getSimilarmindis(templistList.get(k).getGuidelongitude(), templistList.get(k).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3]);
							if(tempmin>dis){
								tempmin=dis;
								currentindex=k;
							}
						}
						list.add(templistList.get(currentindex));
						templistList.remove(currentindex);
					}
				}
		}
		return list;
	}
	
	
	private List<Spotlocate> sortjdlist1(){
		List<Spotlocate> listresult=new ArrayList<Spotlocate>();
		List<Spotlocate> list=unenableselectPoi_list;
		double steplen=0;
		for(int j=0;j<zidingyiwanfa_plan.getSteps().size();j++){
			StringBuilder pointstepsBuilder=new StringBuilder();
			for(int k=0;k<zidingyiwanfa_plan.getSteps().get(j).getSubSteps().size();k++){
				double[] substepsxys=zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getXys();
				pointstepsBuilder.append(substepsxys[0]+","+substepsxys[1]+";");
				for(int i=0;i<substepsxys.length-2;i=i+2){
					steplen=steplen+GeographyHelper.getDistance(substepsxys[i], substepsxys[i+1], substepsxys[i+2],substepsxys[i+3]);
					List<Spotlocate> templistList=new ArrayList<Spotlocate>();
					for(int m=0;m<list.size();m++){
						if(GeographyHelper.isintherange(list.get(m).getGuidelongitude(),list.get(m).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3])){
							com.jf.qszy.map.Point pnt=new com.jf.qszy.map.Point();
							double dis=GeographyHelper.snapSimilarToLine(list.get(m).getGuidelongitude(), list.get(m).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3], pnt);
							  if(dis<2e-9){
								  templistList.add(list.get(m));
								  list.remove(m);
								  m--;
							}
						}
					}
					if(templistList.size()>1){
							double[] ds=new double[templistList.size()];
							double tempmin=10000;int currentindex=0;
							for(int k2=0;k2<templistList.size();k2++){
									double dis=GeographyHelper.getSimilarDistance(templistList.get(k2).getGuidelongitude(), templistList.get(k2).getGuidelatitude(), planlinexys[i], planlinexys[i+1]);
								if(tempmin>dis){
									tempmin=dis;
									currentindex=k2;
								}
							}
							list.add(templistList.get(currentindex));
							templistList.clear();
						}
					if(templistList.size()>0){
						list.add(templistList.get(0));
						templistList.clear();	
					}
					pointstepsBuilder.append(substepsxys[i+2]+","+substepsxys[i+3]+","+zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getRtype()+";");
				}
				pointstepsBuilder.delete(pointstepsBuilder.length()-2, pointstepsBuilder.length()-1);
				pointstepsBuilder.append(","+steplen+";");
			}
		}
		for(int i=0;i<planlinexys.length-2;i=i+2){
			List<Spotlocate> templistList=new ArrayList<Spotlocate>();
			for(int j=0;j<list.size();j++){
				if(GeographyHelper.isintherange(list.get(j).getGuidelongitude(),list.get(j).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3])){
					com.jf.qszy.map.Point pnt=new com.jf.qszy.map.Point();
					double dis=GeographyHelper.snapSimilarToLine(list.get(j).getGuidelongitude(), list.get(j).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3], pnt);
					  if(dis<2e-9){
						  templistList.add(list.get(j));
						  list.remove(j);
						  j--;
					}
				}else{
					break;
				}
			}
		 if(templistList.size()>1){
				double[] ds=new double[templistList.size()];
					while(!templistList.isEmpty()){
						double tempmin=10000;int currentindex=0;
						for(int k=0;k<templistList.size();k++){
								double dis=GeographyHelper.getSimilarmindis(templistList.get(k).getGuidelongitude(), templistList.get(k).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3]);
							if(tempmin>dis){
								tempmin=dis;
								currentindex=k;
							}
						}
						list.add(templistList.get(currentindex));
						templistList.remove(currentindex);
					}
				}
		}
		return list;
	}
	
	/**
	 * Cuts the route at each spot, like sortjdlist3. With more than two selected spots it walks
	 * sub-steps; with exactly two it walks whole steps. It removes placed spots from
	 * unenableselectPoi_list itself and appends to playpointString, guidingIDlist and playlinelen.
	 */
	private List<Spotlocate> sortjdlist2(){
		List<Spotlocate> listresult=new ArrayList<Spotlocate>();
		List<Spotlocate> list=unenableselectPoi_list;
		double steplen=0;
		if(selectPoiResult_list.size()>2){
			for(int j=0;j<zidingyiwanfa_plan.getSteps().size();j++){
				StringBuilder pointstepsBuilder=new StringBuilder();
				for(int k=0;k<zidingyiwanfa_plan.getSteps().get(j).getSubSteps().size();k++){
					double[] substepsxys=zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getXys();
					for(int i=0;i<substepsxys.length-2;i=i+2){
						steplen=steplen+GeographyHelper.getDistance(substepsxys[i], substepsxys[i+1], substepsxys[i+2],substepsxys[i+3]);
						pointstepsBuilder.append(substepsxys[i]+","+substepsxys[i+1]+","+zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getRtype()+";");
						pointstepsBuilder.append(substepsxys[i+2]+","+substepsxys[i+3]+","+zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getRtype()+";");
						for(int m=0;m<list.size();m++){
							if(GeographyHelper.isintherange(list.get(m).getGuidelongitude(),list.get(m).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3])){
								com.jf.qszy.map.Point pnt=new com.jf.qszy.map.Point();
								double dis=GeographyHelper.snapSimilarToLine(list.get(m).getGuidelongitude(), list.get(m).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3], pnt);
								  if(dis<2e-9){
									  listresult.add(list.get(m));
									  pointstepsBuilder.delete(pointstepsBuilder.length()-1, pointstepsBuilder.length());
									  pointstepsBuilder.append(","+steplen+";");
									  playpointString.add(pointstepsBuilder.toString());	  
									  int guideid=getguidingId(list.get(m).getSpotId(),substepsxys[i],substepsxys[i+1]);
									  guidingIDlist.add(guideid);
									  playlinelen=playlinelen+steplen;
									  steplen=0;
									  pointstepsBuilder.setLength(0);
									  list.remove(m);
									  m--;
									  break;
								}
							}
						}
					}
				}
			}
		}else if(selectPoiResult_list.size()==2){
			for(int j=0;j<zidingyiwanfa_plan.getSteps().size();j++){
				StringBuilder pointstepsBuilder=new StringBuilder();
				double[] substepsxys=zidingyiwanfa_plan.getSteps().get(j).getXys();
				for(int i=0;i<substepsxys.length-2;i=i+2){
					steplen=steplen+GeographyHelper.getDistance(substepsxys[i], substepsxys[i+1], substepsxys[i+2],substepsxys[i+3]);
					pointstepsBuilder.append(substepsxys[i]+","+substepsxys[i+1]+";");
					pointstepsBuilder.append(substepsxys[i+2]+","+substepsxys[i+3]+","+zidingyiwanfa_plan.getSteps().get(j).getRtype()+";");
					for(int m=0;m<list.size();m++){
						if(GeographyHelper.isintherange(list.get(m).getGuidelongitude(),list.get(m).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3])){
							com.jf.qszy.map.Point pnt=new com.jf.qszy.map.Point();
							double dis=GeographyHelper.snapSimilarToLine(list.get(m).getGuidelongitude(), list.get(m).getGuidelatitude(), planlinexys[i], planlinexys[i+1], planlinexys[i+2], planlinexys[i+3], pnt);
							  if(dis<2e-9){
								  listresult.add(list.get(m));
								  pointstepsBuilder.delete(pointstepsBuilder.length()-2, pointstepsBuilder.length()-1);
								  pointstepsBuilder.append(","+steplen+";");
								  playpointString.add(pointstepsBuilder.toString());	  
								  int guideid=getguidingId(list.get(m).getSpotId(),substepsxys[i],substepsxys[i+1]);
								  guidingIDlist.add(guideid);
								  playlinelen=playlinelen+steplen;
								  steplen=0;
								  pointstepsBuilder.setLength(0);
								  list.remove(m);
								  m--;
								  break;
							}
						}
					}
				}
			}
		}
		return listresult;
	}
	
	/**
	 * Orders the route spots by where they fall on the plan and splits the path into one text
	 * piece per spot. It works on a copy of unenableselectPoi_list and walks every segment of
	 * every sub-step. When a spot's guide position snaps onto a segment, at a distance below 2e-9,
	 * the path is cut there. Spots that never snap are left out and get no detail row.
	 */
	private List<Spotlocate> sortjdlist3(){
		List<Spotlocate> listresult=new ArrayList<Spotlocate>();
		List<Spotlocate> list=new ArrayList<Spotlocate>();
		list.addAll(unenableselectPoi_list);
		double steplen=0;
		for(int j=0;j<zidingyiwanfa_plan.getSteps().size();j++){
			// A new builder per step drops text not yet reported from the previous step, while
			// steplen keeps running across steps.
			StringBuilder pointstepsBuilder=new StringBuilder();
			for(int k=0;k<zidingyiwanfa_plan.getSteps().get(j).getSubSteps().size();k++){
				double[] substepsxys=zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getXys();
				for(int i=0;i<substepsxys.length-2;i=i+2){
					// steplen first takes the whole segment, then is trimmed back to the cut point
					// if a spot lies on it.
					steplen=steplen+GeographyHelper.getDistance(substepsxys[i], substepsxys[i+1], substepsxys[i+2],substepsxys[i+3]);
					pointstepsBuilder.append(substepsxys[i]+","+substepsxys[i+1]+","+zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getRtype()+";");
					for(int m=0;m<list.size();m++){
							com.jf.qszy.map.Point pnt=new com.jf.qszy.map.Point();
							double dis=GeographyHelper.snapSimilarToLine(list.get(m).getGuidelongitude(), list.get(m).getGuidelatitude(), substepsxys[i], substepsxys[i+1], substepsxys[i+2], substepsxys[i+3], pnt);
							  if(dis<2e-9){
								  listresult.add(list.get(m));
								  // Subtracting the rest of the segment leaves the length since
								  // the last cut. With 30 carried in, a segment of length 100 and
								  // a snap point 40 along it: 30 + 100 − 60 = 70 is recorded.
								  steplen=steplen-GeographyHelper.getDistance(pnt.getLongitude(), pnt.getLatitude(), substepsxys[i+2], substepsxys[i+3]);
								  // Closes the piece with the snap point, the route type and the
								  // length, giving entries "x,y,rtype;…x,y,rtype,len;".
								  pointstepsBuilder.append(pnt.getLongitude()+","+pnt.getLatitude()+","+zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getRtype()+","+steplen+";");
								  String string1 = pointstepsBuilder.toString();
								  playpointString.add(string1);	  
								  // The guiding file is chosen relative to the start of the
								  // segment the spot lies on.
								  int guideid=getguidingId(list.get(m).getSpotId(),substepsxys[i],substepsxys[i+1]);
								  guidingIDlist.add(guideid);
								  playlinelen=playlinelen+steplen;
								  steplen=0;
								  // The rest of the segment after the cut (60 in the example
								  // above) carries into the next piece.
								  steplen=steplen+GeographyHelper.getDistance(pnt.getLongitude(), pnt.getLatitude(), substepsxys[i+2], substepsxys[i+3]);
								  pointstepsBuilder.setLength(0);
								  list.remove(m);
								  // Steps back one place because removing spot m shifts the later
								  // spots down.
								  m--;
								  // The next piece begins at the cut point, so consecutive pieces
								  // join up.
								  pointstepsBuilder.append(pnt.getLongitude()+","+pnt.getLatitude()+","+zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getRtype()+";");
							}
					}
					// Each segment's end vertex is appended so the text follows the path's
					// vertices in order.
					pointstepsBuilder.append(substepsxys[i+2]+","+substepsxys[i+3]+","+zidingyiwanfa_plan.getSteps().get(j).getSubSteps().get(k).getRtype()+";");
				}
			}
		}
		return listresult;
	}
	
	/**
	 * 完成规划 按钮事件
	 */
	private void wancheng(){
    // Computes a driving route through the selected spots, draws it, and marks the spots on it.
    // All failures are swallowed, and the dialog is closed in every case.
    try{
    	mDlgLoading.setText(R.string.calculating_route);
		mDlgLoading.show();
		zidingyiwanfa_plan=null;
    	// One spot gives no route; two use a direct driving route. More spots use the first as
    	// start, the last as end and the ones between as via points in tap order. With no spots,
    	// get(0) throws, and the catch leaves the plan null.
    	if(selectPoiResult_list.size()==1){
		}else if(selectPoiResult_list.size()==2){
			LatLng sLatLng=new LatLng(selectPoiResult_list.get(0).getGuidelongitude(), selectPoiResult_list.get(0).getGuidelatitude());
			LatLng eLatLng=new LatLng(selectPoiResult_list.get(1).getGuidelongitude(), selectPoiResult_list.get(1).getGuidelatitude());
			              zidingyiwanfa_plan=STEngine.drivingRoute(sLatLng, eLatLng, 0);
		}else{
			LatLng sLatLng=new LatLng(selectPoiResult_list.get(0).getGuidelongitude(), selectPoiResult_list.get(0).getGuidelatitude());
			LatLng eLatLng=new LatLng(selectPoiResult_list.get(selectPoiResult_list.size()-1).getGuidelongitude(), selectPoiResult_list.get(selectPoiResult_list.size()-1).getGuidelatitude());
			List<LatLng> passLatLngs = new ArrayList<LatLng>();
			for(int i=1;i<selectPoiResult_list.size()-1;i++){
				 passLatLngs.add(new LatLng(selectPoiResult_list.get(i).getGuidelongitude(), selectPoiResult_list.get(i).getGuidelatitude()));
			}
			RoutePlanRequest pj=new RoutePlanRequest();
			pj.setsLatLng(sLatLng);
			pj.seteLatLng(eLatLng);
			pj.setPassLatLngs(passLatLngs);
			zidingyiwanfa_plan=STEngine.drivingRoutePsspt(pj);
		}
		// Only a plan with steps is drawn, which keeps the last route's state when routing fails.
		if(zidingyiwanfa_plan!=null&&!zidingyiwanfa_plan.getSteps().isEmpty()&&zidingyiwanfa_plan.getSteps().size()>0){
			planlinexys=GeographyHelper.getxysforPlan2(zidingyiwanfa_plan);
			listline=new ArrayList();
			for(int i=0;i<zidingyiwanfa_plan.getSteps().size();i++){
				Line ln=new Line();
				// All step lines share the fkey "line_1"; they are removed together through
				// listline, not by key.
				ln.setFkey("line_1");
	            ln.setName("name_1");
	            ln.setMarkType("L");
	            ln.setColor(0xff0000ff);
	            ln.setWeight(5);
	            ln.setDash(false);
	            ln.setXys(zidingyiwanfa_plan.getSteps().get(i).getXys());
	            listline.add(ln);
			}
			                                 mapView.addLine(listline, true);
			                                 // fresh_JDstatus must follow the planlinexys
			                                 // assignment, since it searches along that array.
			                                 // paintJDlist then shows the newly marked spots.
			                                 fresh_JDstatus();
			                                 paintJDlist();
    		}
        } catch(Exception e){
        	
        } finally {
			// Runs even when routing throws, so the dialog never stays open.
			mDlgLoading.dismiss();
		}
	}
	/**
	 * Each field is set only when its key is present, and the keys must match exactly, including
	 * "spoitId" and "regoinId". Fields for missing keys stay null.
	 */
	private void initwithbundle(Bundle callbunld){
		if(callbunld!=null){
			   if(callbunld.containsKey("spoitId"))spId=callbunld.getString("spoitId");
		       if(callbunld.containsKey("regoinId"))regionId=callbunld.getString("regoinId");
		       if(callbunld.containsKey("mapPath"))mappath=callbunld.getString("mapPath");
		       if(callbunld.containsKey("mapConfig"))mapconfig=callbunld.getString("mapConfig");
		       if(callbunld.containsKey("mapStyle"))mapstyle=callbunld.getString("mapStyle");
		       if(callbunld.containsKey("scenicedatapath"))scenicedatapath=callbunld.getString("scenicedatapath");
	    }
	}
	
	private void loadmap(){
	    // The map is built once; a second call does nothing while mapView exists.
	    if(mapView==null){
	    	 Map map=new Map(mappath, mapstyle);
			 map.setConfigpath(mapconfig);
			 // Sets the lowest zoom the map allows to 0.156.
			 map.setMinzoom(0.156);
			 mapView=new SMapView(this,map,new SMapViewListener(){
				@Override
				public void SMapView_Ruler(double[] startxy, double[] endxy,
						double gl) {
				}
				@Override
				public void SMapView_DataInitailFinished(int g) {
				}
				@Override
				public void SMapView_mapClick(double x, double y) {
				}
				@Override
				public void SMapView_LongPress(double x, double y) {
					// Long press only logs the map coordinates under the tag "geek". The other
					// callbacks do nothing.
					Log.i("geek", x+","+y);
				}
				@Override
				public void SMapView_DataInitailStart() {
				}
				@Override
				public void SMapView_mapScale(float s0, float s1, float scale) {
				}
				@Override
				public void SMapView_mouseDown(float x, float y) {
				}
				@Override
				public void SMapView_mouseMove(float x, float y) {
				}
				@Override
				public void SMapView_mouseUp(float x, float y) {
				}
				@Override
				public void SMapView_MapChanged(Map map) {
				}
			});
			 diylinemap.addView(mapView);
			 // Bounds are read right after creation, before any panning, so the full-view button
			 // returns to this initial view.
			 mapBounds=mapView.getMapBounds();
			 // Spots load only after the map exists, because getJDlist1 reads its layers and
			 // requires mapView to be non-null.
			 getJDlist1();
			 paintJDlist();
	     }
	}
	
	/**
	 * Pairs a PoiResult with an int status.
	 */
	public class jdselect{
		PoiResult poiResult;
		int selectstatus;
		
		public jdselect(){}
		
		public jdselect(PoiResult poi,int sel){
			poiResult=poi;
			selectstatus=sel;
		}
		
		

		public PoiResult getPoiResult() {
			return poiResult;
		}

		public int getSelectstatus() {
			return selectstatus;
		}
		public void setPoiResult(PoiResult poiResult) {
			this.poiResult = poiResult;
		}
		public void setSelectstatus(int selectstatus) {
			this.selectstatus = selectstatus;
		}
		
	}
	/**
	 * Statuses kept in jdselectstatus. nomal and selected toggle on each tap; unenableselect makes
	 * taps return early. Each maps to its own marker icon.
	 */
	private enum selectstatus{
		selected,
		unenableselect,
		nomal
	}
	
	/**
	 * Picks the guidingFiles row for spotId whose center-to-bearing line lies nearest to (x1, y1)
	 * by snapSimilarToLine and returns its guidingId. It returns 0 when the spot has no rows or
	 * the lookup fails.
	 */
	private int getguidingId(String spotId,double x1,double y1){
		   int guideid=0;
		   String sql_1 = " select spotId,lngCenter,latCenter,lngBearing,latBearing,guidingId from guidingFiles where spotId = ?";
		   Cursor cursor = null;
		   List<guidingIdbeaer> guidbear=new ArrayList<guidingIdbeaer>();
		   synchronized (DBOpenHelper.dbFlag) {
		   try {
			      SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				   cursor = db.rawQuery(sql_1, new String[]{String.valueOf(spotId)});
				  while(cursor.moveToNext()) {
					  double lngc=cursor.getDouble(1);
					  double latc=cursor.getDouble(2);
					  double lngb=cursor.getDouble(3);
					  double latb=cursor.getDouble(4);
					  int guiid=cursor.getInt(5);
					  guidingIdbeaer gIdbeaer=new guidingIdbeaer(lngc, latc, lngb, latb, guiid);
					  guidbear.add(gIdbeaer);
				  }
				  cursor.close();
				    } catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
		   }
		   try {
			   // Starting at 100000 means a row wins only when its distance is below that, then
			   // below each earlier winner.
			   double mindis=100000;
			   com.jf.qszy.map.Point pnt=new com.jf.qszy.map.Point();
			   for(int i=0;i<guidbear.size();i++){
				   double tempdis=GeographyHelper.snapSimilarToLine(x1, y1, guidbear.get(i).lngc, guidbear.get(i).latc, guidbear.get(i).lngb, guidbear.get(i).latb, pnt);
				   if(tempdis<mindis){
					   mindis=tempdis;
					   guideid=guidbear.get(i).guiid;
				   }
			   }
		   } catch (Exception e) {
		   }
		  return guideid;
	}
	
	/**
	 * One guidingFiles row for getguidingId: center point, bearing point and guidingId.
	 */
	public class guidingIdbeaer{
		double lngc;double latc;
		double lngb;double latb;
		int guiid;
		public guidingIdbeaer(){}
		public guidingIdbeaer(double lngc,double latc,double lngb,double latb,int guiid){
			this.lngc=lngc;
			this.latc=latc;
			this.lngb=lngb;
			this.latb=latb;
			this.guiid=guiid;
		}
	}
	
	/**
	 * Divides by 1000 and formats with tpl_dis_km1 when the input is above 100, otherwise with
	 * tpl_dis_km. For example, 2500 passes 2.5 to tpl_dis_km1 and 80 passes 0.08 to tpl_dis_km.
	 */
	public String formatDistance(double dis){
	    String value;
	    if (dis > 100){
	        double kilometers = dis / 1000;
	        value = String.format(getString(R.string.tpl_dis_km1), kilometers);
	    }else{
	         double kilometers = dis / 1000;
	         value = String.format(getString(R.string.tpl_dis_km), kilometers);
	    }
	    return value;
	}
}
