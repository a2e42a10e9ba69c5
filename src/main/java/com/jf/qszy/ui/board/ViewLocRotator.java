/*
 * Projects a list of location-aware targets onto a camera view and a circular radar as the device
 * turns. The constructor, through calculateInitCameraLoc, or reLoadSampleLocs projects each target
 * from world coordinates into initial camera coordinates, sorts the targets by distance and
 * derives pixel-per-meter scales. After startListening registers accelerometer and magnetometer
 * listeners, each reliable reading with both values present becomes orientation angles. Those
 * angles rotate every target, which is then converted to view and radar pixels, smoothed with a
 * moving average stored on the target, and reported to the listener. stopListening unregisters
 * both sensors.
 */
package com.jf.qszy.ui.board;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.jf.qszy.entity.Location;
import com.jf.qszy.entity.LocationAware;
import com.jf.qszy.util.OnLocationAwaresListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 投影旋转器
 */
public class ViewLocRotator<T extends LocationAware> {
    private String TAG = ViewLocRotator.class.getSimpleName();
    /**
     * Size of the moving-average window used by calculateAverage and calculateRadarAverage; once a
     * list grows past it, the oldest sample is dropped.
     */
    private final int AVERAGE_SAMPLE = 30;
    private final double MPI = 0.0254;// 米/英寸
    private final double HALF_AOV = 30;// 半视角（度）
    /**
     * Scratch state for rotate: loaded from mObjLastXY for the current target before each call and
     * saved back after, so NaN means the target has not been placed yet.
     */
    private double lastX = Double.NaN;
    private double lastY = Double.NaN;
    private double lastZ = Double.NaN;
    // --------------------
    // 传感器
    private Context mContext = null;
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    private SensorManager mSensorManager = null;
    private Sensor mAccSensor = null;
    private Sensor mMagnetSensor = null;
    private SensorEventListener mAccSensorListener = null;
    private SensorEventListener mMagnetSensorListener = null;
    /**
     * Latest accelerometer and magnetometer readings; a rotation is computed only once both are
     * non-null.
     */
    public float[] mAccValues = null;
    private float[] mMagnetValues = null;
    /**
     * Device orientation in degrees, filled by calculateRotation and compared with the
     * mInitOrientation baseline in rotate.
     */
    public double mOrientationX = 0f;
    public double mOrientationY = 0f;
    public double mOrientationZ = 0f;
    // --------------------
    private Location mCameraWorldLoc = null;// 摄像机世界坐标
    private List<T> mObjs = null;// 目标
    /**
     * Targets keyed by initial camera distance, so iteration runs nearest first; two targets at
     * exactly the same distance share a key and only the one put last is kept.
     */
    private SortedMap<Double, T> mSortedObjs = null;
    /**
     * Baseline orientation in degrees; rotate turns targets by the difference between the current
     * orientation and these values.
     */
    private double mInitOrientationX = 0.0;// 初始角度X
    private double mInitOrientationY = 0.0;// 初始角度Y
    private double mInitOrientationZ = 0.0;// 初始角度Z
    // --------------------
    private OnLocationAwaresListener mLocChangedListener = null;
    /**
     * Largest initial camera distance among projected targets; stays NaN when none projects.
     */
    private double mMaxDisInMeters = Double.NaN;// 目标最大距离
    private int mViewWidth = -1;// 视图宽度
    private int mViewHeight = -1;// 视图高度
    /**
     * View angles in radians; calculateInitCameraLoc halves them to get the visible chord.
     */
    private double mHAngle = Double.NaN;// 水平可视角度
    private double mVAngle = Double.NaN;// 垂直可视角度
    private int mRadarRadius = -1;// 雷达半径
    /**
     * Pixels per meter at the farthest target's distance; calculateObjCameraLocOnRotation uses its
     * own per-target scale instead.
     */
    private double mXDpm = Double.NaN;// 横向像素/米
    private double mYDpm = Double.NaN;// 纵向像素/米
    private double mRadarDpm = Double.NaN;// 雷达像素/米
    private int mOriginViewX = -1;// 视图原点X
    private int mOriginViewY = -1;// 视图原点Y
    private int mRadarOriViewX = -1;// 雷达视图原点X
    private int mRadarOriViewY = -1;// 雷达视图原点Y
    /**
     * Per-target sample histories for the view and radar moving averages, rebuilt with one empty
     * list per target by the constructor and reLoadSampleLocs.
     */
    private Map<T, List<Location>> mObjSampleLocs = null;
    private Map<T, List<Location>> mObjInRadarSampleLocs = null;
    /**
     * Last rotated x and y per target, used by rotate to skip small movements.
     */
    private final Map<T, double[]> mObjLastXY = new HashMap<T, double[]>();// 目标上次旋转后的x、y

    /**
     * 构造函数
     *
     * @param hAngle         水平可视角度
     * @param vAngle         垂直可视角度
     * @param radarRadius    雷达半径
     */
    public ViewLocRotator(Context context, Location cameraWorldLoc, List<T> objs, int viewWidth, int viewHeight, double hAngle, double vAngle, int radarRadius) {
        // The context, camera location and target list are required; a null one throws
        // NullPointerException before anything is set up.
        if (context == null) {
            throw new NullPointerException("context无效");
        }
        if (cameraWorldLoc == null) {
            throw new NullPointerException("cameraWorldLoc无效");
        }
        if (objs == null) {
            throw new NullPointerException("objWorldLocs无效");
        }
        // 1. 属性初始化
        this.mContext = context;
        this.mCameraWorldLoc = cameraWorldLoc;
        this.mObjs = objs;
        this.mViewWidth = viewWidth;
        this.mViewHeight = viewHeight;
        this.mHAngle = Math.toRadians(60);
        this.mVAngle = Math.toRadians(60);
        // View size, angles and radar radius must be assigned before calculateInitCameraLoc, which
        // scales with and divides by them.
        this.mRadarRadius = radarRadius;
        // 2. 计算目标初始距离摄像机的距离等
        this.calculateInitCameraLoc();
        // 3. 获取传感器
        this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.mMagnetSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // 4. 获取电源管理器
        this.mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
        // 5. 初始化目标平滑处理列表
        this.mObjSampleLocs = new HashMap<T, List<Location>>();
        this.mObjInRadarSampleLocs = new HashMap<T, List<Location>>();
        // Each target starts with empty view and radar sample lists, so its first averages use
        // only its first sample.
        for (T obj : objs) {
            List<Location> objLocationList = new ArrayList<Location>();
            this.mObjSampleLocs.put(obj, objLocationList);
            List<Location> objInRadarLocationList = new ArrayList<Location>();
            this.mObjInRadarSampleLocs.put(obj, objInRadarLocationList);
        }
    }

    /**
     * Replaces the target list: reprojects each target, rebuilds the distance-sorted map and
     * maximum distance, forgets previous rotated positions and resets both sample histories; the
     * pixel scales and origins from calculateInitCameraLoc are left as they were.
     */
    public void reLoadSampleLocs(List<T> objs) {
        // 参数
        if (objs == null) {
            throw new NullPointerException("objWorldLocs无效");
        }
        if(mSortedObjs == null){
            mSortedObjs = new TreeMap<Double, T>();
        }else{
            mSortedObjs.clear();
        }
        mMaxDisInMeters = Double.NaN;
        for (T obj : objs) {
            // Null targets and targets whose projection returns null are skipped, so they are
            // absent from mSortedObjs and never rotated.
            if (obj == null) continue;
            // 获取世界坐标
            Location objWorldLoc = obj.getWorldLocation();
            // 计算初始摄像机坐标
            Location objInitCameraLoc = mCameraWorldLoc.projectFrom(objWorldLoc);
            if (objInitCameraLoc == null) continue;
            // 计算初始摄像机坐标距离
            double objCameraDistance = objInitCameraLoc.getDistance();
            if (Double.isNaN(mMaxDisInMeters) || objCameraDistance > mMaxDisInMeters) {
                mMaxDisInMeters = objCameraDistance;
            }
            obj.setInitCameraLocation(objInitCameraLoc);
            mSortedObjs.put(objCameraDistance, obj);
        }
        this.mObjs = objs;
        // Clearing the last positions makes rotate treat every target as new on its next reading.
        this.mObjLastXY.clear();
        if(this.mObjSampleLocs == null){
            this.mObjSampleLocs = new HashMap<T, List<Location>>();
        }else{
            this.mObjSampleLocs.clear();
        }
        if(this.mObjInRadarSampleLocs == null){
            this.mObjInRadarSampleLocs = new HashMap<T, List<Location>>();
        }else{
            this.mObjInRadarSampleLocs.clear();
        }
        for (T obj : this.mObjs) {
            List<Location> objLocationList = new ArrayList<Location>();
            this.mObjSampleLocs.put(obj, objLocationList);
            List<Location> objInRadarLocationList = new ArrayList<Location>();
            this.mObjInRadarSampleLocs.put(obj, objInRadarLocationList);
        }
    }

    /**
     * 是否处于监听中
     */
    public boolean isListening() {
        return mLocChangedListener != null;
    }

    /**
     * 开始监听坐标变化
     *
     * @param locChangedListener 坐标变化监听器
     */
    public void startListening(OnLocationAwaresListener locChangedListener) {
        // 定义加速度传感器监听器
        mAccSensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Unreliable events are ignored and the previous reading is kept; computation
                // waits until both sensors have delivered at least once.
                if (event == null || event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
                    return;
                mAccValues = event.values;
                if (mAccValues != null && mMagnetValues != null) {
                    calculateCameraLoc();
                }
            }
        };
        // 定义磁力传感器监听器
        mMagnetSensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event == null || event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
                    return;
                mMagnetValues = event.values;
                if (mAccValues != null && mMagnetValues != null) {
                    calculateCameraLoc();
                }
            }
        };
        // 注册传感器监听器
        mSensorManager.registerListener(mAccSensorListener, mAccSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mMagnetSensorListener, mMagnetSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // 绑定监听器
        mLocChangedListener = locChangedListener;
    }

    /**
     * 取消监听坐标变化
     */
    public void stopListening() {
        // Unregisters both listeners and clears the callback, so isListening then reports false;
        // the last sensor values stay stored.
        mSensorManager.unregisterListener(mAccSensorListener);
        mSensorManager.unregisterListener(mMagnetSensorListener);
        mLocChangedListener = null;
    }

    /**
     * 获取摄像机距离初始化距离
     */
    public double getMaxCameraDistance() {
        return mMaxDisInMeters;
    }

    /**
     * 计算目标初始位置
     */
    public void calculateInitCameraLoc() {
        // 1. 计算摄像机距离目标最大距离
        mSortedObjs = new TreeMap<Double, T>();
        mMaxDisInMeters = Double.NaN;
        for (T obj : mObjs) {
            if (obj == null) continue;
            // 获取世界坐标
            Location objWorldLoc = obj.getWorldLocation();
            // 计算初始摄像机坐标
            Location objInitCameraLoc = mCameraWorldLoc.projectFrom(objWorldLoc);
            if (objInitCameraLoc == null) continue;
            // 计算初始摄像机坐标距离
            double objCameraDistance = objInitCameraLoc.getDistance();
            if (Double.isNaN(mMaxDisInMeters) || objCameraDistance > mMaxDisInMeters) {
                mMaxDisInMeters = objCameraDistance;
            }
            obj.setInitCameraLocation(objInitCameraLoc);
            mSortedObjs.put(objCameraDistance, obj);
        }
        // 2. 计算摄像机可视米数宽度和高度
        double cameraWidthInMeters = mMaxDisInMeters * Math.sin(mHAngle / 2.0) * 2.0;
        double cameraHeightInMeters = mMaxDisInMeters * Math.sin(mVAngle / 2.0) * 2.0;
        // 3. 计算横向像素/米 和 纵向像素/米
        mXDpm = mViewWidth / cameraWidthInMeters;
        mYDpm = mViewHeight / cameraHeightInMeters;
        // 4. 计算视图中心点
        mOriginViewX = mViewWidth / 2;
        mOriginViewY = mViewHeight / 2;
        // 5. 计算雷达像素/米
        mRadarDpm = mRadarRadius / mMaxDisInMeters;
        // 6. 雷达原点
        mRadarOriViewX = mRadarRadius;
        mRadarOriViewY = mRadarRadius;
    }

    /**
     * 计算摄像机坐标
     */
    private void calculateCameraLoc() {
        if (mAccValues == null || mMagnetValues == null) {
            return;
        }
        float[] orientations = new float[3];
        float[] rotationMatrix = new float[9];
        float[] outRotationMatrix = new float[9];
        SensorManager.getRotationMatrix(rotationMatrix, null,
                mAccValues, mMagnetValues);
        // Remapping with AXIS_X and AXIS_Z keeps device X and uses device Z as the new Y, so
        // orientation is measured for the device held upright.
        SensorManager.remapCoordinateSystem(rotationMatrix,
                SensorManager.AXIS_X/*手机水平放置（横向）*/, SensorManager.AXIS_Z/*X、Z交换*/, outRotationMatrix);
        // getOrientation yields azimuth, pitch and roll in radians, in that order.
        SensorManager.getOrientation(outRotationMatrix, orientations);
        // Orientation must be updated before targets are rotated, and the listener is notified
        // only after every target carries its new locations.
        calculateRotation(orientations);
        calculateObjCameraLocOnRotation();
        if (mLocChangedListener != null) {
            mLocChangedListener.onChanged(mObjs);
        }
    }

    private void calculateRotation(float[] newOrientations) {
        double test1 = Math.toDegrees(newOrientations[0]);
        double test2 = Math.toDegrees(newOrientations[1]);
        double test3 = Math.toDegrees(newOrientations[2]);
        // Azimuth goes to mOrientationY, pitch to mOrientationX and roll to mOrientationZ,
        // matching the ZX, ZY and XY steps in rotate.
        mOrientationY = Math.toDegrees(newOrientations[0]);// X轴 z轴
        mOrientationX = Math.toDegrees(newOrientations[1]);// Y轴 x轴
        mOrientationZ = Math.toDegrees(newOrientations[2]);// Z轴 y轴
    }

    private void calculateRotationXY(float[] newOrientations) {
        mOrientationZ = Math.toDegrees(newOrientations[0]);
        mOrientationX = Math.toDegrees(newOrientations[1]);
        mOrientationY = Math.toDegrees(newOrientations[2]);
    }

    /**
     * Walks targets nearest first, shifts overlapping neighbours vertically, rotates each one to
     * the current orientation, converts it to view and radar pixels and smooths the result;
     * targets whose rotated position barely moved keep their previous locations.
     */
    private void calculateObjCameraLocOnRotation() {
        // 循环所有目标
        T lastObj = null;
        Set<Double> distanceSet = mSortedObjs.keySet();
        for (Double distance : distanceSet) {
            T obj = mSortedObjs.get(distance);
            if (obj == null) continue;
            // 未初始化所有目标摄像机坐标
            Location objInitCameraLoc = obj.getInitCameraLocation();
            // A target without an initial camera location is skipped but still becomes lastObj, so
            // the next target finds its location null and skips the adjustment.
            if (objInitCameraLoc == null) {
                lastObj = obj;
                continue;
            }
            // 计算x/米
            Location cameraLocation = obj.getInitCameraLocation();
            double cameraDistance = cameraLocation.getDistance();
            // Scale from the target's own distance: a 1000-pixel-wide view and a target 50 m away
            // give 20 px/m.
            double xDpm = mViewWidth / cameraDistance;
            double yDpm = mViewHeight / cameraDistance;
            // 上一个目标调整
            Location yAdjustedCameraLoc = objInitCameraLoc;
            if (lastObj != null) {
                Location lastObjInitCameraLoc = lastObj.getInitCameraLocation();
                // Span sizes are in pixels, so dividing by px/m turns their sum into meters: spans
                // of 60 and 40 px at 20 px/m give 5 m.
                double spanWidth = (lastObj.getSpanWidth() + obj.getSpanWidth()) / xDpm;
                double spanHeight = (lastObj.getSpanHeight() + obj.getSpanHeight()) / yDpm;
                // When the previous, nearer target is horizontally closer than that summed span,
                // this one is shifted through adjustY by the summed height so the two do not
                // overlap on screen.
                if (lastObjInitCameraLoc != null && Math.abs(objInitCameraLoc.getX() - lastObjInitCameraLoc.getX()) < spanWidth) {
                    // 调整y坐标
                    yAdjustedCameraLoc = objInitCameraLoc.adjustY(spanHeight);
                }
            }
            // 调整到同等距离下
            Location equalDisCameraLoc = yAdjustedCameraLoc.adjustToZ();
            // 旋转目标
            double[] lastXY = mObjLastXY.get(obj);
            lastX = lastXY == null ? Double.NaN : lastXY[0];
            lastY = lastXY == null ? Double.NaN : lastXY[1];
            Location rotatedEqualDisCameraLoc = rotate(equalDisCameraLoc);
            mObjLastXY.put(obj, new double[]{lastX, lastY});
            // A null result means the move was below rotate's threshold; the target keeps its
            // previous view and radar locations and does not become lastObj for the next one.
            if (rotatedEqualDisCameraLoc == null) {
                // 经判断无变化，依然采用上次的计算结果
                continue;
            }
            // 计算目标的绝对view坐标
            Location equalDisViewLocation = new Location();
            // Screen y grows downward, so camera y is subtracted from the center; camera z is kept
            // for the front/back test in calculateAverage.
            double equalDisViewX = mOriginViewX + rotatedEqualDisCameraLoc.getX() * xDpm;
            double equalDisViewY = mOriginViewY - rotatedEqualDisCameraLoc.getY() * yDpm;
            double equalDisViewZ = rotatedEqualDisCameraLoc.getZ();
            equalDisViewLocation.setX(equalDisViewX);
            equalDisViewLocation.setY(equalDisViewY);
            equalDisViewLocation.setZ(equalDisViewZ);
            // 计算目标的雷达view坐标
            Location radarViewLocation = new Location();
            double rotatedCameraX = rotatedEqualDisCameraLoc.getX();
            double rotatedCameraY = rotatedEqualDisCameraLoc.getY();
            double rotatedCameraZ = rotatedEqualDisCameraLoc.getZ();
            // 计算雷达与x轴的夹角 雷达图3D处理：夹角在ZX平面内，距离在XYZ内计算
            // 雷达坐标
            double radarObjDistance = Math.sqrt(rotatedCameraX * rotatedCameraX + rotatedCameraY * rotatedCameraY + rotatedCameraZ * rotatedCameraZ);
            double radarObjAngleZX = Math.atan2(rotatedCameraZ, rotatedCameraX);
            double radarX = radarObjDistance * Math.cos(radarObjAngleZX);
            double radarZ = radarObjDistance * Math.sin(radarObjAngleZX);
            double radarViewX = mRadarOriViewX + mRadarDpm * radarX;
            double radarViewY = mRadarOriViewY + mRadarDpm * radarZ;
            // Radar z carries the rotated camera height.
            double radarViewZ = rotatedCameraY;
            radarViewLocation.setX(radarViewX);
            radarViewLocation.setY(radarViewY);
            radarViewLocation.setZ(radarViewZ);
            // 绑定绝对view坐标和雷达view坐标
            obj.setEqualDisViewLocation(equalDisViewLocation);
            obj.setRadarViewLocation(radarViewLocation);
            // 平滑处理绝对坐标
            this.calculateAverage(obj);
            this.calculateRadarAverage(obj);
            // 设置上次处理过的目标
            lastObj = obj;
        }
    }

    /**
     * Rotates the point in three plane steps: XY by the roll change, ZX by the azimuth change,
     * then ZY by the pitch change. Each step converts to angle and radius, adds the change in
     * degrees and converts back, so the radius in that plane is preserved.
     */
    private Location rotate(Location objInitCameraLoc) {
        // 初始摄像机坐标
        double objInitCameraX = objInitCameraLoc.getX();
        double objInitCameraY = objInitCameraLoc.getY();
        double objInitCameraZ = objInitCameraLoc.getZ();
        // Math.toRadians(obj)：转换为弧度
        // Math.atan2(y, x)：返回-3.14~3.14(-180~180度)的弧度

        // 1. 计算旋转Z角度 y = min，x = hor
        double initCameraAngleZ = Math.toDegrees(Math.atan2(objInitCameraX, objInitCameraY));
        double initCameraDistanceXY = Math.sqrt(objInitCameraX * objInitCameraX + objInitCameraY * objInitCameraY);
        double cameraAngleZNew = initCameraAngleZ + (mInitOrientationZ - mOrientationZ);
        double objCameraX = initCameraDistanceXY * Math.sin(Math.toRadians(cameraAngleZNew));
        double objCameraY = initCameraDistanceXY * Math.cos(Math.toRadians(cameraAngleZNew));
        // 2. 计算旋转Y角度：水平放置手机，简称旋转X角度 z = min，x = hor
        double preCameraAngleZX = Math.toDegrees(Math.atan2(objCameraX, objInitCameraZ));
        double cameraAngleZX = preCameraAngleZX + (mOrientationY - mInitOrientationY);
        double preCameraDistanceZX = Math.sqrt(objInitCameraZ * objInitCameraZ + objCameraX * objCameraX);
        objCameraX = preCameraDistanceZX * Math.sin(Math.toRadians(cameraAngleZX));
        double objCameraZ = preCameraDistanceZX * Math.cos(Math.toRadians(cameraAngleZX));
        // 3. 计算旋转X角度：水平放置手机，简称旋转Y角度 y = min，z = hor
        double preCameraAngleZY = Math.toDegrees(Math.atan2(objCameraZ, objCameraY));
        double cameraAngleZY = preCameraAngleZY + (mOrientationX - mInitOrientationX);
        double preCameraDistanceZY = Math.sqrt(objCameraZ * objCameraZ + objCameraY * objCameraY);
        objCameraY = preCameraDistanceZY * Math.cos(Math.toRadians(cameraAngleZY));
        objCameraZ = preCameraDistanceZY * Math.sin(Math.toRadians(cameraAngleZY));
        // 4. 重置目标旋转后摄像机坐标
        Location cameraLoc = new Location();
        cameraLoc.setX(objCameraX);
        cameraLoc.setY(objCameraY);
        cameraLoc.setZ(objCameraZ);
        // 5. 如果x轴相差小于30且y轴相差小于20，不做调整
        if (Math.abs(lastX - objCameraX) < 30 && Math.abs(lastY - objCameraY) < 20) {
            cameraLoc = null;
        } else {
            lastX = objCameraX;
            lastY = objCameraY;
        }
        return cameraLoc;
    }

    /**
     * Moving average of the view location over up to AVERAGE_SAMPLE samples, applied only while
     * view z is at most zero; the raw location is always stored as the target's last location for
     * the next call.
     */
    private void calculateAverage(T obj) {
        if (obj == null) {
            throw new NullPointerException("tourist无效");
        }
        // 获取原始的投影位置
        Location objViewLoc = obj.getEqualDisViewLocation();
        if (objViewLoc == null) {
            return;
        }
        double viewLocX = objViewLoc.getX();
        double viewLocY = objViewLoc.getY();
        double viewLocZ = objViewLoc.getZ();

        // 前面的位置保留之前的平滑值
        if (viewLocZ > 0) {
            Location newLastViewLoc = new Location();
            newLastViewLoc.setX(viewLocX);
            newLastViewLoc.setY(viewLocY);
            newLastViewLoc.setZ(viewLocZ);
            obj.setLastEqualDisViewLoc(newLastViewLoc);
            return;
        }

        // 实现反相关逻辑：只要一次由前到后，就清空队列
        List<Location> sampleLocs = this.mObjSampleLocs.get(obj);
        // A list created here is not put into the map, so the average covers only this call's
        // sample.
        if (sampleLocs == null) {
            sampleLocs = new ArrayList<Location>();
        }
        Location lastViewLoc = obj.getLastEqualDisViewLoc();
        // Crossing from z > 0 to z ≤ 0 discards the old samples, so the average restarts at the
        // new position.
        if (lastViewLoc != null && lastViewLoc.getZ() > 0 && viewLocZ <= 0) {
            sampleLocs.clear();
        }

        // 添加当前样本
        Location sampleLoc = new Location();
        sampleLoc.setX(viewLocX);
        sampleLoc.setY(viewLocY);
        sampleLoc.setZ(viewLocZ);
        sampleLocs.add(sampleLoc);

        // 移除旧目标
        if (sampleLocs.size() > AVERAGE_SAMPLE) {
            sampleLocs.remove(0);
        }

        // 新的样本集合点
        double sumX = 0.0;
        double sumY = 0.0;
        for (Location loc : sampleLocs) {
            if (loc == null) {
                continue;
            }
            sumX += loc.getX();
            sumY += loc.getY();
        }

        // 计算平均值
        double filteredX = sumX / sampleLocs.size();
        double filteredY = sumY / sampleLocs.size();
        Location filteredLoc = new Location();
        filteredLoc.setX(filteredX);
        filteredLoc.setY(filteredY);
        filteredLoc.setZ(viewLocZ);
        // 设置平滑后的目标
        obj.setFilteredEqualDisViewLoc(filteredLoc);
        // 保留上次的目标
        Location newLastViewLoc = new Location();
        newLastViewLoc.setX(viewLocX);
        newLastViewLoc.setY(viewLocY);
        newLastViewLoc.setZ(viewLocZ);
        obj.setLastEqualDisViewLoc(newLastViewLoc);
    }

    /**
     * The same moving average applied to the radar location, without the front/back test or reset:
     * every rotated update adds a sample, and only x and y are averaged.
     */
    private void calculateRadarAverage(T obj) {
        if (obj == null) {
            return;
        }
        // 获取原始的投影位置
        Location radarViewLoc = obj.getRadarViewLocation();
        double radarViewX = radarViewLoc.getX();
        double radarViewY = radarViewLoc.getY();
        double radarViewZ = radarViewLoc.getZ();

        // 获取历史坐标
        List<Location> objInRadarSampleLocs = this.mObjInRadarSampleLocs.get(obj);
        if (objInRadarSampleLocs == null) {
            objInRadarSampleLocs = new ArrayList<Location>();
        }

        // 加入新点
        Location objInRadarLoc = new Location();
        objInRadarLoc.setX(radarViewX);
        objInRadarLoc.setY(radarViewY);
        objInRadarLoc.setZ(radarViewZ);
        objInRadarSampleLocs.add(objInRadarLoc);

        // 移除旧目标
        if (objInRadarSampleLocs.size() > AVERAGE_SAMPLE) {
            objInRadarSampleLocs.remove(0);
        }

        // 新的样本集合点
        double sumX = 0.0;
        double sumY = 0.0;
        for (Location radarSampleLoc : objInRadarSampleLocs) {
            if (radarSampleLoc == null) {
                continue;
            }
            sumX += radarSampleLoc.getX();
            sumY += radarSampleLoc.getY();
        }

        // 计算平均值
        double filteredX = sumX / objInRadarSampleLocs.size();
        double filteredY = sumY / objInRadarSampleLocs.size();
        Location filteredRadarViewLoc = new Location();
        filteredRadarViewLoc.setX(filteredX);
        filteredRadarViewLoc.setY(filteredY);
        filteredRadarViewLoc.setZ(radarViewZ);

        // 设置平滑后的目标
        obj.setFilteredRadarViewLoc(filteredRadarViewLoc);
    }

}
