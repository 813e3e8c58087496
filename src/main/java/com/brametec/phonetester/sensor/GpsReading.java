/*
 * Holds one GPS snapshot and converts it for display. Setters store raw values with no checks.
 * Distance and speed getters convert on each call into the unit the caller asks for, and the
 * coordinate getters turn stored degrees into degree-minute-second text. The enabled and fix flags
 * are stored apart from the position, so position fields keep their last values whatever those
 * flags say.
 */
package com.brametec.phonetester.sensor;

import android.location.Location;

public class GpsReading {

    private double latitude;
    private double longitude;
    private double accuracy;
    private float altitude;
    private int satellites;
    private int fixType;
    /**
     * A boxed Float, so getBearing returns null until setBearing has been called once.
     */
    private Float bearing;
    private float speed;
    private boolean enabled;
    private boolean hasFix;

    /**
     * Relies on Location.convert giving colon-separated degrees, minutes and seconds, then swaps
     * in the symbols and cuts the fractional seconds, e.g. 51:30:26.46 becomes 51°30'26''46 and
     * then 51°30'26''. The comma replacement gives the same result when the seconds use a decimal
     * comma.
     */
    private String formatCoordinate(final double value) {
        final String coordinates =
                Location.convert(value, Location.FORMAT_SECONDS)
                        .replaceFirst(":", "°")
                        .replaceFirst(":", "'")
                        .replaceFirst("\\.", "''")
                        .replaceFirst(",", "''");

        // The last apostrophe closes the seconds mark, so keeping everything up to and including
        // it drops the digits after it.
        final int index = coordinates.lastIndexOf('\'');

        return coordinates.substring(0, index + 1);
    }

    public int getSatellites() {
        return satellites;
    }

    public void setSatellites(final int satellites) {
        this.satellites = satellites;
    }

    public int getFixType() {
        return fixType;
    }

    public void setFixType(final int fixType) {
        this.fixType = fixType;
    }

    /**
     * Altitude is held in meters; 100 m returns 328.08 in FEET.
     */
    public double getAltitude(final DistanceUnit unit) {
        switch (unit) {
            case METERS:
                return altitude;
            case FEET:
                return altitude * 3.2808;
            default:
                return altitude;
        }
    }

    public void setAltitude(final float altitude) {
        this.altitude = altitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public String getLatitudeText() {
        return formatCoordinate(latitude);
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public String getLongitudeText() {
        return formatCoordinate(longitude);
    }

    public double getAccuracy(final DistanceUnit unit) {
        switch (unit) {
            case METERS:
                return accuracy;
            case FEET:
                return accuracy * 3.2808;
            default:
                return accuracy;
        }
    }

    public void setAccuracy(final double accuracy) {
        this.accuracy = accuracy;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(final float bearing) {
        this.bearing = bearing;
    }

    /**
     * Speed is held in meters per second; 10 m/s returns 36 in KMH and about 22.37 in MPH.
     */
    public double getSpeed(final SpeedUnit speedUnit) {
        switch (speedUnit) {
            case MPH:
                return speed * 2.23693629205;
            case KMH:
                return speed * 3.6;
            case MPS:
            default:
                return speed;
        }
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    public boolean hasFix() {
        return hasFix;
    }

    public void setHasFix(final boolean hasFix) {
        this.hasFix = hasFix;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public enum DistanceUnit {
        METERS,
        FEET
    }

    public enum SpeedUnit {
        KMH,
        MPH,
        MPS
    }
}
