/*
 * Models one row of the sensor list: an Android sensor type, whether the device has it, whether
 * its permission is granted, and display strings for up to three values plus a description. The
 * constructor picks the title string resource from the type once; later the values and description
 * are filled in through setters. Equality depends on the type alone, so list lookups treat two
 * items of the same type as the same row.
 */
package com.brametec.phonetester.sensor;

import android.hardware.Sensor;

import com.brametec.phonetester.R;

public class SensorItem {
    private String description;
    /**
     * Backs getXValue and setXValue; holds the first, or only, displayed value.
     */
    private String value;
    private String yValue;
    private String zValue;

    private int sensorType;
    private int titleRes;
    private boolean available;
    /**
     * Starts true, so only an explicit setPermissionGranted(false) makes the list show the
     * permission-denied text.
     */
    private boolean permissionGranted = true;

    /**
     * Maps the type to its title resource; a type not listed in the switch leaves titleRes at 0.
     */
    public SensorItem(final int sensorType, final boolean available) {
        this.sensorType = sensorType;
        this.available = available;
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                titleRes = R.string.accelerometer;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                titleRes = R.string.magnetic;
                break;
            case Sensor.TYPE_LIGHT:
                titleRes = R.string.light;
                break;
            case Sensor.TYPE_PROXIMITY:
                titleRes = R.string.proximity;
                break;
            case Sensor.TYPE_GYROSCOPE:
                titleRes = R.string.gyroscope;
                break;
            case Sensor.TYPE_PRESSURE:
                titleRes = R.string.pressure;
                break;
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                titleRes = R.string.humidity;
                break;
            case Sensor.TYPE_TEMPERATURE:
                titleRes = R.string.temp;
                break;
            case Sensor.TYPE_HEART_RATE:
                titleRes = R.string.heartRate;
                break;
            case Sensor.TYPE_ORIENTATION:
                titleRes = R.string.compass;
                break;
            case Sensor.TYPE_STEP_DETECTOR:
                titleRes = R.string.stepsDetector;
                break;
            //Custom
            case 99:
                // 99 is a custom type code for the fingerprint entry; SensorListAdapter checks the
                // same code to hide the properties button.
                titleRes = R.string.fingerPrint;
                break;
        }
    }

    public int getSensorType() {
        return sensorType;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    /**
     * Returns the availability flag, so an unavailable sensor reads as disabled.
     */
    public boolean isEnabled() {
        return available;
    }

    public boolean isPermissionGranted() {
        return permissionGranted;
    }

    public void setPermissionGranted(final boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getXValue() {
        return value;
    }

    public void setXValue(final String value) {
        this.value = value;
    }

    public String getYValue() {
        return yValue;
    }

    public void setYValue(final String yValue) {
        this.yValue = yValue;
    }

    public String getZValue() {
        return zValue;
    }

    public void setZValue(final String zValue) {
        this.zValue = zValue;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final SensorItem item = (SensorItem) o;

        // Only the type is compared; values, availability and permission state are ignored.
        return sensorType == item.sensorType;
    }

}
