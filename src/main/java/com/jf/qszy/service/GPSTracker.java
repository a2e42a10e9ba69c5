/*
 * Keeps the app's global user position updated and reacts when the user enters a new scenic
 * region. The constructor reads a location at once and schedules refreshTask on a Handler, which
 * then reposts itself every five minutes. Each run, a changed region of type 2 while the guiding
 * switch is 3 either shows a tip with vibration or moves the switch to 4. Then, with the switch
 * below 3, it rereads the providers; otherwise it copies the global current point into the shared
 * device and user location objects. Provider positions pass through setGlobalLoc, which converts
 * them with the map SDK before writing the same globals. The listener callbacks are empty.
 */
package com.jf.qszy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.Scene;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.scenic.ScenesClient;
import com.jf.qszy.util.DialogTipsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GPSTracker extends Service implements LocationListener {

	private final Context mContext;
	/**
	 * Minimum movement in meters between updates, passed to requestLocationUpdates.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	/**
	 * 1000 * 60 * 1 = 60000 ms.
	 */
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;
	/**
	 * Last fix read by getLocation; null until a provider has one. Later calls keep it when the
	 * providers have none.
	 */
	Location location;

	double latitude;
	double longitude;

	private ArrayList<Map<String, Object>> mSceneMaps = null;

	/**
	 * Scene id to type; the refresh task acts only when this is non-null and maps the current
	 * region to 2.
	 */
	private Map<String, Integer> mSceneTypes = null;

	private Getting<List<Scene>> mGetting = null;

	private Future<?> mFuture = null;

	private ScenesClient mClient = null;

	private ExecutorService mExecutorService = null;

	protected LocationManager locationManager;

	/**
	 * 5 * 60 * 1000 = 300000 ms between refresh runs.
	 */
	private final int TIMER_REFRESH = 5 * 60 * 1000;

	/**
	 * Starts as a fixed string, so the first region id that differs from it is handled.
	 */
	private String lastSceneId = "shangyigejingqu";
	/**
	 * Handler() binds to the Looper of the constructing thread, so the tracker must be created on
	 * a thread that has one.
	 */
	private Handler handlerTimerRefresh = new Handler();

	public GPSTracker(Context context) {
		this.mContext = context;
		// The location is read synchronously first, then refreshTask is posted to run 5 ms later.
		getLocation();

		// timer
		handlerTimerRefresh.postDelayed(refreshTask, 5);
	}

	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {

			String csr = GlobalVars.getVars().currentScenicRegion;
			// Acts only once per region change: the current region must differ from the last one
			// handled.
			if (GlobalVars.getVars().gWithinScense && !lastSceneId.equals(csr)) {
				if (GlobalVar.GuildingSwitch == 3) {
					// Comparing with Integer.valueOf(2).equals avoids unboxing a null when the
					// region has no type entry.
					if (mSceneTypes != null && Integer.valueOf(2).equals(mSceneTypes.get(csr))) {
						boolean isSceneFolkerDownload = Entities.getInstance(
								getApplicationContext())
								.scenicGuideDataDownloaded(csr);
						if (isSceneFolkerDownload==true) {
							DialogTipsUtil.showBox(getApplicationContext(),
									R.string.tips,
									android.R.drawable.ic_dialog_info,
									R.string.noguidingdata, 0);
							// "vibrator" is the value of Context.VIBRATOR_SERVICE.
							Vibrator vibrator = (Vibrator) getSystemService("vibrator");
							// Repeat index 0 loops the pattern until cancel is called, so the 1.3
							// s sleep bounds the vibration and blocks the Handler's thread
							// meanwhile.
							vibrator.vibrate(new long[] { 50L, 100L }, 0);
							try {
								Thread.sleep(1300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							vibrator.cancel();
							
						} else {
							GlobalVar.GuildingSwitch = 4;
						}
						// Set only inside the type-2 branch, so regions of other types are checked
						// again on every run.
						lastSceneId = GlobalVars.getVars().currentScenicRegion;
					}
				}
			}
			
			// 定位
			if (GlobalVar.GuildingSwitch < 3) {
				// Below 3 the position comes from the device providers; otherwise the global
				// current point is copied without conversion.
				getLocation();
			} else {
				// These locals shadow the fields, which are left unchanged.
				double longitude = GlobalVars.getVars().currentPoint.longitude;
				double latitude = GlobalVars.getVars().currentPoint.latitude;

				GlobalVar.handDevice.setLongitude(longitude);
				GlobalVar.handDevice.setLatitude(latitude);
				GlobalVar.userLoc.setX(longitude);
				GlobalVar.userLoc.setY(latitude);
				GlobalVar.userLoc.setZ(0.0);

			}

			// Reposts itself; stopUsingGPS removes location updates but does not remove this
			// callback.
			handlerTimerRefresh.postDelayed(this, TIMER_REFRESH);
		}
	};

	public Location getLocation() {
		try {
			locationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With both providers off, nothing changes and canGetLocation keeps its earlier value.
			if (!isGPSEnabled && !isNetworkEnabled) {
			} else {
				this.canGetLocation = true;
				if (isNetworkEnabled) {
					// Registers this tracker for updates; the callbacks are empty, so only the
					// last known location read next updates the position.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					Log.d("Network", "Network");
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							setGlobalLoc(longitude, latitude);
						}
					}
				}
				if (isGPSEnabled) {
					// GPS is consulted only when no fix is held; because location is a field, a
					// fix from an earlier call also skips this branch.
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
								setGlobalLoc(longitude, latitude);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Errors such as a SecurityException from missing location permission are printed, and
			// the last held location is returned.
			e.printStackTrace();
		}

		return location;
	}

	/**
	 * Converts raw GPS coordinates with the map SDK and writes the result into the device and user
	 * globals. It returns the same converted point.
	 */
	private LatLng setGlobalLoc(double longitude, double latitude) {

		// LatLng takes latitude first.
		LatLng sourceLatLng = new LatLng(latitude, longitude);
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();

		longitude = desLatLng.longitude;
		latitude = desLatLng.latitude;

		GlobalVar.handDevice.setLongitude(longitude);
		GlobalVar.handDevice.setLatitude(latitude);
		GlobalVar.userLoc.setX(longitude);
		GlobalVar.userLoc.setY(latitude);
		GlobalVar.userLoc.setZ(0.0);

		return new LatLng(latitude, longitude);
	}

	/**
	 * Returns "" when no fix is held.
	 */
	public String getCity() {
		String address = "";
		if (location != null) {
			BDLocation loc = new BDLocation();
			loc.setLongitude(location.getLongitude());
			loc.setLatitude(location.getLatitude());
			address = loc.getCity();
		}
		return address;
	}

	/**
	 * Removes this listener from every provider it was registered with.
	 */
	public void stopUsingGPS() {
		if (locationManager != null) {
			locationManager.removeUpdates(GPSTracker.this);
		}
	}

	/**
	 * Uses the held fix if there is one, otherwise the stored fields (0.0 before any fix). It
	 * converts them and, as a side effect, rewrites the globals.
	 */
	public double getLatitude() {
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}

		LatLng ll = setGlobalLoc(longitude, latitude);
		return ll.latitude;
	}

	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}

		LatLng ll = setGlobalLoc(longitude, latitude);
		return ll.longitude;
	}

	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	/**
	 * The empty callbacks mean new fixes are not applied until getLocation runs again.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Returning null means clients cannot bind to this service.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
