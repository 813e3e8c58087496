/*
 * Reads the device's sensor list once at construction and reports readings from those sensors to
 * one SensorsManagerListener. startListening registers a single SensorEventHandler on every listed
 * sensor, and stopListening unregisters it. The handler sends each reading of a recognised type to
 * the matching callback. It also keeps the latest accelerometer and magnetic readings, which it
 * shares with this class, and from them works out compass angles. getInfo and supportsSensor look
 * up a sensor by type through searchSensor and do not depend on listening.
 */
package com.brametec.phonetester.sensors.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brametec.phonetester.R;
import com.brametec.phonetester.sensors.SensorsView;

import java.util.Iterator;
import java.util.List;

public class SensorsManager {

	/**
	 * Set by startListening and cleared by stopListening, and only reported by isListening; it
	 * does not gate event delivery.
	 */
	private boolean running = false;
	private SensorManager sensorManager;
	/**
	 * Snapshot of every sensor taken at construction; both registration and lookups use this list,
	 * so sensors added later are not seen.
	 */
	private List<Sensor> sensors;
	private Context context;
	private SensorsManagerListener listener;
	private SensorEventListener sensorEventListener;
	/**
	 * Latest accelerometer and magnetic values, kept across events so the compass can be
	 * recomputed when either one changes, but only once both have arrived.
	 */
	private float[] accels;
	private float[] mags;

	public SensorsManager(SensorsView view) {
		context = view.getContext();
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
	}

	public boolean isListening() {
		return running;
	}

	public boolean supportsSensor(int type) {
		Sensor sensor = searchSensor(type);

		return (sensor != null);
	}

	/**
	 * Each call creates a new handler. Light and proximity use the fastest rate, and every other
	 * nonzero type uses the UI rate. Sensor types that the handler's switch does not list are
	 * registered but their events are dropped.
	 */
	public void startListening(SensorsManagerListener listener) {
		sensorEventListener = new SensorEventHandler();
		for (Sensor s : sensors) {
			if (s.getType() == Sensor.TYPE_LIGHT
					|| s.getType() == Sensor.TYPE_PROXIMITY)
				sensorManager.registerListener(sensorEventListener, s,
						SensorManager.SENSOR_DELAY_FASTEST);
			// Sensors reporting type 0 are skipped
			else if (s.getType() != 0)
				sensorManager.registerListener(sensorEventListener, s,
						SensorManager.SENSOR_DELAY_UI);
		}

		this.listener = listener;
		running = true;
	}

	/**
	 * The null check covers a call made before any startListening; unregistering the handler
	 * detaches it from every sensor it was registered on.
	 */
	public void stopListening() {
		running = false;

		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds middle-dot bullet lines of the form "label value", one per line. Power (shown in mA),
	 * range and resolution are left out when they are zero. For example, a sensor with zero power
	 * gets no power line.
	 */
	public String getInfo(int sensorType) {
		Sensor sensor = searchSensor(sensorType);
		String info = "";

		info = "\u00B7" + context.getResources().getString(R.string.name)
				+ " " + sensor.getName();

		info += "\n\u00B7"
				+ context.getResources().getString(R.string.vendor) + " "
				+ sensor.getVendor();

		info += "\n\u00B7"
				+ context.getResources().getString(R.string.version) + " "
				+ sensor.getVersion();

		if (sensor.getPower() != 0)
			info += "\n\u00B7"
					+ context.getResources().getString(R.string.power) + " "
					+ sensor.getPower() + " mA";

		if (sensor.getMaximumRange() != 0)
			info += "\n\u00B7"
					+ context.getResources().getString(R.string.range) + " "
					+ sensor.getMaximumRange();

		if (sensor.getResolution() != 0)
			info += "\n\u00B7"
					+ context.getResources().getString(R.string.resolution)
					+ " " + sensor.getResolution();

		return info;
	}

	/**
	 * Linear scan that stops at the first sensor whose type matches, or returns null when none
	 * does.
	 */
	private Sensor searchSensor(int type) {
		boolean found = false;
		Sensor sensor = null;
		Iterator<Sensor> it = sensors.iterator();

		while (!found && it.hasNext()) {
			sensor = it.next();
			if (sensor.getType() == type)
				found = true;
		}

		// When nothing matches, sensor still holds the last item visited, so the found flag
		// decides the result.
		return (found ? sensor : null);
	}

	private class SensorEventHandler implements SensorEventListener {
		private static final int matrix_size = 16;
		float[] R = new float[matrix_size];
		float[] I = new float[matrix_size];

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			boolean changedCompass = false;
			// Guards R, I, accels and mags, which every callback on this handler reads and writes.
			synchronized (this) {
				switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER: {
					// A copy is stored so that later events cannot change the saved reading; the
					// listener gets the live values.
					accels = event.values.clone();
					listener.onAccelerometerChange(event.values[0],
							event.values[1], event.values[2]);
					changedCompass = true;
					break;
				}
				case Sensor.TYPE_MAGNETIC_FIELD: {
					mags = event.values.clone();
					listener.onMagneticChange(event.values[0],
							event.values[1], event.values[2]);
					changedCompass = true;
					break;
				}
				case Sensor.TYPE_LIGHT: {
					listener.onLightChange(event.values[0]);
					break;
				}
				case Sensor.TYPE_PROXIMITY: {
					listener.onProximityChange(event.values[0]);
					break;
				}
				case Sensor.TYPE_TEMPERATURE: {
					listener.onTempChange(event.values[0]);
					break;
				}
				case Sensor.TYPE_GYROSCOPE: {
					listener.onGyroscopeChange(event.values);
					break;
				}
				case Sensor.TYPE_PRESSURE: {
					listener.onPressureChange(event.values[0]);
					break;
				}

				}

				// getOrientation yields azimuth, pitch and roll in radians, which are converted to
				// degrees for the listener.
				if (changedCompass && mags != null && accels != null) {
					// Compute rotation matrix
					float[] orientation = new float[3];
					SensorManager.getRotationMatrix(R, I, accels, mags);
					SensorManager.getOrientation(R, orientation);
					listener.onCompassChange(Math.toDegrees(orientation[0]),
							Math.toDegrees(orientation[1]), Math.toDegrees(orientation[2]));
				}
			}
		}

	}

}
