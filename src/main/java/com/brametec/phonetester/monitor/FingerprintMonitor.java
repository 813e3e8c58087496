/*
 * Reads the fingerprint reader's state once per start() and hands the resulting item to the
 * listener, or asks the listener for the permission when the collector throws
 * PermissionDeniedException.
 */
package com.brametec.phonetester.monitor;

import android.content.Context;

import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.detectors.FingerprintInfoCollector;
import com.brametec.phonetester.sensor.FingerprintItem;

public class FingerprintMonitor {

    private final FingerprintInfoCollector collector;
    private final FingerprintListener listener;

    public FingerprintMonitor(final Context context, final FingerprintListener listener) {
        this.listener = listener;
        collector = new FingerprintInfoCollector(context);
    }

    public void start() {
        try {
            listener.onFingerprintLoaded(collector.collect());
        } catch (PermissionDeniedException e) {
            // Per start(), the listener gets either the item or this request, never both.
            listener.requestFingerprintPermission();
        }
    }

    public interface FingerprintListener {
        void onFingerprintLoaded(FingerprintItem fingerprintItem);

        void requestFingerprintPermission();
    }
}
