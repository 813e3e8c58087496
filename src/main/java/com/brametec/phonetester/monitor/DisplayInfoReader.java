/*
 * Collects the display details once per start() and hands them to the listener synchronously on
 * the caller's thread.
 */
package com.brametec.phonetester.monitor;

import android.app.Activity;

import com.brametec.phonetester.detectors.DisplayInfoCollector;
import com.brametec.phonetester.sensor.SensorData;

public class DisplayInfoReader {

    private final DisplayInfoCollector collector;
    private final DisplayInfoListener listener;

    public DisplayInfoReader(final Activity activity, final DisplayInfoListener listener) {
        this.listener = listener;
        collector = new DisplayInfoCollector(activity);
    }

    public void start() {
        // Nothing is cached, so each call collects afresh.
        listener.onDisplayInfoLoaded(collector.collect());
    }

    public interface DisplayInfoListener {
        void onDisplayInfoLoaded(SensorData info);
    }
}
