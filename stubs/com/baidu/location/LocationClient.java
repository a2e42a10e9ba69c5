// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location), a device. It reports
// the location given by a setting, not by any radio: the system property "baidu.location", or
// setTestLocation(...) from a test or the start, as "latitude,longitude[,radius[,province,city]]"
// (radius in metres, 10 if left out; province and city are reported only when the option asks
// for an address). With no location set, every fix fails as the SDK's do when they find nothing
// to locate by (locType 62, no radius). A fix reaches every registered listener on the main
// thread a second after start() or requestLocation(), and then every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
	public static final String LOCATION_PROPERTY = "baidu.location";
	static final long FIX_DELAY_MS = 1000;

	private static String sTestLocation;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mScan = new Runnable() {
		public void run() {
			report();
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};
	private final Runnable mRequest = new Runnable() {
		public void run() {
			report();
		}
	};

	/**
	 * The context is ignored; the SDK's client starts its location service through it.
	 */
	public LocationClient(Context context) {
	}

	/** Sets the location every client reports, or with null leaves it to the system property. */
	public static void setTestLocation(String location) {
		sTestLocation = location;
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.postDelayed(mScan, FIX_DELAY_MS);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
		mHandler.removeCallbacks(mRequest);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for one more fix; a client that isn't started gives none. */
	public void requestLocation() {
		if (mStarted) {
			mHandler.removeCallbacks(mRequest);
			mHandler.postDelayed(mRequest, FIX_DELAY_MS);
		}
	}

	private void report() {
		BDLocation location = new BDLocation();
		String setting = sTestLocation != null ? sTestLocation : System.getProperty(LOCATION_PROPERTY);
		if (setting != null && setting.trim().length() > 0) {
			String[] parts = setting.split(",", -1);
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
			location.mRadius = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 10;
			location.mHasRadius = true;
			location.mLocType = BDLocation.TypeGpsLocation;
			if (mOption.mNeedAddress && parts.length > 4) {
				location.mProvince = parts[3].trim();
				location.mCity = parts[4].trim();
			}
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
