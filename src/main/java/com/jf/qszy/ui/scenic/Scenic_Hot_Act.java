/*
 * Shows the must-visit spots of one region as a swipeable pager of Scenic_Hot_Fragment pages. The
 * spot list comes from AdtCache or from a DataRequestTask and reaches the handler as a what-1
 * message. The handler parses it, caches non-empty results, builds one fragment per spot and only
 * then calls initView; an empty list finishes the activity with a toast. Audio previews go through
 * guideplay, which plays on the bound PlayService and polls with a Timer. Page changes and
 * onDestroy stop playback and cancel that timer.
 */
package com.jf.qszy.ui.scenic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.JsonDatas;
import com.jf.qszy.entity.ScenicSpot;
import com.jf.qszy.task.DataRequestTask;
import com.jf.qszy.task.GuideAudition;
import com.jf.qszy.task.GuideAuditionStatus;
import com.jf.qszy.util.AdtCache;
import com.jf.qszy.voiceplayer.service.PlayListItemInfo;
import com.jf.qszy.voiceplayer.service.PlayService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 必游景点 
 */
public class Scenic_Hot_Act extends FragmentActivity implements GuideAudition{
	private ViewPager mPager = null;
	/**
	 * Filled by the handler before initView runs; the pager adapter reads this same list.
	 */
	private ArrayList<Fragment> fragments = null;
	private RelativeLayout container = null;
	private RelativeLayout btnBack = null;

	private ArrayList<ScenicSpot> scenicSpots = null;  //景区实体
    /**
     * The status callback from the latest guideplay call; it receives playstatus(1) when playback
     * stops or the page changes.
     */
    public  GuideAuditionStatus auditionStatus = null;
	private AdtCache adtCache;
	int duration;
	private String regId = ""; 
	private String spId = "";
	private Timer timer;
	
	/**
	 * With spId appended, this also forms the cache key for the spot list.
	 */
	private String url = GlobalVar.texturl3+"Scenic/GetEssenceScenic";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.scenic_hot_act);
        //获取Intent对象传递regId和spId
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			regId = bundle.getString("regId","hunan.zhangjj");
			spId = bundle.getString("spId","hunan.zjjgjslgy");
		}else{
			regId = "hunan.zhangjj";
			spId = "hunan.zjjgjslgy";
		}
		
    	// serviceRef is still null when onCreate runs, so each creation binds. With flags 0 (no
    	// BIND_AUTO_CREATE), the connection completes only once the service has been created by
    	// some other means.
    	if(serviceRef == null){
    		Intent intent = new Intent(Scenic_Hot_Act.this,PlayService.class);			
		    bindService(intent, mConnection,0);
		    isBinder = true;
    	}		      	
		// Must be assigned before getSpotsDatas, which checks the cache first.
		adtCache = AdtCache.get(GlobalVar.cachePath, "cache");
		getSpotsDatas();
	}
	
	private void getSpotsDatas(){
		// Cached JSON is posted rather than handled inline, so both sources reach the same handler
		// branch.
		if (adtCache.getAsString(url+spId) != null) {
			Message msg = handler.obtainMessage();
			msg.obj = adtCache.getAsString(url+spId);
			msg.what = 1;
			handler.sendMessage(msg);		
		}else{
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("regId",regId));				
			param.add(new BasicNameValuePair("spId",spId));
			
		    DataRequestTask requestTask = new DataRequestTask(param,this);
	        requestTask.setHandler(handler);
			requestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
		}
	}

	private void initView(){
		mPager = (ViewPager) findViewById(R.id.mustgo_spots_pager);
        container = (RelativeLayout)findViewById(R.id.pager_layout);
        btnBack = (RelativeLayout)findViewById(R.id.btn_back);
		
		MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
		// Keeps one page on each side of the current page alive.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(pagerAdapter);	
		
		// Forwards touches on the surrounding container to the pager, so swipes that start on the
		// container also move the pages.
		container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mPager.dispatchTouchEvent(event);
			}
		});
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if(container!=null){
					container.invalidate();
				}
			}

			//页面切换时，关闭之前打开的录音
			@Override
			public void onPageSelected(int arg0) {
				// Switching pages stops any playing preview along with its polling timer, and
				// sends status 1 to the last callback even if nothing was playing.
				if(serviceRef != null && serviceRef.isPlaying()){
					serviceRef.stop();
					timerCancel();
				}
				
				if(auditionStatus != null){					
					auditionStatus.playstatus(1);
				}
			}});
			
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}			
		});		
	}
	
	/**
	 * Serves pages straight from the supplied list; the one-argument constructor leaves fragments
	 * null, so getCount needs the two-argument constructor.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments = null;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Left empty so that pages leaving the offscreen window are not detached and keep their
		 * fragments.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * PagerAdapter 在notifyDataSetChanged时刷新ITEM的处理逻辑
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
		
	//解析JSON
	private void parseJson(String jsonStr){
		Gson gson = new Gson();
		// Resetting to an empty list first means a non-success flag yields an empty list rather
		// than old spots or null. The info field is re-serialized and parsed through a TypeToken
		// to get a typed list.
		scenicSpots = new ArrayList<ScenicSpot>();
		JsonDatas jsonDatas = gson.fromJson(jsonStr, JsonDatas.class);
		if(jsonDatas.getSuccflag().equals("success")){
			scenicSpots = gson.fromJson(gson.toJson(jsonDatas.getInfo()),
				    new TypeToken<List<ScenicSpot>>() {}.getType());  //使用TypeToken解析List泛型对象
		}

	}
 	
 	/**
 	 * 更新数据到UI
 	 */
 	
	Handler handler = new Handler(){		
         public void handleMessage(Message msg) {
             switch(msg.what){
             case 1:
             	String jsonStr = (String)msg.obj;
             	parseJson(jsonStr);
             	// Only non-empty results are cached, so an empty answer is fetched again on the
             	// next visit.
             	if (!scenicSpots.isEmpty() && adtCache.getAsString(url+spId) == null) {
             		adtCache.put(url+spId, jsonStr, GlobalVar.cacheTime);
             	}
             	fragments = new ArrayList<Fragment>();
      	   	    // Each fragment receives its position and its spot; the list is built before the
      	   	    // empty check below.
      	   	    for(int i = 0;i < scenicSpots.size();i++){
      	   	    	Scenic_Hot_Fragment fragment = Scenic_Hot_Fragment.newInstance(i, scenicSpots.get(i));
      	   	    	fragments.add(fragment);
      	   	    }
             	if (scenicSpots.isEmpty()) { // 没有必游景点：与游玩攻略一样提示暂无内容
             		Toast.makeText(getApplicationContext(), "暂无内容，敬请期待！", Toast.LENGTH_LONG).show();
             		finish();
             		break;
             	}
             	initView();
             	break;
             }
         }
    };
    
	/**销毁的方法**/

    //播放服务的引用	
	private PlayService serviceRef = null;
	private boolean isBinder = false;

	@Override
	protected void onDestroy() {
		//解绑与播放服务的绑定
		if(serviceRef != null && serviceRef.isPlaying()){
			serviceRef.stop();
		}//end if 
		
		// isBinder is set whenever bindService was called, so unbinding pairs with that call even
		// if onServiceConnected never ran.
		if(isBinder){
			unbindService(mConnection);
		}//end if	
		timerCancel();
		super.onDestroy();
	}//end onDestroy
	
	private ServiceConnection mConnection = new ServiceConnection() {			
		@Override
		public void onServiceDisconnected(ComponentName name) {		
			serviceRef = null;			
		}//end onServiceDisconnected
		//service连接
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {			
			// The binder is cast to PlayService's own binder type to reach the service object
			// directly.
			serviceRef = ((PlayService.PlayServiceBinder)service).getService();						
		}//end onServiceConnected
	};//end mConnection

	@Override
	public void guideplay(List<PlayListItemInfo> audition_list,GuideAuditionStatus audition) {

		auditionStatus = audition;		
		//根据服务是否播放显示播放状态
		if(serviceRef!=null && audition_list.size()>0){
			if(serviceRef.isPlaying()){
				serviceRef.stop();
			}else{
				serviceRef.initPlayListItems(audition_list);
				serviceRef.play(0);
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					
					@Override
					public void run() {
						if(!serviceRef.isPlaying()){
							auditionStatus.playstatus(1);
							timer.cancel();
							timer.purge();
						}
						
					}
				};
				timer.schedule(tt, 2000, 1000);
			}
		}//end if						
	}
	
	/**
	 * Cancels and purges the current timer; with no timer, or one already cancelled, the call has
	 * no further effect.
	 */
	private void timerCancel(){
		if(timer !=null){
			timer.cancel();
			timer.purge();
		}
	}
	
}
