/*
 * Hosts the app's main screen: a pager that switches between scenes and discovery pages, a city
 * chooser, a personal-center button and an in-guiding fragment at the bottom. onCreate sets up
 * location and the navigation engine first. On a fresh start it launches the splash screen for a
 * result; after recreation it restores the views instead. onActivityResult builds the views once
 * the splash or the city choice returns, and building them also submits a version check to a
 * thread pool. When the version alertor's checkAndUpgrade returns false, a database check is
 * chained whose result feeds the data alertor. onDestroy stops the started services, cancels
 * pending work and releases shared singletons.
 */
package com.jf.qszy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.jf.qszy.Utilities.DiscernWalk;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.BoardResponse;
import com.jf.qszy.entity.CurrentRegion;
import com.jf.qszy.entity.DataPackInfo;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.Location;
import com.jf.qszy.entity.Version;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.global.InitialDatas;
import com.jf.qszy.guide.GuideUtil;
import com.jf.qszy.guiding.Guiding;
import com.jf.qszy.service.BoardResponsesService;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.service.NetworkStateService;
import com.jf.qszy.services.LocatingService;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.DataUpgradeAlertor;
import com.jf.qszy.ui.InGuidingFragment;
import com.jf.qszy.ui.LoadingViewPager;
import com.jf.qszy.ui.SplashPage;
import com.jf.qszy.ui.VersionUpgradeAlertor;
import com.jf.qszy.ui.board.BoardNewestRepliesClient;
import com.jf.qszy.ui.cityswitch.CityChange;
import com.jf.qszy.ui.scenic.ScenesDiscoveryPagerAdapter;
import com.jf.qszy.ui.usercenter.Myadt_Activity;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.DBChecker;
import com.jf.qszy.util.GPSUtil;
import com.jf.qszy.util.LocationGetter;
import com.jf.qszy.util.Myadt_Touristinfo_DbOpenhelp;
import com.jf.qszy.util.Settings;
import com.jf.qszy.util.VersionClient;
import com.jf.qszy.util.upgrade.UpdateUtils;
import com.jf.qszy.voiceplayer.service.PlayService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MainActivity extends FragmentActivity{
	private String TAG=MainActivity.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, and any
	 * other code just rebuilds the views.
	 */
	private final int GO_SPLASH = 0; // 启动首页
	private final int CITY_CHOOSING = 1; // 选择城市
	private final int CITYCHANGECODE=1000;
	private GlobalVars vars;
	
	// updates  
	private UpdateUtils mUpdate = null;

	/**
	 * Window in milliseconds within which a second back press leaves the screen; see
	 * onBackPressed.
	 */
	private final long BACK_TO_FINISH_DURATION = 2500;
	/**
	 * -1 means back has not been pressed yet, so the first press can only show the hint.
	 */
	private long mLastBackPressedMoment = -1; 
	
	private ImageView mIVBlurTesting = null;
	private TextView mTxtBlurTimeSpent = null;
	private View     mTxtCityChanging = null;
	//welcome checkbox
	private CheckBox mCbxGuide = null;
	private CheckBox mCbxDiscovery = null;
	
	private ImageView mImgMine = null;
	private Toast mToast = null;
	
	//scenes&discover viewpager
	private LoadingViewPager      mLVPScenesDiscovery = null;
	//scenes&discover adapter
	private ScenesDiscoveryPagerAdapter mAdapter = null;
	
	//bthbar
	private RadioButton mBtnGuides = null;
	private RadioButton mBtnDiscovery = null;
	private ImageView   mBtnMine = null;
	
	// guiding datas
	private InGuidingFragment mFGuiding = null;
		
	// data alertor
	private DataUpgradeAlertor mDataAlertor = null;
	// version alertor
	private VersionUpgradeAlertor mVersionAlertor = null;
	
	private FragmentManager mFm = null;

	private Drawable mBgChecked = null;
	private Drawable mBgUnChecked = null;
	// location getter
	private LocationGetter mLocGetter = null;

	// request datas
	// version client
	private VersionClient          mVersionClient = null;
	// version getting
	private Getting<Version>       mVersionGetting = null;
	// version future
	private Future<?>              mVersionFuture = null;
	// dbchecker
	private DBChecker              mDBChecker = null;
	// database upgrading getting
	private Getting<DataPackInfo>  mDBUpgradingGetting = null;
	// database check future
	private Future<?>              mDBCheckFuture = null;
	// board newest replies client
	private BoardNewestRepliesClient  mBoardNewestRepliesClient = null;
	// board newest replies getting
	private Getting<List<BoardResponse>>        mBoardNewestRepliesGetting = null;
	// executor service 
	private ExecutorService        mExecutorService = null;	
	// board newest replies future
	private Future<?>              mFuture = null;
	// settings
	private Settings               mSettings = null;
	/**新手引导实例*/
	private GuideUtil guideUtil = null;
	
	private Intent serviceNetStat = null;
	private Intent mLocationService = null;
	
	/**
	 * Written only by the engine callbacks below; it stays false while initialisation is running
	 * and after a failure, and is read through isEngineInitSuccess.
	 */
	private boolean _isEngineInitSuccess = false;
	// navigation engine init listener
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
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Location and the map and navigation SDKs are set up before the branch, so this runs on
		// fresh starts and recreations alike.
		initLocation();
		// show splash on a fresh start, otherwise restore
		
		if(savedInstanceState == null){
			// Views are not built here; initialNew runs only when the splash returns RESULT_OK,
			// and a cancelled splash finishes this activity.
			startActivityForResult(new Intent(this,SplashPage.class), GO_SPLASH); 
		} else {
			try {
				// After recreation the fragment manager already holds the guiding fragment, so the
				// views are rebuilt and the fragment looked up instead of showing the splash
				// again; a failure is only printed.
				reStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			mSettings=new Settings(this);		

			try {
				// If the lookup throws, for example a SecurityException when the phone-state
				// permission is not granted, the device id falls back to an empty string.
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				com.jf.qszy.communal.GlobalVar.deviceId = telephonyManager.getDeviceId();
			} catch (Exception e) {
				com.jf.qszy.communal.GlobalVar.deviceId = "";
			}
			
			// Screen width, height and density go into static GlobalVar fields; any failure in
			// this outer block is swallowed.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			com.jf.qszy.communal.GlobalVar.widthPixels = metric.widthPixels;
			com.jf.qszy.communal.GlobalVar.heightPixels = metric.heightPixels;
			com.jf.qszy.communal.GlobalVar.density = metric.density;
		} catch (Exception e) {

		}
        guideUtil = GuideUtil.getInstance(this);//实例化
        guideUtil.initGuide(this, "MainActivity", R.drawable.guide_city);
        
		//updates  
		mUpdate = new UpdateUtils(this, "hunan.zhangjj", false);
		// The query is passed as a format template with one integer and one string placeholder.
		mUpdate.checkVersion("appNo=%d&regionId=%s");		
		
        vars = GlobalVars.getVars();        
    	// The vibrator service is kept in the shared GlobalVars object.
    	vars.gVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		Guiding.getInst();
		DiscernWalk.getInst().setCtx(this);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		// Splash result: OK builds the main screen and cancel closes this activity; other result
		// codes do nothing.
		case GO_SPLASH:
			switch(resultCode){
			case RESULT_OK:
				initialNew();
				break;
			case RESULT_CANCELED:
				this.finish();
				break;
			}
			break;
		// For a city choice the views are rebuilt whatever the result; only RESULT_OK also reloads
		// the pager pages and reinitialises the global vars.
		case CITY_CHOOSING:
			// re-initialize view here	
			initialNew();

			switch(resultCode){
			case RESULT_OK:
				// reload...
				if(mAdapter != null)
					mAdapter.reLoad();
				
				InitialDatas mInitialDatas = new InitialDatas();
				mInitialDatas.initialVars();				
								
				break;
			case RESULT_CANCELED:				
				break;
			}
			break;		
		// Any other request code also rebuilds the views.
		default:
			initialNew();
			break;
		}
		
	}
	
	/**
	 * True only if the navigation engine's last callback was a success.
	 */
	public boolean isEngineInitSuccess() {
		return _isEngineInitSuccess;
	}
	
	// initial
	private void initial(){						
		// Binds views and listeners and creates a new adapter, executor and version check on every
		// call; it runs from initialNew and reStore, so it runs again after each city choice.
		mLVPScenesDiscovery = (LoadingViewPager) findViewById(R.id.lvp_scenes_discovery);
				
		mTxtCityChanging = findViewById(R.id.btn_city_choosing);
		
		mTxtCityChanging.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// choose your favor city from here
				chooseCity();
			}
		});
		
		Resources res = this.getResources();
		// Bounds must be set because setCompoundDrawables draws a drawable at its bounds, unlike
		// the WithIntrinsicBounds variant.
		mBgChecked = res.getDrawable(R.drawable.bg_underline_checked);
		mBgChecked.setBounds(0, 0, mBgChecked.getMinimumWidth(), mBgChecked.getMinimumHeight());
		
		mBgUnChecked = res.getDrawable(R.drawable.bg_underline_unchecked);
		mBgUnChecked.setBounds(0, 0, mBgUnChecked.getMinimumWidth(), mBgUnChecked.getMinimumHeight());
		
		// The listener reads mBtnGuides and mBtnDiscovery, which are assigned further down in this
		// method.
		mLVPScenesDiscovery.setOnPageSelectedListener(new LoadingViewPager.OnPagedListener() {			
			@Override
			public void onPaged(int position) {
				// Position is compared with the enum ordinal, so the adapter's page order must
				// match DisplayType; any position other than SCENES is treated as discovery.
				if(position == ScenesDiscoveryPagerAdapter.DisplayType.SCENES.ordinal()){
					// switch to scenes 
					// scenes
					mBtnGuides.setCompoundDrawables(null, null, null, mBgChecked);
					mBtnDiscovery.setCompoundDrawables(null, null, null, mBgUnChecked);
					
					mBtnGuides.setChecked(true);															
				} else {					
					mBtnDiscovery.setCompoundDrawables(null, null, null, mBgChecked);
					mBtnGuides.setCompoundDrawables(null, null, null, mBgUnChecked);
					
					mBtnDiscovery.setChecked(true);
				}
			}
		});
		
		mBtnGuides = (RadioButton) findViewById(R.id.btn_scenes);
		// A click scrolls the pager and sets the underlines directly, matching what the page
		// listener does for swipes.
		mBtnGuides.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// scenes
				mLVPScenesDiscovery.scrollToCurrentItem(ScenesDiscoveryPagerAdapter.DisplayType.SCENES.ordinal());
				mBtnGuides.setCompoundDrawables(null, null, null, mBgChecked);
				mBtnDiscovery.setCompoundDrawables(null, null, null, mBgUnChecked);
			}
		});
		
		mBtnDiscovery = (RadioButton) findViewById(R.id.btn_discovery);
		mBtnDiscovery.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// discovery
				mLVPScenesDiscovery.scrollToCurrentItem(ScenesDiscoveryPagerAdapter.DisplayType.DISCOVERY.ordinal());
				mBtnDiscovery.setCompoundDrawables(null, null, null, mBgChecked);
				mBtnGuides.setCompoundDrawables(null, null, null, mBgUnChecked);
			}
		});
		
		mBtnMine = (ImageView) findViewById(R.id.btn_mine);
		mBtnMine.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				showMine();
			}
		});
							
		mFm = getSupportFragmentManager();				
		mAdapter = new ScenesDiscoveryPagerAdapter(mFm);
		mLVPScenesDiscovery.setAdapter(mAdapter);	
		
		// display
		mLVPScenesDiscovery.showLoaded();  
		
		// The version result arrives in mVersionHandler, which may then submit the database check
		// to this same pool.
		try {
			// executor serice
			mExecutorService = Executors.newCachedThreadPool();
			
			// 检测版本更新
			mVersionClient = new VersionClient(this);
			mVersionGetting = new Getting<Version>(mVersionClient, mVersionHandler);
			mVersionFuture = mExecutorService.submit(mVersionGetting);
		} catch (Exception ex) {
			
		}
		
		autologin();
	}
		
		
	@Override
	public void onResume(){		
		super.onResume();
	}
	
	@Override
	public void onBackPressed(){		
		// Example: presses at 1000 and 3000 ms differ by 2000, which is within 2500, so the second
		// press exits; a press at 4000 instead resets the moment and shows the hint again.
		if (mLastBackPressedMoment >= 0 && System.currentTimeMillis() - mLastBackPressedMoment <= BACK_TO_FINISH_DURATION) { 			
			// The hint toast is cancelled so it does not stay on screen after leaving.
			dismissToast();
			super.onBackPressed();
			return;
		}
		mLastBackPressedMoment = System.currentTimeMillis();
		showToast(R.string.pushagaintoexit);
	}
	
	@Override
	protected void onDestroy(){
		// Teardown stops services, releases singletons and the database connection, quits each
		// Getting and cancels its Future, then shuts the pool down before releasing the clients
		// and alertors.
		dismissToast();	
		Intent responsesIntent = new Intent(this, BoardResponsesService.class);
		stopService(responsesIntent);
		Intent intent = new Intent(this,PlayService.class);
		stopService(intent);
		
		// 定位关闭
		if(mLocGetter!=null){
			mLocGetter.stop();
		}
		// release entities
		Entities.releaseInstance();
		// close database
		if(DBOpenHelper.dbHelper!=null){
			DBOpenHelper.dbHelper.closeConnection();
		}
		// adt file
		ADTFolder.releaseInstance();
		
		if(mBoardNewestRepliesGetting != null)
			mBoardNewestRepliesGetting.quit();
		// Futures are cancelled with interruption, so a running task receives an interrupt.
		if(mFuture != null)
			mFuture.cancel(true);
		
		// quit version&database getting
		if(mVersionGetting != null)
			mVersionGetting.quit();
		
		if(mVersionFuture != null)
			mVersionFuture.cancel(true);
		
		if(mDBUpgradingGetting != null)
			mDBUpgradingGetting.quit();
		
		if(mDBCheckFuture != null)
			mDBCheckFuture.cancel(true);
		
		// shutdown itself does not interrupt running tasks; interruption comes only from the
		// cancel calls above.
		if(mExecutorService != null)
			mExecutorService.shutdown();
		
		// release version
		if(mVersionClient != null){
			mVersionClient.quit();		
			mVersionClient.release();
		}
		
		if(mDBChecker != null){
			mDBChecker.quit();
			mDBChecker.release();
		}
		
		// release data alertor
		if(mDataAlertor != null)
			mDataAlertor.release();
		
		// release version alertor
		if(mVersionAlertor != null)
			mVersionAlertor.release();
		
		if(serviceNetStat != null){
			stopService(serviceNetStat);
		}
		
		// The locating service is stopped only when GlobalVars records one.
		if(vars.mLocatingService!=null){
			Intent intent2 = new Intent(this,LocatingService.class);
			stopService(intent2);
		}
		super.onDestroy();
	}
	
	// splash
	public void splash(){
		// Same launch as in onCreate; its result is handled by the GO_SPLASH branch.
		startActivityForResult(new Intent(this,SplashPage.class), GO_SPLASH); 
	}
	// check update
	public void checkUpdate(){
	}
	// get current city
	public void getCurCity(){
		
	}
	// choose city
	public void chooseCity(){
		// Its result is handled by the CITY_CHOOSING branch in onActivityResult.
		startActivityForResult(new Intent(this,CityChange.class), CITY_CHOOSING);
	}
	// show mine
	public void showMine(){
		// Started without a request code, so returning from it triggers no onActivityResult.
		startActivity(new Intent(this, Myadt_Activity.class));
	}
	// show cityguide
	public void showCityGuide(){
	}
	// show scenic message
	public void showScenicMessage(){
	}
	// switch to scenes
	public void switchScenes(){
	}
	// switch to discovery
	public void switchDiscovery(){
	}
	// show in guiding
	public void showGuiding(){
		
	}

	private void initLocation() {
		//第一次使用地图时，需要初始化一次
		SDKInitializer.initialize(getApplicationContext());
		// The engine reports through mNaviEngineInitListener, which sets _isEngineInitSuccess.
		BaiduNaviManager.getInstance().initEngine(this, com.jf.qszy.communal.GlobalVar.basePackageDataPath, mNaviEngineInitListener, null);
		GPSTracker gps = new GPSTracker(MainActivity.this);
		// check if GPS enabled
		if (gps.canGetLocation()) {
			com.jf.qszy.communal.GlobalVar.handDevice.setLatitude(gps.getLatitude());
			com.jf.qszy.communal.GlobalVar.handDevice.setLongitude(gps.getLongitude());
		}
		// can't get location
		// GPS or Network is not enabled
		// Ask user to enable GPS/network in settings
		else {
			GPSUtil.isGpsOpened(this);
			if (gps.canGetLocation()) {
				com.jf.qszy.communal.GlobalVar.handDevice.setLatitude(gps.getLatitude());
				com.jf.qszy.communal.GlobalVar.handDevice.setLongitude(gps.getLongitude());
			}
		}
		
		// Created here so the callback below has a Settings before onCreate assigns its own; the
		// callback reads the field only when it fires.
		mSettings = new Settings(this);		
		// 定位
		mLocGetter = new LocationGetter(this);
		mLocGetter.startLocating(new LocationGetter.LocationCityGotListener() {			
			@Override
			public void onGot(Location loc, String cityName) {
				if(loc != null) {
					// The location's x is stored as longitude and y as latitude; a null location
					// leaves both the position and the city unchanged.
					com.jf.qszy.communal.GlobalVar.handDevice.setLongitude(loc.getX());
					com.jf.qszy.communal.GlobalVar.handDevice.setLatitude(loc.getY());
					mSettings.setCurCity(cityName);
				}
			}
			@Override
			public void onGotFailed(String errMsg) {
			
			}
		});
	}
	
	
	/**
	 * reConstruct
	 */
	private void initialNew() {
		// Runs after a splash OK, after each city choice and for unknown request codes; the
		// guiding fragment is added only once, because later calls find mFGuiding already set.
		initial();		
		// Repeated calls send another start command to an already running service rather than
		// creating a new instance.
		startService(new Intent(this,PlayService.class));	
		if (serviceNetStat == null) {
			serviceNetStat = new Intent(this, NetworkStateService.class); 
		}
		startService(serviceNetStat);
		
		if (mFGuiding == null) {
			mFGuiding = new InGuidingFragment();
			FragmentTransaction transaction = mFm.beginTransaction();
			// Custom animations apply only to operations added after them, so they must come
			// before replace.
			transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
			transaction.replace(R.id.ll_in_guiding, mFGuiding); 
			transaction.commit();	
		}
	}
	/**
	 * reStore
	 * @throws Exception
	 */
	private void reStore() throws Exception {
		// Loads the current region into GlobalVar.regionDoc before the views are rebuilt.
		Entities entities = Entities.getInstance(this);
		com.jf.qszy.communal.GlobalVar.regionDoc = entities.getCurRegion();
		CurrentRegion regionDoc = com.jf.qszy.communal.GlobalVar.regionDoc;
		
		initial();			
		// The fragment survives recreation in the FragmentManager, so it is looked up rather than
		// created; that keeps a later initialNew from adding a second one.
		mFGuiding = (InGuidingFragment) mFm.findFragmentById(R.id.ll_in_guiding);	
	}
	
	

	/**
	 * 获取先前登录用户的信息
	 * */
	private void autologin() {
		
		// Reads the stored "time" string from preferences named after the package, falling back to
		// a fixed default when it is missing or empty.
		SharedPreferences settings = this.getSharedPreferences(
				this.getPackageName(), Context.MODE_PRIVATE);
		String stime = "2015-09-10 08:00:00";
		if (settings != null) {
		    stime = settings.getString("time", "");
		}
		if ((stime.isEmpty()) || ("".equals(stime))) {
			stime = "2015-09-10 08:00:00";
		}
		Calendar calendar = Calendar.getInstance();

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			// A string that fails to parse returns early, which skips loading the device record
			// and starting the board responses service.
			Date da = dateFormat.parse(stime);
			float f = (calendar.getTime().getTime() - da.getTime()) / 86400000L;
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			// Replaces GlobalVar.handDevice, whose coordinates initLocation filled, with the
			// stored record, then starts the board responses service; any failure is ignored.
			com.jf.qszy.communal.GlobalVar.handDevice = Myadt_Touristinfo_DbOpenhelp.gethandevice();
			Intent responsesIntent = new Intent(this, BoardResponsesService.class);
			startService(responsesIntent);
		} catch (Exception ex) {
			
		}
	}

	/**
	 * A single Toast is reused: later calls change its text and show it again, so quick messages
	 * replace each other instead of queueing.
	 */
	private void showToast(int data) {
		if (mToast == null) { 
			mToast = Toast.makeText(this, data, Toast.LENGTH_LONG);
		} else {
			mToast.setText(data);
		}
		mToast.show();
	}
	
	private void showToast(String data) {
		if (mToast == null) { 
			mToast = Toast.makeText(this, data, Toast.LENGTH_LONG);
		} else {
			mToast.setText(data);
		}
		mToast.show();
	}
	
	private void dismissToast() {		
		if(mToast != null)
			mToast.cancel();
	}
	
	private void MySleep(int time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
	}
	
	private AccessHandler<List<BoardResponse>> mBoardResponsesHandler = new AccessHandler<List<BoardResponse>>() {

		@Override
		public void onGot(List<BoardResponse> obj) {
			
		}

		@Override
		public void onGettingFailed(Exception ex) {
			
		}
		
	};
	// version handler
	private AccessHandler<Version> mVersionHandler = new AccessHandler<Version>() {
		@Override
		public void onGot(Version obj) {
			// The alertor is created once and updated on later results; an exception from any step
			// shows the version-check-failed toast.
			try {
				if(mVersionAlertor == null)
					mVersionAlertor = new VersionUpgradeAlertor(MainActivity.this, obj);
				else
					mVersionAlertor.setOnlineVersion(obj);
				
				if(!mVersionAlertor.checkAndUpgrade()){
					// dbchecker supposed to be start here
					
					if(mDBUpgradingGetting != null)
						mDBUpgradingGetting.quit();
					
					if(mDBCheckFuture != null)
						mDBCheckFuture.cancel(true);
					
					if(mDBChecker == null)
						mDBChecker = new DBChecker(MainActivity.this);
					
					mDBUpgradingGetting = new Getting<DataPackInfo>(mDBChecker, mDBUpgradingHandler);
					mDBCheckFuture = mExecutorService.submit(mDBUpgradingGetting);			
				}				
			} catch (Exception ex) {
				showToast(R.string.checknewversionfailed);
			}
		}

		@Override
		public void onGettingFailed(Exception ex) {
			String errMsg = "检查最新版本失败，" + ex.getMessage();

		}
	};
	
	/**
	 * Receives the DataPackInfo from DBChecker; the alertor is created once and updated
	 * afterwards, and a failure shows the error message in a toast.
	 */
	private AccessHandler<DataPackInfo> mDBUpgradingHandler = new AccessHandler<DataPackInfo>(){

		@Override
		public void onGot(DataPackInfo dataPack) {
			try {
				if(mDataAlertor == null)
					mDataAlertor = new DataUpgradeAlertor(MainActivity.this, dataPack);
				else
					mDataAlertor.setDataPack(dataPack);
				mDataAlertor.checkAndUpgrade();
			} catch (Exception ex) {
				String errMsg = "更新数据失败，" + ex.getMessage();
				showToast(errMsg);
			}
		}

		@Override
		public void onGettingFailed(Exception ex) {
			String errMsg = "检查最新数据失败，" + ex.getMessage();

		}
	};
	

			
}
