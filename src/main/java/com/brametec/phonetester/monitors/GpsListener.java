/*
 * Maps each failure of collector.start() to one callback: a denied permission asks for it,
 * disabled GPS shows it as off, and unavailable GPS hides the grid. Once started, the collector's
 * enable, reading and disable events pass straight through until stop().
 */
package com.brametec.phonetester.monitors;

import android.content.Context;

import com.brametec.phonetester.core.hardware.detectors.exceptions.GpsDisabledException;
import com.brametec.phonetester.core.hardware.detectors.exceptions.GpsUnavailableException;
import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.detectors.GpsInfoCollector;
import com.brametec.phonetester.sensor.GpsReading;

/**
 * Runs a GpsInfoCollector and hands what it finds to the GPS screen's callback. The collector's
 * events arrive on the thread that started it.
 */
public class GpsListener implements GpsInfoCollector.GpsListener {

    private final GpsInfoCollector collector;
    private final Callback callback;

    public GpsListener(final Context context, final Callback callback) {
        this.callback = callback;
        collector = new GpsInfoCollector(context, this);
    }

    public void start() {
        try {
            collector.start();
        } catch (PermissionDeniedException e) {
            callback.requestLocationPermission();
        } catch (GpsDisabledException e) {
            callback.showGpsOff();
        } catch (GpsUnavailableException e) {
            callback.hideGrid();
        }
    }

    public void stop() {
        collector.stop();
    }

    @Override
    public void onGpsEnabled() {
        // Called when GPS comes on while the collector runs.
        callback.showLocationFix();
    }

    @Override
    public void onGpsReading(final GpsReading info) {
        callback.onLocationUpdate(info);
    }

    @Override
    public void onGpsDisabled() {
        // The same showGpsOff covers GPS being off at start and being turned off later.
        callback.showGpsOff();
    }

    public interface Callback {
        void showLocationFix();

        void hideGrid();

        void showGpsOff();

        void requestLocationPermission();

        void onLocationUpdate(GpsReading status);
    }
}
