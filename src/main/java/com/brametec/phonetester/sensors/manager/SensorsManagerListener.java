/*
 * Callbacks through which SensorsManager reports each sensor's readings, one per sensor kind, plus
 * compass azimuth, pitch and roll in degrees.
 */
package com.brametec.phonetester.sensors.manager;

public interface SensorsManagerListener {

	public void onAccelerometerChange(float x, float y, float z);

	public void onMagneticChange(float x, float y, float z);

	public void onLightChange(float luxValue);

	public void onProximityChange(float cmValue);

	public void onTempChange(float tValue);

	public void onGyroscopeChange(float[] gyroAxis);

	public void onPressureChange(float hPascal);

	public void onCompassChange(double azimuth, double pitch, double roll);

}
