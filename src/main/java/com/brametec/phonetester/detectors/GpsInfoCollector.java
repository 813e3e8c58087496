/*
 * Listens to the GPS provider for locations and status events and keeps one GpsReading current,
 * passing that same object to the GpsListener after each location and each status event. Locations
 * fill position, accuracy, altitude, bearing and speed and stamp lastFixTime. Status events use
 * that stamp to decide whether the fix is still live and count the visible and used satellites.
 * Provider enable and disable events are forwarded as they arrive, and stop() removes both
 * registrations that start() makes.
 */
package com.brametec.phonetester.detectors;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.brametec.phonetester.core.hardware.detectors.exceptions.GpsDisabledException;
import com.brametec.phonetester.core.hardware.detectors.exceptions.GpsUnavailableException;
import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.sensor.GpsReading;

public class GpsInfoCollector implements GpsStatus.Listener, LocationListener {
    private Context context;
    private GpsListener listener;
    private LocationManager locationManager;
    private Location lastLocation;
    private GpsReading info;
    private boolean fixed = false;
    private boolean started = false;
    private long lastFixTime = 0;

    public GpsInfoCollector(Context context, GpsListener listener) {
        this.context = context;
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        info = new GpsReading();
    }

    /**
     * Checks fine location permission, then that a GPS provider exists, then that it is enabled,
     * throwing a distinct exception for each, so nothing is registered unless all three pass. A
     * minimum time and distance of 0 asks for every update the provider produces.
     */
    public void start() throws PermissionDeniedException, GpsUnavailableException, GpsDisabledException {
        if (!PermissionHelper.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new PermissionDeniedException();
        }
        if (!hasGpsProvider()) {
            throw new GpsUnavailableException();
        }
        if (!isGpsEnabled()) {
            throw new GpsDisabledException();
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        locationManager.addGpsStatusListener(this);
    }

    private boolean hasGpsProvider() {
        return locationManager.getProvider(LocationManager.GPS_PROVIDER) != null;
    }

    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.removeGpsStatusListener(this);
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                started = true;
                fixed = true;
                info.setEnabled(true);
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                // the fix counts as lost when no location arrived in the last 3 seconds
                if (lastLocation != null) {
                    // For example, a last location at 10,000 ms and a status at 13,000 ms marks
                    // the fix as lost. Before any location, fixed keeps what FIRST_FIX gave it.
                    fixed = !((SystemClock.elapsedRealtime() - lastFixTime) >= (3 * 1000));
                }
                // The reading follows the fix both ways: lost, and back once locations return.
                info.setEnabled(fixed);

                int satellites = 0;
                int fix = 0;
                GpsStatus status = locationManager.getGpsStatus(null);
                // For example, nine satellites listed with six used in the fix give satellites 9
                // and fix type 6.
                for (GpsSatellite sat : status.getSatellites()) {
                    if (sat.usedInFix()) {
                        fix++;
                    }
                    satellites++;
                }
                info.setFixType(fix);
                info.setSatellites(satellites);
                break;
        }
        // Runs after every status event, including ones the switch ignores, so the listener may
        // receive an unchanged reading.
        listener.onGpsReading(info);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Stamped with elapsedRealtime, the same clock the satellite status check compares
        // against.
        lastFixTime = SystemClock.elapsedRealtime();
        this.lastLocation = location;
        info.setHasFix(true);
        info.setAccuracy(location.getAccuracy());
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        info.setAltitude((float) location.getAltitude());
        info.setBearing(location.getBearing());
        info.setSpeed(location.getSpeed());
        listener.onGpsReading(info);
    }

    @Override
    public void onProviderEnabled(String provider) {
        listener.onGpsEnabled();
    }

    @Override
    public void onProviderDisabled(String provider) {
        listener.onGpsDisabled();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public interface GpsListener {
        void onGpsEnabled();
        void onGpsReading(GpsReading info);
        void onGpsDisabled();
    }
}
