/*
 * Keeps the shared user position in GlobalVar.handDevice and GlobalVar.userLoc current. It uses
 * the Baidu LocationClient configured in onCreate, or, when GlobalVar.GuildingSwitch is 3 or more,
 * the simulated point in GlobalVars. onStartCommand starts two loops: a Timer thread that loads
 * scene types and requests a fix every five minutes, and refreshTask on handlerTimerRefresh, which
 * reacts to a new scenic region and reposts itself at the same interval. MyLocationListener writes
 * each accepted fix and stops the client after two of them.
 */
package com.jf.qszy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.Scene;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.scenic.ScenesClient;
import com.jf.qszy.util.AdtCache;
import com.jf.qszy.util.DialogTipsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class BDLocationService extends Service {

	private static int delay = 1000;
	private static int period = 1000;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * True means the timer loop is running: startTimer sets it and stopTimer clears it.
	 * onStartCommand starts work only while it is false, so repeated start commands add no further
	 * loops.
	 */
	private boolean isStop = false;
	/**
	 * Interval of 300000 ms, or five minutes, used both for the timer loop's sleep and for
	 * refreshTask's repost.
	 */
	private final int TIMER_REFRESH = 300000;
	private BDLocation startLoc = null;
	private AdtCache adtCache = null;
	private ArrayList<Map<String, Object>> mSceneMaps = null;
	private Map<String, Integer> mSceneTypes = null;
	private Getting<List<Scene>> mGetting = null;
	private Future<?> mFuture = null;
	private ScenesClient mClient = null;
	private ExecutorService mExecutorService = null;
	/**
	 * Region for which the region check last fired; the check fires again only after
	 * currentScenicRegion differs from it.
	 */
	private String lastSceneId = "shangyigejingqu";
	private LocationClient locationClient = null;
	/**
	 * Built while the service is constructed on the main thread, so refreshTask and the vibration
	 * stop run on the main looper.
	 */
	private Handler handlerTimerRefresh = new Handler();

	public BDLocationService() {
	}

	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(getApplicationContext());
		// 声明LocationClient类
		locationClient.registerLocationListener(myListener);
		// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式
		option.setPriority(2);

		// 设置定位优先级
		option.setCoorType("bd09ll");
		// 设置坐标类型
		locationClient.setLocOption(option);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isStop == false) {
			startTimer();
			// This runs on the handler's looper. The vibration in run() is stopped 1.3 s later on it.
			handlerTimerRefresh.postDelayed(refreshTask, 5);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			String csr = GlobalVars.getVars().currentScenicRegion;
			// mSceneTypes is filled by the timer thread. Until that has happened, the region
			// check is skipped.
			if (GlobalVars.getVars().gWithinScense
					&& !lastSceneId.equals(csr)
					&& GlobalVar.GuildingSwitch == 3
					&& mSceneTypes != null
					&& Integer.valueOf(2).equals(mSceneTypes.get(csr))) {
				// 弹出提示框，没有导览数据，请先下载。
				if (!Entities.getInstance(
						BDLocationService.this.getApplicationContext())
						.scenicGuideDataDownloaded(csr)) {
					DialogTipsUtil.showBox(
							BDLocationService.this.getApplicationContext(),
							R.string.tips, android.R.drawable.ic_dialog_info,
							R.string.noguidingdata, 0);
					/* 获取系统震动服务 */
					final Vibrator vibrator = (Vibrator) BDLocationService.this
							.getSystemService(BDLocationService.VIBRATOR_SERVICE);
					// Repeat index 0 loops the pattern without end, so the delayed cancel() is
					// what stops it.
					vibrator.vibrate(new long[] { 50, 100 }, 0);
					handlerTimerRefresh.postDelayed(new Runnable() {
						@Override
						public void run() {
							vibrator.cancel();
						}
					}, 1300);
				} else {
					// Guide data is already present, so the switch moves to 4, which sends later
					// runs into the simulated-point branch below.
					GlobalVar.GuildingSwitch = 4;
				}
				lastSceneId = GlobalVars.getVars().currentScenicRegion;
			}
			if (GlobalVar.GuildingSwitch < 3) {
				if (!locationClient.isStarted())
					locationClient.start();
				if (locationClient != null && locationClient.isStarted()) {
					locationClient.requestLocation();
				}
			} else {//如果是模拟使用模拟数据设置手持设配与当前窗体点
				double lg = GlobalVars.getVars().currentPoint.longitude;
				double la = GlobalVars.getVars().currentPoint.latitude;
				GlobalVar.handDevice.setLongitude(lg);
				GlobalVar.handDevice.setLatitude(la);
				GlobalVar.userLoc.setX(lg);
				GlobalVar.userLoc.setY(la);
				GlobalVar.userLoc.setZ(0);
			}

			// Reposting keeps refreshTask running every five minutes until onDestroy removes it.
			handlerTimerRefresh.postDelayed(refreshTask, TIMER_REFRESH);
		}

	};

	public void onDestroy() {
		handlerTimerRefresh.removeCallbacks(refreshTask);
		locationClient.stop();
		super.onDestroy();

		if (isStop == true) {
			Log.i("T", "服务停止");

		}
		stopTimer();
	}

	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		isStop = true;
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Loops inside a single run that starts after delay 1000 ms and keeps the one
					// Timer thread busy, so the 1000 ms period never starts a second run.
					// Timer.cancel does not interrupt the sleep, so after stopTimer the loop ends
					// when its current sleep finishes.
					do {

						try {
							// Loaded on this background thread; a failure is ignored and leaves
							// the field null, so the next pass tries again.
							if (mSceneTypes == null) {
								try {
									mSceneTypes = Entities
											.getInstance(
													getApplicationContext())
											.getSceneTypes(
													GlobalVar.regionDoc
															.getRegionId());
								} catch (Exception e) {
								}
							}

							locationClient.start();
							if (null != locationClient && locationClient.isStarted()) {
								locationClient.requestLocation();
							} 
							Thread.sleep(TIMER_REFRESH);

						} catch (InterruptedException e) {
						}
					} while (isStop);
				}

			};
		}
		if (mTimer != null && mTimerTask != null) {
			mTimer.schedule(mTimerTask, delay, period);
		}

	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		isStop = false;
	}

	private void showinfo(final String msg) {
		// Posts to the main looper so the toast can be requested from the timer thread.
		Handler mainHandler = new Handler(Looper.getMainLooper());

		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BDLocationService.this.getApplicationContext(),
						msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 通过百度API实主要现定位的类，通过此类可多次重启locationClient
	 *
	 */
	public BDLocationListener myListener = new MyLocationListener();

	public class MyLocationListener implements BDLocationListener {
		@Override
		/**
		 * 定位结果调用
		 */
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {

				// The first fix of a round is always taken, but a later one only with a reported
				// radius of 20 or less. For example, a second fix with radius 50 triggers a new
				// request, while one with radius 15 ends the round.
				if (startLoc == null
						|| (location.hasRadius() && location.getRadius() <= 20)) {
					GlobalVar.handDevice.setLongitude(location.getLongitude());
					GlobalVar.handDevice.setLatitude(location.getLatitude());
					GlobalVar.userLoc.setX(location.getLongitude());
					GlobalVar.userLoc.setY(location.getLatitude());
					GlobalVar.userLoc.setZ(0);
					try {// 延迟三秒进行数据回显
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// After the second accepted fix, startLoc returns to null and the client stays
					// stopped until the timer or refreshTask starts it again.
					if (startLoc == null) {// 串行启动2次定位。一旦回调则关闭
						startLoc = location;
						locationClient.requestLocation();
					} else {
						startLoc = null;
						locationClient.stop();
					}
				} else {
					locationClient.requestLocation();
				}
			}
		}
	}
}
