/*
 * Runs as an Android service that turns raw GPS fixes and orientation sensors into input for
 * DiscernWalk. onCreate builds the DraftFilter, a handler and the location criteria, registers a
 * GPS listener and three sensor listeners, and takes a partial wake lock; onDestroy and
 * onTaskRemoved undo both. Fixes no worse than 15 m go through the filter, and each accepted point
 * is posted to the handler as message 100. Once 40 accelerometer and 40 magnetic readings have
 * arrived, linear-acceleration events yield angles and rotated accelerations posted as message
 * 101. The handler passes both kinds to DiscernWalk, and GuidingSwitch starts or stops the whole
 * service from a broadcast.
 */
package com.jf.qszy.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.jf.qszy.Utilities.DiscernWalk;
import com.jf.qszy.Utilities.PointDbl;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.guiding.PlayGuidingDoc;

import java.lang.ref.WeakReference;

/*主要目的是处理各种传感器和GPS监听器，
* 将获取的GPS信息和传感器信息发送给
* 行走识别模块进行处理。
* */
public class LocatingService extends Service {
    /**
     * Created in onCreate; onBind hands it out so clients reach this instance through getService.
     */
    private LocatingServiceBinder LSBind = null;
    /**
     * Receives messages 100 and 101 from both listeners; built in onCreate, so it uses the looper
     * of the thread running onCreate.
     */
    private LocatingHandler locatingHandler;
    private LocationManager mLocationManager;
    private PowerManager.WakeLock wl;
    private Criteria mCriteria;
    /**
     * Holds the three-fix window that decides which GPS fixes reach DiscernWalk.
     */
    private DraftFilter lnglatFilter;
    private Display display;
    private WindowManager wm;
    private GlobalVars vars;
    /**
     * Last result of the filter; null when the fix was rejected.
     */
    private PointDbl pt;
    private SensorManager sensorManager;
    /**
     * A single instance reused for every sensor message, so each new event overwrites its fields.
     */
    private SensorsData msensorData;
    /**
     * aValues and mValues keep the latest accelerometer and magnetic readings; the rotation matrix
     * needs both together.
     */
    private float[] aValues = new float[3];
    private float[] mValues = new float[3];
    private float[] angleValues = new float[3];
    public double longitude = 0.0;
    public double latitude = 0.0;
    private String strLocationPrivider="";
    /**
     * These flags and counters hold back orientation output until 40 readings of each sensor have
     * arrived; a counter stops growing once its flag is set.
     */
    private boolean magneticSampled=false;
    private boolean acceleratorSampled=false;
    private int magneticSamples=0;
    private int acceleratorSamples=0;
    /**
     * Fix time of the last fix let through in the throttled branch of onLocationChanged.
     */
    private long lastGPS=0;
    private final int GpsInterval=3000;//单位毫秒
    private final float GpsAccuracy=15;//单位米
    public LocatingService() {
        super();
    }
    @Override
    public IBinder onBind(Intent intent) {
        return LSBind;
    }

    @Override
    public void onCreate() {

        vars = GlobalVars.getVars();
        msensorData=new SensorsData();
        LSBind=new LocatingServiceBinder();
        lnglatFilter=new DraftFilter();
        // Must exist before the listeners below start, since both post to it.
        locatingHandler=new LocatingHandler(this);
        // 获取系统服务（LOCATION_SERVICE）意在获取管理位置的对象
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        mCriteria = new Criteria();
        //设置精度
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        mCriteria.setHorizontalAccuracy(Criteria.ACCURACY_FINE);
        mCriteria.setBearingAccuracy(Criteria.ACCURACY_HIGH);
        mCriteria.setAltitudeRequired(false);//不要求海拔信息
        mCriteria.setBearingRequired(false);//不要求方位信息
        mCriteria.setCostAllowed(true);//是否允许付费
        mCriteria.setPowerRequirement(Criteria.POWER_LOW);//对电量的要求
        /*通过屏幕旋转获取屏幕方向*/
        wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        display=wm.getDefaultDisplay();
        //注册位置监听
        startLocationListener();
        startSensorListen();

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes GPS updates, unregisters the sensors and drops the wake lock; the sample
        // counters then go back to zero.
        stopLocationListener();
        stopSensorListen();
        magneticSamples=0;
        acceleratorSamples=0;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopLocationListener();
        stopSensorListen();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /** The guide screen's 自动导览 switch: startrecodloc starts this service (and the player it guides through), stoprecodloc stops it. */
    public static class GuidingSwitch extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            GlobalVars vars = GlobalVars.getVars();
            Context app = context.getApplicationContext();
            if ("startrecodloc".equals(intent.getAction())) {
                // The player is created once and kept in GlobalVars for later starts.
                if (vars.gPlayGuiding == null) vars.gPlayGuiding = new PlayGuidingDoc(app);
                app.startService(new Intent(app, LocatingService.class));
            } else {
                // Every action other than startrecodloc lands here: updates are removed through
                // the instance held in GlobalVars, if any, before the service is stopped.
                if (vars.mLocatingService != null) vars.mLocatingService.stopLocationListener();
                app.stopService(new Intent(app, LocatingService.class));
            }
        }
    }

    public class LocatingServiceBinder extends Binder {
        public LocatingService getService(){
            // Returns the running service object itself, so a bound client calls its public
            // methods directly.
            return LocatingService.this;
        }
    }
    public void startSensorListen(){
        Sensor magField=sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor lineracceler=sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        // Accelerometer and magnetic field at the normal rate feed the orientation; linear
        // acceleration at the faster UI rate triggers each output sample.
        sensorManager.registerListener(sensorEventListener,accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorEventListener,magField,SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorEventListener,lineracceler,SensorManager.SENSOR_DELAY_UI);
        //获取电源管理服务
        PowerManager pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
        //PowerManager.PARTIAL_WAKE_LOCK  CPU等关键部分处于工作状态，而屏幕和键盘等都变暗。
        wl= pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tagPower");
        // A partial wake lock keeps the CPU running while the screen is off; it is held until
        // stopSensorListen releases it.
        if (wl != null) wl.acquire();
    }
    private void stopSensorListen(){
        sensorManager.unregisterListener(sensorEventListener);
        // Nulling after release lets this run from both onTaskRemoved and onDestroy without a
        // second release.
        if (wl != null) {
            wl.release();
            wl = null;
        }
    }
    public boolean isGPSOpen() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public void OpenGPS() {//GPS没有打开的情况下处理
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // 从服务中启动界面需要新任务
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @SuppressLint("MissingPermission")
    public boolean startLocationListener(){
        boolean bret=false;
        try{//设备禁止access location的情况
            // The best enabled provider is kept only for getLocation; the updates below always
            // come from the GPS provider.
            strLocationPrivider=mLocationManager.getBestProvider(mCriteria, true);
            // At most one update per 1000 ms with no minimum distance, delivered to
            // mLocationListener.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
            // Set only after the request succeeds, so it stays unchanged when an exception is
            // thrown.
            vars.autoGuiding=true;
            bret=true;
        }catch (IllegalArgumentException e1){
            e1.printStackTrace();
        } catch (SecurityException e2){e2.printStackTrace();}
        return bret;
    }
    public void stopLocationListener(){
        if(mLocationManager!=null)
            mLocationManager.removeUpdates(mLocationListener);
        // autoGuiding is cleared even when there is no manager.
        vars.autoGuiding=false;
    }

    public Location getLocation() {
        Location retLocation = null;
        try {
            // Returns the provider's cached fix, or null if it has none or the call throws.
            retLocation = mLocationManager.getLastKnownLocation(strLocationPrivider);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retLocation;
    }

    public void procGPSLocation(PointDbl pointxy){
        // Both process methods are called from handleMessage, so they run on the handler's thread.
        DiscernWalk.getInst().processGPSLocation(pointxy);

    }
    private void procSensorData(SensorsData sdata){
        DiscernWalk.getInst().processSensorData(sdata);
    }

    /*委内嵌对象-----LocatingHandler捕获和处理消息*/
    static class LocatingHandler extends Handler{
        private LocatingService outer=null;
        /**
         * A weak reference lets the service be collected while messages are still queued; get()
         * then yields null and the message is skipped.
         */
        private WeakReference<LocatingService> mOuter;
        public LocatingHandler(LocatingService sevice){
            this.mOuter=new WeakReference<LocatingService>(sevice);
        }
        @Override
        public void handleMessage(Message msg) {
            try{
                if(mOuter!=null){
                    outer=mOuter.get();
                }
                switch (msg.what){
                    // 100 carries a filtered PointDbl from the location listener, and 101 the
                    // shared SensorsData from the sensor listener; other codes fall through the
                    // switch.
                    case 100:
                        if(outer!=null) {
                            PointDbl pointxy=(PointDbl)msg.obj;
                            outer.procGPSLocation(pointxy);
                        }
                        break;
                    case 101:
                        if(outer!=null) {
                            SensorsData sdata = (SensorsData) msg.obj;
                            outer.procSensorData(sdata);
                        }
                        break;
                }
                super.handleMessage(msg);//这里传递给父类进行消息处理
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
/*===========================================================*/
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Fresh matrices per event: R is the device rotation, and outR is the same rotation
            // after remapping to the screen axes.
            float[] R = new float[9];
            float[] outR = new float[9];
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
                // Keeps the event's array itself rather than a copy.
                aValues = event.values;
                // Counts readings until 40 have arrived, then stops counting.
                if(acceleratorSampled!=true) {
                    acceleratorSamples++;
                    if (acceleratorSamples >= 40) {
                        acceleratorSampled = true;
                    }
                }
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
                mValues = event.values;
                if(magneticSampled!=true) {
                    magneticSamples++;
                    if (magneticSamples >= 40) {
                        magneticSampled = true;
                    }
                }
            }
            // Output is produced only on linear-acceleration events, and only after both warm-up
            // flags are set.
            if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION&&acceleratorSampled&&magneticSampled){
                int x_axis = SensorManager.AXIS_X,y_axis = SensorManager.AXIS_Y;
                msensorData.occurtime=System.currentTimeMillis();
                // Remaps axes to the current screen rotation so the angles follow the screen; any
                // other value keeps X and Y.
                switch (display.getRotation()){
                    case Surface.ROTATION_0:
                        x_axis = SensorManager.AXIS_X;
                        y_axis = SensorManager.AXIS_Y;
                        break;
                    case Surface.ROTATION_90:
                        x_axis = SensorManager.AXIS_Y;
                        y_axis = SensorManager.AXIS_MINUS_X;
                        break;
                    case Surface.ROTATION_180:
                        x_axis = SensorManager.AXIS_X;
                        y_axis = SensorManager.AXIS_MINUS_Y;
                        break;
                    case Surface.ROTATION_270:
                        x_axis = SensorManager.AXIS_MINUS_Y;
                        y_axis = SensorManager.AXIS_X;
                        break;
                }
                SensorManager.getRotationMatrix(R, null, aValues, mValues);
                SensorManager.remapCoordinateSystem(R, x_axis, y_axis, outR);
                SensorManager.getOrientation(outR, angleValues);
                // getOrientation gives azimuth in -π..π. For example, 0 rad gives 450 → 90, π/2
                // gives 360 → 0, and -π gives 630 → 270, so the result stays in 0..359.
                msensorData.azimuth=(int)(450-Math.toDegrees(angleValues[0]))%360; //弧度转角度
                // Adding 360 before the remainder makes negative angles positive; for example,
                // -30° becomes 330.
                msensorData.pitchangle=(int)(Math.toDegrees(angleValues[1])+360)%360;
                msensorData.rollangle=(int)(Math.toDegrees(angleValues[2])+360)%360;

                // Projects the linear acceleration using pitch (angleValues[1]) and roll
                // (angleValues[2]); the azimuth plays no part.
                msensorData.zAccespeed=event.values[2]*Math.cos(angleValues[1])*Math.cos(angleValues[2])
                        -event.values[1]*Math.sin(angleValues[1])
                        -event.values[0]*Math.sin(angleValues[2]);
                msensorData.xAccespeed=-event.values[2]*Math.sin(angleValues[2])
                        -event.values[0]*Math.cos(angleValues[2]);
                msensorData.yAccespeed=-event.values[2]*Math.sin(angleValues[1])
                        -event.values[1]*Math.cos(angleValues[1]);
                // The message is handled later on the handler's thread, by which time newer events
                // may have changed msensorData.
                Message msg = locatingHandler.obtainMessage(101);
                msg.arg1 = 1;
                msg.obj=msensorData;
                //将消息发送到处理器
                locatingHandler.sendMessage(msg);
            }
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {  }
    };

    public final LocationListener mLocationListener = new LocationListener() {
        float accuracy;
        @Override
        public void onLocationChanged(Location location) {
            accuracy=location.getAccuracy();
            // Unthrottled while either global flag is false: every fix within 15 m goes to the
            // filter.
            if(!vars.gRroadLocated||(!vars.gMmarchedFlag))  {
                if(accuracy<=GpsAccuracy){
                    pt= lnglatFilter.filtrating( location.getLongitude(),
                            location.getLatitude(),location.getAccuracy(),location.getTime());
                    // null means the filter rejected the fix or is still filling its window.
                    if(pt!=null){
                        Message msg = locatingHandler.obtainMessage(100);
                        msg.obj=pt;
                        //将消息发送到处理器
                        locatingHandler.sendMessage(msg);
                    }
                }
            }
            else {
                // Otherwise fixes must also be at least 3000 ms apart by fix time. For example,
                // with lastGPS at 8000, a fix at 10000 is dropped, and one at 11500 passes and
                // becomes the new lastGPS.
                if(accuracy<=GpsAccuracy&&(location.getTime()-lastGPS)>=GpsInterval){
                    // Updated before filtering, so a fix the filter rejects still restarts the
                    // 3000 ms gap.
                    lastGPS=location.getTime();
                    pt= lnglatFilter.filtrating( location.getLongitude(),
                            location.getLatitude(),location.getAccuracy(),location.getTime());
                    if(pt!=null){
                        Message msg = locatingHandler.obtainMessage(100);
                        msg.obj=pt;
                        //将消息发送到处理器
                        locatingHandler.sendMessage(msg);
                    }

                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };
}
