/*
 * Holds one sensor sample: its type, accuracy, status, an int timestamp, a name, three float axis
 * values and a unit label. Fields are read and written through plain accessors with no validation
 * or conversion.
 */
package com.brametec.phonetester.sensor;

public class SensorData {

    /**
     * Numeric fields default to 0 and name and unit to null until their setters are called.
     */
    private int sensorType;
    private int accuracy;
    private int timestamp;
    private String name;
    private int status;
    /**
     * The three axis values are stored independently, so a caller may fill only x and leave y and
     * z at 0.
     */
    private float xValue;
    private float yValue;
    private float zValue;
    private String unit;

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(final int sensorType) {
        this.sensorType = sensorType;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(final int accuracy) {
        this.accuracy = accuracy;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final int timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public float getXValue() {
        return xValue;
    }

    public void setXValue(final float xValue) {
        this.xValue = xValue;
    }

    public float getYValue() {
        return yValue;
    }

    public void setYValue(final float yValue) {
        this.yValue = yValue;
    }

    public float getZValue() {
        return zValue;
    }

    public void setZValue(final float zValue) {
        this.zValue = zValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }
}
