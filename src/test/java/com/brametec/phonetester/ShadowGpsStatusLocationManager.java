package com.brametec.phonetester;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Robolectric refuses GpsStatus listeners above API 30 whatever the app targets, where a device
 * keeps them for an app that targets SDK 28. This shadow keeps them, sends them GpsStatus events,
 * and getGpsStatus gives the satellites of the GnssStatus set here.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    public static GnssStatus satellites = new GnssStatus.Builder().build();

    private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return GpsStatus.create(satellites, 0);
    }

    public void sendGpsStatus(int event) {
        for (GpsStatus.Listener listener : new ArrayList<>(gpsStatusListeners)) {
            listener.onGpsStatusChanged(event);
        }
    }
}
