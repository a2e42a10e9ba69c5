/*
 * Runs as a started background service that listens for location fixes and, while tracking is on,
 * stores one track record per cached order for each fix. onCreate takes the application context
 * and then calls requestLocation, which registers gpsListener for GPS updates. Each fix goes
 * through handleLocation and is also written as a LocationFix into the shared AppConfig. onDestroy
 * unregisters both listeners. onBind throws, so clients start this service rather than bind to it.
 */
package com.jf.qszy.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.jf.qszy.AppConfig;
import com.jf.qszy.Util.UserCache;
import com.jf.qszy.apimodel.TrackEntity;
import com.jf.qszy.apimodel.guide.OrderInfo;
import com.jf.qszy.guiding.LocationFix;

import java.util.List;

/**
 * 更新坐标的后台服务
 *
 */
public class GPSService extends Service {
    /**
     * Set first in onCreate because requestLocation needs it to obtain the LocationManager.
     */
    private Context context;

    private LocationManager locationManager;
    /** 定位取样间隔时间 */
    private static final long minTimeMillis = 5000;
    /**
     * GPS updates are requested with this minimum distance in metres together with the 5000 ms
     * minimum interval.
     */
    private static final long minDistanceMeters = 10;
    private double latitude = 0.0; // 纬度
    private double longitude = 0.0; // 经度
    private List<OrderInfo> orders;
    /**
     * Once this holds a fix, later calls to requestLocation register nothing and just return it.
     */
    private Location lastLocation;
    private AppConfig appState;
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("rxf", "onCreate");
        context = getApplicationContext();
        requestLocation();
        // appState is assigned after the listener is registered, but callbacks arrive through this
        // thread's looper, so none can reach it before onCreate returns.
        appState = AppConfig.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("rxf", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("rxf", "onDestroy");
        if (locationManager != null) {
            // Both listeners are removed so that no callback reaches handleLocation or appState
            // after the service is gone.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            locationManager = null;
        }

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("rxf", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.d("rxf", "onRebind");
        super.onRebind(intent);
    }

    public final LocationListener gpsListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A disabled provider passes null, for which handleLocation records nothing.
            handleLocation(null);
        }

        @Override
        public void onLocationChanged(Location location) {
            // 当坐标改变时触发此函数
            handleLocation(location);
            // LocationFix takes longitude before latitude, followed by the fix time.
            appState.location = new LocationFix(location.getLongitude(), location.getLatitude(),
                    location.getTime());
        }
    };

    public final LocationListener networkListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            handleLocation(null);
        }

        @Override
        public void onLocationChanged(Location location) {
            // 当坐标改变时触发此函数
            handleLocation(location);
            appState.location = new LocationFix(location.getLongitude(), location.getLatitude(),
                    location.getTime());
        }
    };


    /**
     * Caches the fix coordinates. When tracking is enabled, it saves one TrackEntity per order
     * from UserCache, with the coordinates turned into strings: for example, latitude 30.5 becomes
     * "30.5", and the time is left empty. It returns its argument unchanged, null included.
     */
    private Location handleLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            if (AppConfig.getInstance().trackingEnabled) {
            Log.e("rxf", "定位坐标=" + latitude + "///" + longitude);
                // Orders are reread on every fix, so orders added to the cache later are tracked
                // as well.
                orders = UserCache.getInstance(context).getOrders();
                for (int i = 0; i < orders.size(); i++) {
                    OrderInfo order = orders.get(i);
                    TrackEntity item = new TrackEntity();
                    item.setOrderid(order.getOrderid());
                    item.setGuideid(order.getGuideid());
                    item.setTouristid(order.getTouristid());
                    item.setLat(latitude + "");
                    item.setLng(longitude + "");
                    item.setTime("");
                    UserCache.getInstance(context).saveTrack(item);
                }
            }
        }

        return location;
    }

    /**
     * 请求定位
     */
    public Location requestLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);

        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Picks the best enabled provider for coarse accuracy and low power. It is used only to
        // read the last known location, while updates always come from GPS.
        String provider = locationManager.getBestProvider(criteria, true);

        boolean _isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Registers only when GPS is on and no fix is cached yet; otherwise the cached value,
        // possibly null, is returned unchanged.
        if (_isGPSEnabled && lastLocation == null) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMillis,
                    minDistanceMeters, gpsListener);
            if (locationManager != null) {
                lastLocation = locationManager.getLastKnownLocation(provider);
            }
        }
        return lastLocation;
    }

}
