/*
 * Shows an indoor map for one spot in a scenic area, with a floor picker and a marker for each
 * listed spot on the current floor. onCreate reads the spot's id, name, floor count and map folder
 * from the intent extras into an innerMap. If any key is missing it shows a toast and closes. It
 * then builds the Floor list, sizes the picker, loads floor 1 into an SMapView and adds markers.
 * Tapping a floor row selects it and calls refreshmapfloor, which swaps the map and reloads that
 * floor's spots; tapping a marker shows the name of the nearest listed spot.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.map.GeographyHelper;
import com.jf.qszy.map.Spotlocate;
import com.jf.qszy.map.innerMap;
import com.jf.qszy.map.senciceLineDataTool;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.Overlay;
import com.minovel.mapapi.entity.PoiResult;
import com.minovel.mapapi.entity.Point;
import com.minovel.mapapi.listeneripml.MarkMutualListener;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.view.SMapView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Guide_Indoor_Activity extends Activity implements OnClickListener {

	private View back, mylocation, choose_up, choose_down,chooselayout;
	private ListView listview;
	private TextView name;

	private MyChooseIndoorAdapter adapter;

	/**
	 * Rows of the floor picker in floor order, so index i is floor i+1; after onCreate or any row
	 * tap exactly one entry is selected.
	 */
	private ArrayList<Floor> floorlist = new ArrayList<Guide_Indoor_Activity.Floor>();
	
	private String scenicedatapath, mapPathString, mapStyleString,mapConfigString;

	/**
	 * Filled by initfloorlist; every later step reads the spot id, floor count and map folder from
	 * here.
	 */
	innerMap minnermap;

	SMapView mapView = null;
	private RelativeLayout maplayout;
    
	List<PoiResult> poilist;
	/**
	 * Spots for the floor on display, looked up by spot id followed by the floor number; both the
	 * markers and the nearest-spot search in MarkclickListener read it.
	 */
	List<Spotlocate> jdList;
	
	/**
	 * Last spot matched to a tapped marker.
	 */
	Spotlocate selectedjd=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_indoor_layout);

		// Views must be bound before initfloorlist, which writes the spot name into the title
		// view.
		init();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() can return null when the intent carries no extras, so a bare intent is
		// treated like one with missing keys.
		if (bundle != null && bundle.containsKey("sceniceID") && bundle.containsKey("jdID")
				&& bundle.containsKey("floornum")
				&& bundle.containsKey("jdName")
				&& bundle.containsKey("mappath")) {
			initfloorlist(bundle);
		} else {
			Toast.makeText(this, "当前位置无室内地图", 800).show();
			finish();
			return;
		}

		// Floor 1 is always listed and starts selected, which matches the map loaded below from
		// folder /1/.
		floorlist.add(new Floor("1F", true));
		
		// The lookup key is the spot id with the floor number appended, e.g. id "12" on floor 1
		// gives "121".
		jdList=senciceLineDataTool.getjdlist(minnermap.getJdID()+"1");
		
		// For floornum 3 this adds 2F and 3F, giving 1F, 2F, 3F; a floornum of 0 or 1 leaves only
		// 1F.
		if (minnermap.getFloornum() > 1) {
			
			for (int i = 1; i < minnermap.getFloornum(); i++) {
				String str = String.valueOf(i + 1) + "F";
				floorlist.add(new Floor(str, false));
			}
		}
		
		RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) chooselayout.getLayoutParams();
		
		// With a single floor the picker is hidden. Two floors get a 150 dp tall list, and three
		// or more are held at 195 dp.
		switch (floorlist.size()) {
		case 0:
			chooselayout.setVisibility(View.GONE);
			break;
		case 1:
			chooselayout.setVisibility(View.GONE);
			break;
		case 2:
			chooselayout.setVisibility(View.VISIBLE);
			lp.height=(int) (150*GlobalVar.density);
			break;
        case 3:
        	chooselayout.setVisibility(View.VISIBLE);
        	lp.height=(int) (195*GlobalVar.density);
			break;
		default:
			chooselayout.setVisibility(View.VISIBLE);
			lp.height=(int) (195*GlobalVar.density);
			break;
		}
		
		// Reapplies the params so the new height takes effect.
		chooselayout.setLayoutParams(lp);
		
		adapter=new MyChooseIndoorAdapter();
		listview.setAdapter(adapter);
		
		// Floor folders are numbered from 1 under the map path; style and config files come from
		// the cache directory here.
		Map map=new Map(minnermap.getMappathString()+"/1/", GlobalVar.cachePath+"style/");
		map.setConfigpath(GlobalVar.cachePath+"mapconfig");
		map.setMinzoom(0.156);
		// Only the long-press callback acts, logging the map coordinates; the other map events are
		// ignored.
		mapView=new SMapView(this, map, new SMapViewListener() {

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
			public void SMapView_mapScale(float x, float y, float z) {

			}

			@Override
			public void SMapView_mapClick(double x, double y) {
			}

			@Override
			public void SMapView_Ruler(double[] x, double[] y, double z) {

			}

			@Override
			public void SMapView_MapChanged(Map map) {

			}

			@Override
			public void SMapView_LongPress(double x, double y) {
				Log.i("geek", x + "," + y);
			}

			@Override
			public void SMapView_DataInitailFinished(int error) {

			}

			@Override
			public void SMapView_DataInitailStart() {

			}
		});
		
		// Markers go on after the view is in the layout, using the floor-1 spot list fetched
		// above.
		maplayout.addView(mapView);
		addjdlistmark();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Guide_Indoor_Activity");
		MobclickAgent.onResume(this);
		mapView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Guide_Indoor_Activity");
		MobclickAgent.onPause(this);
	}

	private void init() {

		back = findViewById(R.id.back);
		mylocation = findViewById(R.id.guide_indoor_mylocation);
		choose_down = findViewById(R.id.guide_indoor_down);
		choose_up = findViewById(R.id.guide_indoor_up);
		name = (TextView) findViewById(R.id.linename);
		listview = (ListView) findViewById(R.id.listview);

		chooselayout = findViewById(R.id.chooselayout);
		
		back.setOnClickListener(this);
		choose_down.setOnClickListener(this);
		choose_up.setOnClickListener(this);

		maplayout = (RelativeLayout) findViewById(R.id.guide_innermap_rel);

	}

	/**
	 * Copies the five extras into a new innerMap and shows the spot name; onCreate has already
	 * checked that every key exists.
	 */
	private void initfloorlist(Bundle bundle) {
		String sceniceID = bundle.getString("sceniceID");
		String jdID = bundle.getString("jdID");
		int floornum = bundle.getInt("floornum");
		String jdName = bundle.getString("jdName");
		String mappath = bundle.getString("mappath");

		minnermap = new innerMap();
		minnermap.setSceniceID(sceniceID);
		minnermap.setJdID(jdID);
		minnermap.setFloornum(floornum);
		minnermap.setJdname(jdName);

		minnermap.setMappathString(mappath);

		name.setText(jdName);
	}

	/**
	 * Switches the map to the tapped floor: position 0 loads folder /1/ and position 2 loads /3/.
	 * On this path style and config come from the package data directory. The spot list is then
	 * fetched again with the 1-based floor number, and its markers are added.
	 */
	private void refreshmapfloor(int position) {

		Map map=new Map(minnermap.getMappathString()+"/"+String.valueOf(position+1)+"/", GlobalVar.basePackageDataPath+"/maps/style/");
		map.setConfigpath(GlobalVar.basePackageDataPath+"/maps/mapconfig");
		map.setMinzoom(0.156);
		mapView.setMap(map);

		mapView.freshMap();
		
		jdList=senciceLineDataTool.getjdlist(minnermap.getJdID()+String.valueOf(position+1));
		
		addjdlistmark();
		
	}

	private void addjdlistmark() {
		// A missing or empty spot list leaves the map without markers.
		if(jdList==null || jdList.isEmpty()){
			return;
		}
		
		List<Point> poilist=new ArrayList<Point>();
	
		// Each spot becomes a point at its longitude and latitude, with the spot icon and its own
		// click listener.
		for(int i=0;i<jdList.size();i++){
		
			Point point = new Point();
			point.setDrawableId(R.drawable.guide_activity_jingdian);

			point.setSelfStyle(true);
			point.setX(jdList.get(i).getLontitude());
			point.setY(jdList.get(i).getLatitude());
			point.setMarkType("P");
			point.setListener(new MarkclickListener());
		    
			poilist.add(point);
		}
		
		mapView.addPoint(poilist, false);
	}
	
 

	/**
	 * Maps a tapped marker back to a spot by distance, because the Point carries only coordinates
	 * and drawing settings.
	 */
	class MarkclickListener implements MarkMutualListener {

		@Override
		public void onExcute(Overlay arg0, float arg1, float arg2) {
			Point curpoint = (Point) arg0;
			
			// pick the spot nearest to the tapped mark
			double mindis=100000,tempdis;
			for(int i=0;i<jdList.size();i++){
				tempdis=GeographyHelper.getSimilarDistance(curpoint.getX(), curpoint.getY(), 
						jdList.get(i).getLontitude(), jdList.get(i).getLatitude());
				// The strict comparison keeps the first spot when distances tie. A spot counts
				// only if its distance is below 100000; otherwise selectedjd keeps its earlier
				// value.
				if(mindis>tempdis){
					mindis=tempdis;
					selectedjd=jdList.get(i);
				}
			}
			
			Toast.makeText(Guide_Indoor_Activity.this, selectedjd.getSpotName(), 200).show();
			
		}

	}

	/**
	 * One picker row: a label such as "2F" and whether it is the highlighted floor.
	 */
	class Floor {
		private String str;
		private boolean selected;

		public Floor() {
			super();
		}

		public Floor(String str, boolean selected) {
			super();
			this.str = str;
			this.selected = selected;
		}

		public String getStr() {
			return str;
		}

		public void setStr(String str) {
			this.str = str;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

	}

	/**
	 * Feeds floorlist to the picker ListView; a row's position equals its floor index.
	 */
	private class MyChooseIndoorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return floorlist.size();
		}

		@Override
		public Object getItem(int position) {
			return floorlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, which is what
			// the suppressed lint warning refers to.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.guide_indoor_choose_item, null);
			final TextView textview = (TextView) view
					.findViewById(R.id.textview);
			textview.setText(floorlist.get(position).getStr());
			// The selected floor is drawn in the accent red and the others in black.
			if (floorlist.get(position).isSelected()) {
				textview.setTextColor(Color.parseColor("#ff3c5a"));
			} else {
				textview.setTextColor(Color.parseColor("#000000"));
			}
			textview.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every flag before setting the tapped one so that only one floor stays
					// highlighted, then redraws the list before swapping the map.
					for (int i = 0; i < floorlist.size(); i++) {
						floorlist.get(i).setSelected(false);
					}

					floorlist.get(position).setSelected(true);
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(),
							floorlist.get(position).getStr()+"+"+position, Toast.LENGTH_SHORT)
							.show();
					refreshmapfloor(position);
				}
			});

			return view;
		}

	}

}
