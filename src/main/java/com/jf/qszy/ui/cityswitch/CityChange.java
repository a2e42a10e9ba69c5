/*
 * Lets the user pick a scenic region to switch to, showing regions grouped by province in a list,
 * the chosen group's regions in a grid, and recommended regions as pages of a ViewPager. Data
 * comes from the local database when the cache is empty, otherwise from the server on a background
 * thread or from cached JSON. Every result reaches the UI through mHandler messages: 1 carries
 * JSON text, 2 carries a region to initialise, 3 means the lists are already built. List, grid,
 * pager and search dialog picks all go through change(), which downloads the region's package or
 * runs InitialTask, which finishes the activity with RESULT_OK on success.
 */
package com.jf.qszy.ui.cityswitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.CityBean;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.JsonDatas;
import com.jf.qszy.entity.RegionDocs;
import com.jf.qszy.task.DownLoadDBTask;
import com.jf.qszy.ui.MyLoading;
import com.jf.qszy.util.AdtCache;
import com.jf.qszy.util.Initializer;
import com.jf.qszy.util.NetUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 景区内切换新的景区
 *
 */
public class CityChange extends Activity implements BDLocationListener{
	private final String TAG="CityChange";
	private ViewPager mPager;
	private LinearLayout mViewPoints;
	private ListView mListView=null;
	private GridView mGridView=null;
	private TextView mBtnLocation=null;
	private TextView mBtnSearch=null;
	private TextView cityName=null;
	private RelativeLayout mCurrentlayout=null;
	/**
	 * Province groups shown in the list view, with an optional "热门" group at index 0; parseJson
	 * replaces this list object, so listeners read the field when they fire.
	 */
	private List<CityBean> citylist=null;
	/**
	 * Recommended regions, one pager page each; on the database path this same list object is also
	 * the "热门" group's region list.
	 */
	private List<RegionDocs> recommendlist=null;
	private CityListViewAdapter mListViewAdapter=null;
	private CityGridViewAdapter mGridViewAdapter=null;
	private MyPagerAdapter pagerAdapter=null;
	
	protected LocationClient _locationClient;	
	private BDLocation _location;
	
	/**
	 * Passed to MyItemClickListener so one listener class can tell list clicks from grid clicks.
	 */
	public final int CLICK_VIEW_TYPE_LISTVIEW=1;
	public final int CLICK_VIEW_TYPE_GRIDVIEW=2;
	private ImageView imageView;
	/**
	 * One indicator dot per recommended page, rebuilt by initAllItems; onPageSelected indexes it
	 * by page position, so its length must match the pager's page count.
	 */
	private ImageView[] imageViews;
	/**
	 * The same list object is held by MyPagerAdapter, so clearing and refilling it, then notifying
	 * the adapter, updates the pager.
	 */
	private ArrayList<View> mRecommendItems=new ArrayList<View>();
	private  AdtCache adtCache=null;
	private String savePath=GlobalVar.basePackageDataPath;
	private Toast mToast=null;
	private MyLoading loadingDialog;
	/** 初始化任务 */
	private InitialTask mInitialTask = null;
	/**
	 * A second back press within this many milliseconds of the first leaves the screen; -1 below
	 * means no earlier press.
	 */
	private final long BACK_TO_FINISH_DURATION = 2500;
	private long mLastBackPressedMoment = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citychange);
		// The cache must be opened before getCityCacheDatas, which reads it; its messages are
		// handled only after onCreate returns, since they go through the main thread's queue.
		adtCache=AdtCache.get(GlobalVar.cachePath,"cache"); 
		
		initView();
		
		getCityCacheDatas();//获取景区数据。
	}

	private void initView() {
		citylist=new ArrayList<CityBean>();
		recommendlist=new ArrayList<RegionDocs>();
		mPager = (ViewPager) findViewById(R.id.city_recommend_pager);
		mViewPoints = (LinearLayout) findViewById(R.id.city_recommend_point_layout);
		mListView=(ListView)findViewById(R.id.city_lv);
		mGridView=(GridView)findViewById(R.id.city_gv);
		mBtnLocation=(TextView)findViewById(R.id.city_btnlocation);
		mBtnSearch=(TextView)findViewById(R.id.city_btn_search);
		cityName=(TextView)findViewById(R.id.city_name);
		mCurrentlayout=(RelativeLayout)findViewById(R.id.city_current_layout);
		
		// The current-region row only closes the screen when a region is already selected;
		// otherwise it gets no click listener.
		if(GlobalVar.regionDoc!=null){
			cityName.setText(GlobalVar.regionDoc.getName());
			mCurrentlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		
		mBtnLocation.setOnClickListener(new OnClickListener() {// 定位
			@Override
			public void onClick(View v) {
				initBDLocationClient();
			}
		});
		
		mBtnSearch.setOnClickListener(new OnClickListener() {// 搜索
			@Override
			public void onClick(View v) {
				// The dialog gets the citylist object held at click time; a region chosen there
				// takes the same change() path as a grid click.
				CitySearch citySearch = new CitySearch(
						CityChange.this, citylist,R.style.searchdialog,
						new CitySearch.OnCityChange() {
							@Override
							public void onChange(RegionDocs doc) {
								change(doc);
							}
						});
				citySearch.show();
			}
		});
		
		mListView.setOnItemClickListener(new MyItemClickListener(CLICK_VIEW_TYPE_LISTVIEW));
		mGridView.setOnItemClickListener(new MyItemClickListener(CLICK_VIEW_TYPE_GRIDVIEW));
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each pass marks the selected dot pressed and resets the other dots, so only the
				// dot at position ends up pressed.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position].setBackgroundResource(R.drawable.point_pressed);
					// 不是当前选中的page，其小圆点设置为未选中的状态
					if (position != i) {
						imageViews[i].setBackgroundResource(R.drawable.point_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Loads region data in this order: database when the cache holds no "cityDatas"; else server
	 * with the cached version number if online, or cached JSON if offline; else server with "0".
	 */
	private void getCityCacheDatas(){
		if(adtCache.getAsString("cityDatas")==null){//缓存中没有数据时，先读取数据库中的景区数据
			List<RegionDocs> docs=null;
			try {
				docs= Entities.getInstance(getApplicationContext()).queryAllCitys("");
			} catch (Exception e) {}
			if(docs!=null&&docs.size()>0){			
				citylist.clear();
				recommendlist.clear();
				List<RegionDocs> docsTemp=new ArrayList<RegionDocs>();
				String provinceNameTemp="";
				for(RegionDocs rd:docs){
					// Assumes rows come sorted by province: a group is closed each time the
					// province name differs from the previous row, so provinces A,A,B give groups
					// A(2) and B(1), while A,B,A would give A twice.
					if(!"".equals(provinceNameTemp)&&!provinceNameTemp.equals(rd.getProvinceName())){
						CityBean cb=new CityBean();
						cb.setName(provinceNameTemp);
						cb.setRegionDocs(docsTemp);
						citylist.add(cb);
						docsTemp=new ArrayList<RegionDocs>();
					}
					provinceNameTemp=rd.getProvinceName();
					docsTemp.add(rd);
					// Regions with a recommend value below 20 also go into the hot list; they stay
					// in their province group as well.
					if(rd.getRecommend()<20){
						recommendlist.add(rd);
					}
				
				}
				if(!provinceNameTemp.equals("")){
					CityBean cb=new CityBean();
					cb.setName(provinceNameTemp);
					cb.setRegionDocs(docsTemp);
					citylist.add(cb);
				}
				// The hot group goes to index 0 so it is the first list row and the grid's initial
				// contents.
				if(recommendlist.size()>0){
					CityBean cb=new CityBean();
					cb.setName("热门");
					cb.setRegionDocs(recommendlist);
					citylist.add(0,cb);
				}
				
				citylist.get(0).getRegionDocs();
			
				// Message 3 only binds adapters, because the lists were already built here.
				Message message=mHandler.obtainMessage();
				message.what=3;
				message.obj=null;
				mHandler.sendMessage(message);			
				return ;
			}
		}
		// Also reached when the database is empty or unreadable; with cached data but no cached
		// version number, everything is fetched again with "0".
		if(adtCache.getAsString("cityDatas")!=null&&adtCache.getAsString("cityproNo")!=null){
			if(NetUtil.isConnnected(this)){
				getCityDatas(adtCache.getAsString("cityproNo"));
			}else{		
				String jsonStr=adtCache.getAsString("cityDatas");
				Message message=mHandler.obtainMessage();
				message.what=1;
				message.obj=jsonStr;
				mHandler.sendMessage(message);				
			}
		}else{
			getCityDatas("0");
		}
	}
	
	/**
	 * Dots and page views are rebuilt from recommendlist; the adapter is created once and
	 * afterwards only notified, which works because it shares mRecommendItems.
	 */
	private void addRecommendView(){
		if(mViewPoints!=null){
			mViewPoints.removeAllViews();
		}
		if(mRecommendItems.size()>0){
			mRecommendItems.clear();
		}
		initAllItems(recommendlist);
		if(pagerAdapter==null){		
			pagerAdapter=new MyPagerAdapter(mRecommendItems);
			if(mRecommendItems.size()>0){
				mPager.setOffscreenPageLimit(0);			
			}
			mPager.setAdapter(pagerAdapter);			
		}else{
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
		
	/**
	 * The request runs off the main thread; the result comes back as message 1 to mHandler.
	 */
	private void getCityDatas(String proNo) {
		MyThread myThread = new MyThread(proNo);
		myThread.start();
	}

	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		// Runs on the main thread, so adapters and views are only touched here, never in MyThread
		// or the download task.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String s=(String)msg.obj;
				// A reply containing exactly {"succflag":"OK"} is replaced by the cached JSON
				// before parsing; parseJson itself only accepts a "success" flag.
				if(s.contains("{\"succflag\":\"OK\"}")){
					s=adtCache.getAsString("cityDatas");
				}
				parseJson(s);
				mListViewAdapter = new CityListViewAdapter(CityChange.this,citylist, R.layout.city_listviewitem);
				mListView.setAdapter(mListViewAdapter);
				if(citylist.size()>0&&citylist.get(0).getRegionDocs().size()>0){
					// The grid starts with the first group's regions, which is the hot group
					// whenever it exists.
					mGridViewAdapter = new CityGridViewAdapter(CityChange.this,citylist.get(0).getRegionDocs(), R.layout.city_gridviewitem);
					mGridView.setAdapter(mGridViewAdapter);
				}
				addRecommendView();				
				break;
			case 2:
				// Posted by change() for a region already downloaded; DownLoadDBTask also receives
				// this handler.
				RegionDocs rd=(RegionDocs)msg.obj;
				mInitialTask = new InitialTask(CityChange.this, rd);
				mInitialTask.execute();				
				break;
			case 3:
				mListViewAdapter = new CityListViewAdapter(CityChange.this,citylist, R.layout.city_listviewitem);
				mListView.setAdapter(mListViewAdapter);
				if(citylist.size()>0&&citylist.get(0).getRegionDocs().size()>0){
					mGridViewAdapter = new CityGridViewAdapter(CityChange.this,citylist.get(0).getRegionDocs(), R.layout.city_gridviewitem);
					mGridView.setAdapter(mGridViewAdapter);
				}
				addRecommendView();	
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches one province-region document list for a version number; only an HTTP 200 reply is
	 * posted, and any failure is dropped, so the lists simply stay as they were.
	 */
	class MyThread extends Thread {
		String proNo="";
		public MyThread(String proNo) {
			this.proNo=proNo;
		}
		@Override
		public void run() {
			String httpUrl = GlobalVar.texturl3+ "Scenic/GetProvinceRegionDocs?proNo="+proNo;// urlStr
			HttpGet httpRequest = new HttpGet(httpUrl);// http对象
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					Message message=mHandler.obtainMessage();
					message.what=1;
					message.obj=strResult;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
			}
			super.run();
		}
	}

	/**
	 * Adds one page view and one 20x20 dot per region, appending to mRecommendItems; the first dot
	 * starts pressed to match page 0.
	 */
	private void initAllItems(List<RegionDocs> list) {
		imageViews = new ImageView[list.size()];
		for (int i = 0; i < list.size(); i++) {
			mRecommendItems.add(initPagerItem(list.get(i)));
			imageView = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(10, 0, 10, 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_pressed);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			mViewPoints.addView(imageViews[i]);
		}
	}
	
	/**
	 * Labels the page "province·name" and loads the image only when the URL is not the empty
	 * string; MyPagerAdapter.instantiateItem later sets its own click listener on this view,
	 * replacing the one set here.
	 */
	private View initPagerItem(RegionDocs resure1) {
		final RegionDocs resurl=resure1;
		View layout = getLayoutInflater().inflate(R.layout.city_recommend_ivlayout, null);
		ImageView recommendImage=(ImageView)layout.findViewById(R.id.city_recommend_iv);
		TextView cityname=(TextView)layout.findViewById(R.id.city_recommend_name);
		cityname.setText(resurl.getProvinceName()+"·"+resurl.getName());	
		if(!"".equals(resurl.getUrljpg())){
			Picasso.with(this)
			.load(resurl.getUrljpg())
			.placeholder(R.drawable.city_image_empty)
			.error(R.drawable.city_image_empty)
			.into(recommendImage);
		}
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				change(resurl);
			}
		});
		return layout;
	}

	/**
	 * Only a "success" reply replaces the lists: info becomes the groups, info2 the recommended
	 * regions, and info3 is a version number. Each section is round-tripped through Gson to get
	 * typed lists. Cache and database are rewritten only when no version is cached or the cached
	 * one differs, e.g. cached "5" and reply "6".
	 */
	private void parseJson(String jsonStr) {
		Gson gson=new Gson();
		JsonDatas jsonDatas=gson.fromJson(jsonStr, JsonDatas.class);
		String succflag = jsonDatas.getSuccflag();
		if (succflag.equals("success")) {
			if (citylist.size() > 0) {
				citylist.clear();
			}
			// citylist is reassigned, so the clear above only empties the old list object.
			citylist = gson.fromJson(gson.toJson(jsonDatas.getInfo()), 
					new TypeToken<List<CityBean>>() {}.getType());
			
			if(recommendlist.size()>0){
				recommendlist.clear();
			}
			recommendlist= gson.fromJson(gson.toJson(jsonDatas.getInfo2()), 
					new TypeToken<List<RegionDocs>>() {}.getType());
			
			String cityproNo= jsonDatas.getInfo3();
			if(adtCache.getAsString("cityproNo")!=null){
				if(!adtCache.getAsString("cityproNo").equals(cityproNo)){
					adtCache.put("cityDatas", jsonStr, GlobalVar.cacheTime);
					adtCache.put("cityproNo", cityproNo, GlobalVar.cacheTime);
					insertDatas(citylist);
				}
			}else{
				adtCache.put("cityDatas", jsonStr, GlobalVar.cacheTime);
				adtCache.put("cityproNo", cityproNo, GlobalVar.cacheTime);
				insertDatas(citylist);
			}			
		}
		
	}

	/**
	 * Flattens every group except "热门", so hot regions, which also sit in their province group,
	 * are not inserted twice; a failed insert is only printed.
	 */
	private void insertDatas(List<CityBean> list){
		List<RegionDocs> datalist=new ArrayList<RegionDocs>();
		for(CityBean bean:list){
			if(!bean.getName().equals("热门")){
				List<RegionDocs> rlist=bean.getRegionDocs();
				datalist.addAll(rlist);
			}	
		}	
		try {
			Entities.getInstance(getApplicationContext()).insertCityDatas(datalist);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//下载景区数据包
	private void doDownLoadWork(RegionDocs docs) {
		// The region id, its package URL and savePath describe the file for DownLoadDBTask; the
		// task also gets mHandler and the region itself.
		DownloadFileBean bean = new DownloadFileBean();
		bean.setSpotId(docs.getRegionId()); 
		bean.setDownloadUrl(docs.getDownloadUrl());
		bean.setFileSaveDir(savePath);
		DownLoadDBTask task = new DownLoadDBTask(bean, this);
		task.setmHandler(mHandler);
		task.setDocs(docs);
		task.execute();
	}
	
	/**用户选择切换景区 */
	private void change(RegionDocs obj) {
		try { 
			boolean isLocalRegon=Entities.getInstance(getApplicationContext()).queryDownloadRecord(obj.getDownloadUrl());
			if(isLocalRegon){
				if(GlobalVar.regionDoc!=null){
					if(!GlobalVar.regionDoc.getRegionId().equals(obj.getRegionId())){
						Message message=mHandler.obtainMessage();
						message.what=2;
						message.obj=obj;
						mHandler.sendMessage(message);
					}else{
						finish();
					}
				}else{
					Message message=mHandler.obtainMessage();
					message.what=2;
					message.obj=obj;
					mHandler.sendMessage(message);
				}							
			}else{
				if(!obj.getDownloadUrl().isEmpty()){
					doDownLoadWork(obj);
				}else{
					Toast.makeText(getApplicationContext(), "该城市即将开通，敬请期待！",Toast.LENGTH_LONG).show();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog is reused while shown; stopProgressDialog nulls it, so the next start builds a
	 * new one.
	 */
	private void startProgressDialog() {
		if (loadingDialog == null) {
			loadingDialog = new MyLoading(this,R.style.mydialog);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.show();
	}
	
	private void stopProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**类似用于启动一个后台Service ，用于初始化 */
	class InitialTask extends AsyncTask<String, Void, Initializer.InitialResult> {
		Context context;
		boolean isUpdate = false;
		RegionDocs mDocs;
		/**构造函数 */
		public InitialTask(Context context, RegionDocs mDocs) {
			super();
			this.context = context;
			this.mDocs = mDocs;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected Initializer.InitialResult doInBackground(String... params) {
			Initializer.InitialResult initi = null;
			try {   
				// An existing current-city record is updated, keyed by the id of
				// GlobalVar.regionDoc; otherwise one is inserted. Any exception here leaves the
				// result null.
				int size=Entities.getInstance(context).queryCurrentCity();
				if(size>0){
					isUpdate=Entities.getInstance(context).updateCurrentCity(GlobalVar.regionDoc.getRegionId(),mDocs);
				}else{
					Entities.getInstance(context).insertCurrentCity(mDocs);
				}			
				String downloadUrl = mDocs.getDownloadUrl();
				// Takes the file name from the URL's path, e.g. a path ending in "/files/abc.zip"
				// gives "abc.zip".
				String downloadedFileName = new File(new URL(downloadUrl).getFile()).getName();
				Initializer initializer = Initializer.getInstance(context);
				initializer.setDownloadZipFileName(downloadedFileName);
				initi = initializer.initial();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return initi;
		}

		@Override
		protected void onPostExecute(Initializer.InitialResult result) {
			// Any other result, including null from an exception, only closes the dialog and
			// leaves the user on this screen.
			if (result == Initializer.InitialResult.INITIALIZED) {
				try {
					Intent it = new Intent();
					CityChange.this.setResult(RESULT_OK,it);
					stopProgressDialog();
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					stopProgressDialog();
				}
			}else{
				stopProgressDialog();
			}
			super.onPostExecute(result);
		}
		/** 任务取消时关闭加载框 */
		@Override
		protected void onCancelled() {
			stopProgressDialog();
			super.onCancelled();
		}
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		if(location!=null){
			_location=location;
			if(_location.getCity()==null){
				_locationClient.requestLocation();
			}else{
				String province=_location.getProvince();
				_location.getCity();
				_locationClient.stop(); 
				int i=0;		
				if(citylist!=null){
					for(CityBean cb:citylist){
						String pn1= cb.getName()+"省";
						String pn2= cb.getName()+"市";
						if(pn1.equals(province)||pn2.equals(province)){
							mListViewAdapter.setSelectItem(i);
							mListViewAdapter.setSelectName(cb.getName());
							mListViewAdapter.notifyDataSetInvalidated();
							if(citylist.get(i).getRegionDocs().size()>0){
								mGridViewAdapter = new CityGridViewAdapter(CityChange.this,citylist.get(i).getRegionDocs(), R.layout.city_gridviewitem);
								mGridView.setAdapter(mGridViewAdapter);
							}
						}
						i++;
					}
				}
			}
		}	
	}
	

	/**
	 * 重新定位
	 */
	protected void initBDLocationClient() {
		// Any earlier client is stopped and unregistered first, so only one client reports to this
		// listener; the 30 s scan interval ends once a city is found.
		LocationClientOption locOption=new LocationClientOption();
		locOption.setCoorType("bd09ll");// 设置返回经纬度坐标类型
		locOption.setLocationMode(LocationMode.Battery_Saving);// 设置定位模式
		locOption.setOpenGps(true);
		locOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locOption.setScanSpan(30*1000);// 设置发起定位请求的间隔时间为30秒
		if(_locationClient!=null){
			_locationClient.unRegisterLocationListener(this);
			_locationClient.stop();
		}
		_locationClient = new LocationClient(getBaseContext());		
		_locationClient.setLocOption(locOption);
		_locationClient.registerLocationListener(this); // 注册监听函数
		_locationClient.start();// 开始定位
		
	}
	
	
	
	class MyItemClickListener implements OnItemClickListener{

		/**
		 * Holds CLICK_VIEW_TYPE_LISTVIEW or CLICK_VIEW_TYPE_GRIDVIEW; any other value ignores
		 * clicks.
		 */
		int viewtype=0;
		public MyItemClickListener(int viewtype){
			this.viewtype=viewtype;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			switch (viewtype) {
			case CLICK_VIEW_TYPE_LISTVIEW:
				// A province row click highlights the row and rebinds the grid to that group's
				// regions.
				mListViewAdapter.setSelectItem(position);
				mListViewAdapter.setSelectName(citylist.get(position).getName());
				mListViewAdapter.notifyDataSetInvalidated();				
				mGridViewAdapter = new CityGridViewAdapter(CityChange.this,citylist.get(position).getRegionDocs(), R.layout.city_gridviewitem);
				mGridView.setAdapter(mGridViewAdapter);
				
				break;
			case CLICK_VIEW_TYPE_GRIDVIEW:
				// The region is taken from the grid's own adapter, so it matches what the grid
				// shows even after citylist changes.
				RegionDocs docs = (RegionDocs) parent.getItemAtPosition(position);
				if (docs != null) {
					change(docs);
				}
				break;
			default:
				break;
			}
		}
	}	

	//viewpager适配
	public class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> viewItems;

		public MyPagerAdapter(ArrayList<View> viewItems) {
			this.viewItems = viewItems;
		}

		@Override
		public int getCount() {
			return viewItems.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int cPos) {
			// The click listener replaces the one from initPagerItem and looks up recommendlist at
			// click time by page index.
			View layout = viewItems.get(cPos);
			((ViewPager) container).addView(layout);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					change(recommendlist.get(cPos));
				}
			});
			return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewItems.get(position));
		}
	}

	@Override
	protected void onDestroy() {
		if(mInitialTask != null) {
			if(!mInitialTask.isCancelled()) { 
				mInitialTask.cancel(true);
			}
    	}
		if(_locationClient!=null){
			_locationClient.unRegisterLocationListener(this);
			_locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// For example, a press at t then at t+2000 ms leaves; a second press at t+3000 ms only
		// records a new time.
		if (mLastBackPressedMoment >= 0 && (System.currentTimeMillis()-mLastBackPressedMoment) <= BACK_TO_FINISH_DURATION) {
			dismissToast();
			super.onBackPressed();
		} else {
			mLastBackPressedMoment = System.currentTimeMillis();
		}
	}

	/**
	 * A single Toast is reused, so a new message replaces the shown text instead of queueing
	 * another toast.
	 */
	private void showToast(int msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * Hides the shared toast so it does not stay on screen after the activity leaves.
	 */
	private void dismissToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}


}
