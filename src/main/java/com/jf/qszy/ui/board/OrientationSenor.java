/*
 * Fuses accelerometer and magnetic-field readings into a heading and passes it to every added
 * listener whenever either sensor reports, once both have reported at least once. The caller
 * constructs it with a Context, adds listeners, calls register() to start the updates and
 * unregister() to stop them. The latest reading of each sensor is kept, so an event from one
 * sensor recomputes the heading with the other's last value.
 */
package com.jf.qszy.ui.board;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 方向传感器：由加速度计和磁场传感器算出手机朝向，通知监听者
 * angleAzimuth is in degrees, -180 to 180, 0 facing north and 90 facing east.
 */
public class OrientationSenor implements SensorEventListener {

	public interface SensorListener {
		void onSensorChanged(SensorData objSensorData);
	}

	public static class SensorData {
		// 方位角（度）
		public double angleAzimuth;
	}

	private SensorManager mSensorManager = null;
	private Sensor mAccelerometer = null;
	private Sensor mMagneticField = null;
	private float[] mGravity = null;
	private float[] mGeomagnetic = null;
	private List<SensorListener> mListeners = new ArrayList<SensorListener>();

	public OrientationSenor(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	public void addSensorListener(SensorListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Throws when the device lacks either sensor; the caller shows the message.
	 */
	public void register() throws Exception {
		if (mAccelerometer == null || mMagneticField == null) {
			throw new Exception("没有找到方向传感器");
		}
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_UI);
	}

	public void unregister() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// The values are cloned because the framework may reuse the event's array for later
			// events.
			mGravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values.clone();
		}
		// Until both sensors have sent at least one event there is nothing to compute, so these
		// early events are dropped.
		if (mGravity == null || mGeomagnetic == null) {
			return;
		}

		float[] rotation = new float[9];
		// getRotationMatrix returns false when the readings cannot give an orientation, for
		// example in free fall, and the event is then skipped.
		if (!SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
			return;
		}
		float[] orientation = new float[3];
		SensorManager.getOrientation(rotation, orientation);

		// Each event gets a new SensorData, so a listener that keeps a reference does not see it
		// change on later events.
		SensorData data = new SensorData();
		data.angleAzimuth = Math.toDegrees(orientation[0]);
		for (SensorListener listener : mListeners) {
			listener.onSensorChanged(data);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
