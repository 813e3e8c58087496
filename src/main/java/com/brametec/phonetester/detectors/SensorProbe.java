/*
 * Builds a fixed list of sensor rows when constructed, then streams live readings from the present
 * sensors to a callback. The constructor fills readings with one SensorItem per row and
 * availableSensors with the hardware behind each present row. startListening() attaches a fresh
 * SensorDataListener to the entries of availableSensors, which routes each event by type to the
 * matching SensorCallback method and derives orientation from accelerometer and magnetometer data;
 * stopListening() detaches it.
 */
package com.brametec.phonetester.detectors;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.brametec.phonetester.R;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.sensor.SensorItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SensorProbe {

    private SensorCallback callback;
    private Context context;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private List<Sensor> availableSensors = new ArrayList<>();
    private List<SensorItem> readings = new ArrayList<>();
    private boolean listening = false;


    public SensorProbe(Context context, SensorCallback callback) {
        this.context = context;
        this.callback = callback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // This runs inside the constructor, so the callback may receive onSensorsUnavailable()
        // before the constructor returns.
        registerSensors();
    }


    // Integer.MIN_VALUE marks a sensor type that does not exist on this API level
    private void registerSensors() {

        // Every API branch below adds exactly eleven rows in the same order (seven common ones,
        // then temperature, humidity, step detector, heart rate), so a row's index in readings is
        // the same on every device.
        addSensor(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ACCELEROMETER);
        addSensor(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GYROSCOPE);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_MAGNETIC_FIELD);
        // Orientation is derived from the accelerometer and the magnetic field
        addSensor(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ORIENTATION);
        addSensor(Sensor.TYPE_LIGHT, Sensor.TYPE_LIGHT);
        addSensor(Sensor.TYPE_PRESSURE, Sensor.TYPE_PRESSURE);
        addSensor(Sensor.TYPE_PROXIMITY, Sensor.TYPE_PROXIMITY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Availability is queried for the ambient sensor, but the row keeps the
            // TYPE_TEMPERATURE id, so the temperature row carries the same id on every API level.
            addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_TEMPERATURE);
            addSensor(Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_RELATIVE_HUMIDITY);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addSensor(Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_STEP_DETECTOR);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    // Without BODY_SENSORS the heart-rate row is added by hand as unavailable with
                    // its permission flag cleared, no sensor is queried, and the callback is told
                    // through onSensorsUnavailable().
                    if (PermissionHelper.hasPermission(context, Manifest.permission.BODY_SENSORS))
                        addSensor(Sensor.TYPE_HEART_RATE, Sensor.TYPE_HEART_RATE);
                    else {
                        SensorItem sensorItem = new SensorItem(Sensor.TYPE_HEART_RATE, false);
                        sensorItem.setPermissionGranted(false);
                        readings.add(sensorItem);
                        callback.onSensorsUnavailable();
                    }
                } else
                    addSensor(Integer.MIN_VALUE, Sensor.TYPE_HEART_RATE);
            } else {
                addSensor(Integer.MIN_VALUE, Sensor.TYPE_STEP_DETECTOR);
                addSensor(Integer.MIN_VALUE, Sensor.TYPE_HEART_RATE);
            }
        } else {
            addSensor(Sensor.TYPE_TEMPERATURE, Sensor.TYPE_TEMPERATURE);
            addSensor(Integer.MIN_VALUE, Sensor.TYPE_RELATIVE_HUMIDITY);
            addSensor(Integer.MIN_VALUE, Sensor.TYPE_STEP_DETECTOR);
            addSensor(Integer.MIN_VALUE, Sensor.TYPE_HEART_RATE);
        }
    }


    /**
     * type selects the hardware to look up and id labels the row, which lets one sensor back a
     * differently labelled row such as orientation. An available sensor is appended to
     * availableSensors before describeSensor() runs, because the description is found by searching
     * that list.
     */
    private void addSensor(int type, int id) {
        boolean isAvailable = sensorManager.getDefaultSensor(type) != null;
        SensorItem sensorItem = new SensorItem(id, isAvailable);
        if (isAvailable) {
            availableSensors.add(sensorManager.getDefaultSensor(type));
            sensorItem.setDescription(describeSensor(type));
        }
        readings.add(sensorItem);
    }


    public List<SensorItem> getReadings() {
        // Returns the live list rather than a copy; rows are only added in the constructor and not
        // changed by this class afterwards.
        return readings;
    }


    public boolean isListening() {
        return listening;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void startListening() {
        // A new listener each time also starts with a zero step total and no cached accelerometer
        // or magnetometer vectors.
        sensorListener = new SensorDataListener();
        for (Sensor sensor : availableSensors) {
            // Light and proximity get the fastest rate; every other sensor gets the normal rate,
            // and any reporting type 0 is skipped.
            if (sensor.getType() == Sensor.TYPE_LIGHT || sensor.getType() == Sensor.TYPE_PROXIMITY)
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            else if (sensor.getType() != 0)
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        listening = true;
    }


    public void stopListening() {
        listening = false;
        // The null checks make this callable before any startListening(); unregistering by
        // listener alone detaches it from every sensor it was registered for.
        if (sensorManager != null && sensorListener != null)
            sensorManager.unregisterListener(sensorListener);
    }


    /**
     * Values are passed straight from the event, except orientation, which arrives in degrees,
     * step counts, which are a running total, and heart rate, which is truncated to an int.
     */
    public interface SensorCallback {
        void onSensorsUnavailable();

        void onOrientation(float x, float y, float z);

        void onAcceleration(float x, float y, float z);

        void onGyroscope(float x, float y, float z);

        void onMagnetic(float x, float y, float z);

        void onProximity(float distance);

        void onLight(float intensity);

        void onPressure(float pressure);

        void onTemperature(float temperature);

        void onHumidity(float humidity);

        void onStepCounter(int steps);

        void onHeartRate(int bpm);
    }


    private class SensorDataListener implements SensorEventListener {

        // magnetic field vector
        private float[] magneticValues;
        // accelerometer and magnetometer based rotation matrix
        private float[] rotationMatrix = new float[16];
        private final int matrixSize = 16;
        // accelerometer vector
        private float[] accelValues;
        // Accumulated step detector values
        private int stepTotal = 0;


        @Override
        public void onSensorChanged(SensorEvent event) {

            // Set only by accelerometer and magnetometer events, since only those change the
            // inputs of the orientation computation.
            boolean calculateRotation = false;

            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
                // A copy is kept because SensorEvent.values may be reused by the framework for
                // later events.
                accelValues = event.values.clone();
                callback.onAcceleration(event.values[0], event.values[1], event.values[2]);
                calculateRotation = true;
            }
            if (type == Sensor.TYPE_GYROSCOPE) {
                callback.onGyroscope(event.values[0], event.values[1], event.values[2]);
            }
            if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticValues = event.values.clone();
                callback.onMagnetic(event.values[0], event.values[1], event.values[2]);
                calculateRotation = true;
            }
            if (type == Sensor.TYPE_PROXIMITY) {
                callback.onProximity(event.values[0]);
            }
            if (type == Sensor.TYPE_LIGHT) {
                callback.onLight(event.values[0]);
            }
            if (type == Sensor.TYPE_PRESSURE) {
                callback.onPressure(event.values[0]);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (type == Sensor.TYPE_AMBIENT_TEMPERATURE || type == Sensor.TYPE_TEMPERATURE)
                    callback.onTemperature(event.values[0]);
                if (type == Sensor.TYPE_RELATIVE_HUMIDITY)
                    callback.onHumidity(event.values[0]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (type == Sensor.TYPE_STEP_DETECTOR) {
                        // Each step-detector event adds its value (1.0 per step) to a total held
                        // in this listener, so three events report 1, 2 and 3, and a new listener
                        // starts again from zero.
                        stepTotal += (int) event.values[0];
                        callback.onStepCounter(stepTotal);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        if (type == Sensor.TYPE_HEART_RATE)
                            callback.onHeartRate((int) event.values[0]);
                    }
                }
            } else if (type == Sensor.TYPE_TEMPERATURE)
                callback.onTemperature(event.values[0]);

            //Orientation
            if (calculateRotation) {
                // Orientation waits until both vectors have arrived at least once; afterwards
                // every accelerometer or magnetometer event recomputes it from the latest pair.
                if (magneticValues != null && accelValues != null) {
                    float[] rotationAngles = new float[3];
                    SensorManager.getRotationMatrix(rotationMatrix, null, accelValues,
                            magneticValues);
                    // getOrientation() fills azimuth, pitch and roll in radians, which are
                    // converted to degrees, e.g. 1.5708 rad becomes about 90.
                    SensorManager.getOrientation(rotationMatrix, rotationAngles);
                    callback.onOrientation((float) Math.toDegrees(rotationAngles[0]), (float) Math.toDegrees(rotationAngles[1]),
                            (float) Math.toDegrees(rotationAngles[2]));
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }//Listener


    /**
     * Builds bulleted, newline-separated text from localized labels; power, range and resolution
     * lines are dropped when zero, e.g. a power of 0.5 prints as that label, 0.5 and mA. The
     * orientation row gets the magnetometer's text, since lookup is by type, and 'ERROR' is
     * returned if no matching sensor is stored.
     */
    private String describeSensor(int type) {
        Sensor sensor = findSensor(type);
        String description = "ERROR";
        if (sensor != null) {
            description = "·" + context.getResources().getString(R.string.name) + " " + sensor.getName();
            description += "\n·" + context.getResources().getString(R.string.vendor) + " " + sensor.getVendor();
            description += "\n·" + context.getResources().getString(R.string.version) + " " + sensor.getVersion();
            if (sensor.getPower() != 0)
                description += "\n·" + context.getResources().getString(R.string.power) + " " + sensor.getPower() + " mA";
            if (sensor.getMaximumRange() != 0)
                description += "\n·" + context.getResources().getString(R.string.range) + " " + sensor.getMaximumRange();
            if (sensor.getResolution() != 0)
                description += "\n·" + context.getResources().getString(R.string.resolution) + " " + sensor.getResolution();
        }
        return description;
    }


    /**
     * Linear scan returning the first stored sensor of the given type, or null when none matches.
     */
    private Sensor findSensor(int type) {
        Sensor foundSensor = null;
        boolean hit = false;
        Iterator<Sensor> iterator = availableSensors.iterator();
        while (!hit && iterator.hasNext()) {
            Sensor storedSensor = iterator.next();
            if (storedSensor.getType() == type) {
                foundSensor = storedSensor;
                hit = true;
            }
        }
        if (hit)
            return foundSensor;
        else
            return null;
    }


}
