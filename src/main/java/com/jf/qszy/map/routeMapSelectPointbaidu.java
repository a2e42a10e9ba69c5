/*
 * Lets the user pick a point by tapping a Baidu map and returns it to the calling activity.
 * onCreate sets up the map, starts a location client that reports every second, and reads the
 * "pointtab" extra. Each tap stores the point in currentPt and draws a start marker for tab 1 or
 * an end marker for tab 2. The confirm button returns currentPt's coordinates, while the back icon
 * and system back return zeros; all three use result code 1001 and the same tab. Location fixes
 * move the my-location dot and center the map only on the first fix.
 */
package com.jf.qszy.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.jf.qszy.R;

/**
 * 在地图上点击选点
 */
public class routeMapSelectPointbaidu extends Activity implements BDLocationListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Last tapped point; it starts at (0,0), so confirming without a tap returns zero coordinates.
	 */
	private LatLng currentPt;
	/**
	 * Marker choice from the "pointtab" extra: 1 draws the start icon, 2 the end icon, and any
	 * other value draws nothing.
	 */
	int      _tab;
	Intent  intent;
	LocationClient        mLocClient;
	BitmapDescriptor      mCurrentMarker;
    /**
     * Cleared after the first fix so the map is centered once and later fixes do not pull the view
     * away from where the user panned.
     */
    boolean               isFirstLoc = true; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_mapselectpoint_baidu);
		mMapView = (MapView) findViewById(R.id.map_view);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        currentPt = new LatLng(0,0);

		// 定位初始化
		mLocClient = new LocationClient(this);
		// This activity is the listener, so each fix arrives in onReceiveLocation.
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);  	
		option.setCoorType("bd09ll"); //返回的定位结果是百度经纬度
		option.setScanSpan(1000); //设置发起定位请求的间隔时间为1000ms
		
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		initListener();
		 
		intent=getIntent();
		Bundle myBundle = intent.getExtras();
		// Requires the launching intent to carry an extras bundle; getInt gives 0 when "pointtab"
		// is absent, and then taps place no marker.
		_tab=myBundle.getInt("pointtab");
		
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.route_locate_baidu);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
		
		ImageView btnback=(ImageView)findViewById(R.id.selectpoint_back);		
		btnback.setOnClickListener(new headerOnClickListener());
		
		Button	btnOK=(Button)findViewById(R.id.selectedpoint);
		btnOK.setOnClickListener(new headerOnClickListener());
		
		
 

	}
	/**
	 * 对地图事件的消息响应
	 */
	private void initListener() {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				
				// Removes earlier overlays so only the latest tapped marker stays on the map.
				mBaiduMap.clear();			
				
				currentPt = point;
				
				if(1==_tab)
				{
					BitmapDescriptor pointMBitmapDescriptor = new BitmapDescriptorFactory()
					.fromResource(R.drawable.route_start);
				
				OverlayOptions overl = new MarkerOptions().icon(pointMBitmapDescriptor)
					.position(currentPt);	
				mBaiduMap.addOverlay(overl);				
				}
				else if(2==_tab)
				{
					BitmapDescriptor pointMBitmapDescriptor = new BitmapDescriptorFactory()
					.fromResource(R.drawable.route_end);
				
				OverlayOptions overl = new MarkerOptions().icon(pointMBitmapDescriptor)
					.position(currentPt);	
				mBaiduMap.addOverlay(overl);				
				}				
			
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});

	}

	class headerOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selectpoint_back:
 				Bundle exaBundle = new Bundle();
 				exaBundle.putString("pointname", "");
 				exaBundle.putInt("pointtab",_tab);
 				exaBundle.putDouble("pointlongitude", 0);
 				exaBundle.putDouble("pointlatitude", 0);
 				// The launching intent is reused as the result, so the caller gets its own extras
 				// back with these keys overwritten.
 				intent.putExtras(exaBundle);	 			 
 				setResult(1001, intent);
				finish();
				break;
			case R.id.selectedpoint:
				Bundle exaBundle1 = new Bundle ();
				exaBundle1.putString("pointname", "");
				exaBundle1.putInt("pointtab",_tab);
				exaBundle1.putDouble("pointlongitude", currentPt.longitude);
				exaBundle1.putDouble("pointlatitude", currentPt.latitude);
				
				intent.putExtras(exaBundle1);				
				setResult(1001, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Gives the same cancel result as the back icon, so system back returns zero coordinates
		// even after a tap.
		Bundle exaBundle = new Bundle();
		exaBundle.putString("pointname", "");
		exaBundle.putInt("pointtab",_tab);
		exaBundle.putDouble("pointlongitude", 0);
		exaBundle.putDouble("pointlatitude", 0);
		intent.putExtras(exaBundle);	 			 
		setResult(1001, intent);
        finish();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// map view 销毁后不在处理新接收的位置
        if (location == null || mMapView == null)
            return;
        // Accuracy comes from the fix radius; direction is fixed at 0.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(0).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
	}
	
	@Override  
    protected void onPause() {  
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()  
		mMapView.onPause();  	
        super.onPause();  
       
    }  
  
    @Override  
    protected void onResume() {  
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()  
        mMapView.onResume();  
        super.onResume();  
    }  
	
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// With the view null, onReceiveLocation returns early for any fix delivered after this
		// point.
		mMapView = null;
		super.onDestroy();
	}


}
