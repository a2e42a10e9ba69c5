/*
 * Wraps the Baidu LocationClient to deliver positions as Location objects, with X as longitude, Y
 * as latitude and Z as 0. locate() reports one result and then stops the client. The two
 * startLocating overloads keep reporting at fixed intervals, one of them adding the city name,
 * until stop() is called. Each call builds a new listener and a new LocationClient into shared
 * fields, so stop() acts only on the client of the most recent call. A fix that is null or has no
 * accuracy radius goes to onGotFailed instead of onGot.
 */
package com.jf.qszy.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jf.qszy.entity.Location;

public class LocationGetter {
	/**
	 * Callbacks for plain positions, used by locate() and the first startLocating overload;
	 * reasons passed to onGotFailed are short Chinese messages.
	 */
	public interface LocationGotListener {
		void onGot(Location location);
		void onGotFailed(String reason);
	}
	
	/**
	 * Like LocationGotListener, but onGot also carries the city name from the address lookup.
	 */
	public interface LocationCityGotListener {
		void onGot(Location location, String address);
		void onGotFailed(String reason);
	}

	// ****************************私有变量*******************************//
	// 当前定位到的位置经纬度
	private double mCurLongitude = Double.NaN;
	/**
	 * Both coordinates stay NaN until the first accepted fix; then they hold the latest
	 * coordinates from any of the three modes.
	 */
	private double mCurLatitude = Double.NaN;

	private Context mContext = null;
	private BDLocationListener mLocationListener = null;
	private LocationGotListener mLocationGotListener = null;
	private LocationCityGotListener mLocationCityGotListener = null;
	private LocationClient mLocationClient = null;
	
	// ************************************************************//


	// ****************************构造函数*******************************//
	/**
	 * 
	 * @param context
	 *            外部调用者的Context，获取Location Service
	 */
	public LocationGetter(final Context context) {
		if (context == null)
			throw new NullPointerException("context无效");
		mContext = context;
	}

	// ****************************公共方法*******************************//
	public void locate(final LocationGotListener locationGotListener) {
		if (locationGotListener == null) throw new NullPointerException("locationGotListener无效");
		mLocationGotListener = locationGotListener;
		//注册监听函数
		mLocationListener = new BDLocationListener() {

			// The listener reads the mLocationGotListener field, not the parameter, so a later
			// locate or startLocating call redirects results from this client to the newer
			// listener too.
			@Override
			public void onReceiveLocation(BDLocation location) {

				if (null == location) {
					mLocationGotListener.onGotFailed("定位位置无效");
					// Stopping and unregistering on failure as well makes locate() a one-shot
					// call: a bad first fix ends it without a retry.
					if (mLocationClient != null) {
						try {
							mLocationClient.stop();
						} catch (Exception ex) {}
						try {
							mLocationClient.unRegisterLocationListener(mLocationListener);
						} catch (Exception ex) {}
					}
					return;
				}

				if (location.hasRadius() == false) {
					mLocationGotListener.onGotFailed("定位位置精度无效");
					if (mLocationClient != null) {
						try {
							mLocationClient.stop();
						} catch (Exception ex) {}
						try {
							mLocationClient.unRegisterLocationListener(mLocationListener);
						} catch (Exception ex) {}
					}
					return;
				}

				float accuracy = -1.0f;
				if (location.hasRadius()) {
					accuracy = location.getRadius();
				}
				mCurLongitude = location.getLongitude();//设置经度，双精度float型
				mCurLatitude = location.getLatitude();//设置纬度，双精度float型
				Location gotLocation = new Location();
				gotLocation.setX(mCurLongitude);
				gotLocation.setY(mCurLatitude);
				gotLocation.setZ(0);
				
				mLocationGotListener.onGot(gotLocation);
				
				//获取到正确的位置后，停止定位，并且清除监听器
				if (mLocationClient != null) {
					// Stopping here, after onGot, is what limits locate() to one result despite
					// the 1000 ms scan span set below; each step is guarded separately so the
					// unregister still runs if stop throws.
					try {
						mLocationClient.stop();
					} catch (Exception ex) {}
					try {
						mLocationClient.unRegisterLocationListener(mLocationListener);
					} catch (Exception ex) {}
				}							
			}								
		};
		
		LocationClientOption locOption = new LocationClientOption();
		locOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		locOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
		locOption.setOpenGps(true);
		locOption.setScanSpan(1000);
		mLocationClient = new LocationClient(mContext);
		mLocationClient.setLocOption(locOption);		
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();		
	}
	
	/**
	 * Starts periodic positioning: a fix is delivered to the listener every 10000 ms, and the
	 * client runs until stop().
	 */
	public void startLocating(final LocationGotListener locationGotListener) {
		if (locationGotListener == null) throw new NullPointerException("locationGotListener无效");
		mLocationGotListener = locationGotListener;
		//注册监听函数
		mLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				if (null == location) {
					mLocationGotListener.onGotFailed("定位位置无效");
					return;
				}

				// Unlike locate(), a failed fix here leaves the client running, so the next scan
				// 10000 ms later may succeed.
				if (location.hasRadius() == false) {
					mLocationGotListener.onGotFailed("定位位置精度无效");
					return;
				}

				float accuracy = -1.0f;
				if (location.hasRadius()) {
					accuracy = location.getRadius();
				}
				mCurLongitude = location.getLongitude();//设置经度，双精度float型
				mCurLatitude = location.getLatitude();//设置纬度，双精度float型
				Location gotLocation = new Location();
				gotLocation.setX(mCurLongitude);
				gotLocation.setY(mCurLatitude);
				gotLocation.setZ(0);
				
				mLocationGotListener.onGot(gotLocation);
			}								
		};
		LocationClientOption locOption = new LocationClientOption();
		locOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		locOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
		locOption.setOpenGps(true);
		locOption.setScanSpan(10000);
		mLocationClient = new LocationClient(mContext);
		mLocationClient.setLocOption(locOption);		
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();	
	}

	public void startLocating(final LocationCityGotListener locationCityGotListener) {
		if (locationCityGotListener == null) throw new NullPointerException("locationAddressGotListener无效");
		mLocationCityGotListener = locationCityGotListener;
		//注册监听函数
		mLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {

				if (null == location) {
					mLocationCityGotListener.onGotFailed("定位位置无效");
					return;
				}

				if (location.hasRadius() == false) {
					mLocationCityGotListener.onGotFailed("定位位置精度无效");
					return;
				}

				float accuracy = -1.0f;
				if (location.hasRadius()) {
					accuracy = location.getRadius();
				}
				mCurLongitude = location.getLongitude();//设置经度，双精度float型
				mCurLatitude = location.getLatitude();//设置纬度，双精度float型
				Location gotLocation = new Location();
				gotLocation.setX(mCurLongitude);
				gotLocation.setY(mCurLatitude);
				gotLocation.setZ(0);
				
				// The city comes from the address lookup enabled by setIsNeedAddress(true) below.
				String address = location.getCity();
				
				mLocationCityGotListener.onGot(gotLocation, address);
			}								
		};
		
		LocationClientOption locOption = new LocationClientOption();
		locOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		locOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
		locOption.setOpenGps(true);
		locOption.setIsNeedAddress(true);
		// 600000 ms is one fix every 10 minutes.
		locOption.setScanSpan(600000);
		mLocationClient = new LocationClient(mContext);
		mLocationClient.setLocOption(locOption);		
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();	
	}
	
	/**
	 * Stops and unregisters the most recent client; any Exception or Error from either step is
	 * swallowed, and the unregister is tried even if stop fails. The client field is kept, so
	 * calling stop twice repeats both calls.
	 */
	public void stop() {
		if (mLocationClient != null) {
			try {
				mLocationClient.stop();
			} catch (Exception | Error ex) {}
			try {
				mLocationClient.unRegisterLocationListener(mLocationListener);
			} catch (Exception | Error ex) {}			
		}
	}
	
}
