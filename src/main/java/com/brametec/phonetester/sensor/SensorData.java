package com.brametec.phonetester.sensor;

/**
 * One sensor sample: type code, accuracy and status as ints, three axis values and a unit. Nothing
 * has a default, so name and unit are null until set.
 */
public class SensorData {

    private int sensorType;
    private int accuracy;
    private int timestamp;
    private String name;
    private int status;
    private float xValue;
    private float yValue;
    private float zValue;
    private String unit;

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(final int m) {
        sensorType = m;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(final int m) {
        accuracy = m;
    }

    public int getTimestamp() {
        return timestamp;
    }

    /**
     * Stored as an int, so a long timestamp must be narrowed by the caller before it is passed in.
     */
    public void setTimestamp(final int m) {
        timestamp = m;
    }

    public String getName() {
        return name;
    }

    public void setName(final String mName) {
        name = mName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int mStatus) {
        status = mStatus;
    }

    public float getXValue() {
        return xValue;
    }

    public void setXValue(final float m) {
        xValue = m;
    }

    public float getYValue() {
        return yValue;
    }

    public void setYValue(final float m) {
        yValue = m;
    }

    public float getZValue() {
        return zValue;
    }

    public void setZValue(final float m) {
        zValue = m;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(final String mUnit) {
        unit = mUnit;
    }
}
