/*
 * Probes NFC once per start() and passes the result to the listener on the calling thread; it
 * keeps no state beyond the probe and listener.
 */
package com.brametec.phonetester.monitor;

import android.content.Context;

import com.brametec.phonetester.detectors.NfcProbe;
import com.brametec.phonetester.sensor.NfcInfo;

public class NfcMonitor {

    private final NfcProbe probe;
    private final NfcListener listener;

    public NfcMonitor(final Context context, final NfcListener listener) {
        this.listener = listener;
        probe = new NfcProbe(context);
    }

    public void start() {
        listener.setNfcInfo(probe.probe());
    }

    public interface NfcListener {
        void setNfcInfo(NfcInfo nfcInfo);
    }
}
