/*
 * Bridges SensorProbe to the sensors screen: it registers itself as the probe's callback and
 * forwards each reading one to one to the matching SensorListener method. start() hands the item
 * list first and only then begins listening, and stop() ends the readings. The probe's report that
 * sensors are unavailable becomes a request for the body sensors permission.
 */
package com.brametec.phonetester.monitor;

import android.content.Context;

import com.brametec.phonetester.detectors.SensorProbe;
import com.brametec.phonetester.sensor.SensorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a SensorProbe and hands its items and readings to the sensors screen's listener.
 */
public class SensorMonitor implements SensorProbe.SensorCallback {

    private final SensorListener listener;
    private final SensorProbe probe;

    public SensorMonitor(final Context context, final SensorListener listener) {
        // Set before the probe is built, because the probe may call back from its constructor.
        this.listener = listener;
        probe = new SensorProbe(context, this);
    }

    /**
     * Each start hands a fresh copy of the items, which the listener may change.
     */
    public void start() {
        listener.onSensorsLoaded(new ArrayList<>(probe.getReadings()));
        // Started after the list is handed, so the listener has its rows before readings are
        // requested.
        probe.startListening();
    }

    public void stop() {
        probe.stopListening();
    }

    @Override
    public void onSensorsUnavailable() {
        // The probe's unavailable report is answered only with a permission request, not an empty
        // list.
        listener.requestBodySensorsPermission();
    }

    @Override
    public void onOrientation(final float x, final float y, final float z) {
        // The three values land in parameters the interface names azimuth, pitch and roll.
        listener.onOrientationChanged(x, y, z);
    }

    @Override
    public void onAcceleration(final float x, final float y, final float z) {
        listener.onAccelerometerChanged(x, y, z);
    }

    @Override
    public void onGyroscope(final float x, final float y, final float z) {
        listener.onGyroscopeChanged(x, y, z);
    }

    @Override
    public void onMagnetic(final float x, final float y, final float z) {
        listener.onMagneticFieldChanged(x, y, z);
    }

    @Override
    public void onProximity(final float distance) {
        listener.onProximityChanged(distance);
    }

    @Override
    public void onLight(final float intensity) {
        listener.onLightChanged(intensity);
    }

    @Override
    public void onPressure(final float pressure) {
        listener.onPressureChanged(pressure);
    }

    @Override
    public void onTemperature(final float temperature) {
        listener.onTemperatureChanged(temperature);
    }

    @Override
    public void onHumidity(final float humidity) {
        listener.onHumidityChanged(humidity);
    }

    @Override
    public void onStepCounter(final int steps) {
        // The probe's count goes through unchanged under the listener's step name.
        listener.onStepDetected(steps);
    }

    @Override
    public void onHeartRate(final int bpm) {
        // Beats per minute are passed on as the probe gives them.
        listener.onHeartRateChanged(bpm);
    }

    public interface SensorListener {
        void onSensorsLoaded(List<SensorItem> items);

        void requestBodySensorsPermission();

        void onAccelerometerChanged(float x, float y, float z);

        void onMagneticFieldChanged(float x, float y, float z);

        void onOrientationChanged(float azimuth, float pitch, float roll);

        void onProximityChanged(float distance);

        void onLightChanged(float value);

        void onTemperatureChanged(float value);

        void onGyroscopeChanged(float x, float y, float z);

        void onPressureChanged(float value);

        void onHumidityChanged(float value);

        void onHeartRateChanged(int bpm);

        void onStepDetected(int steps);
    }
}
