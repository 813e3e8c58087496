/*
 * Probes the infrared emitter once per start() and hands the result to the listener synchronously;
 * it keeps no state beyond the probe.
 */
package com.brametec.phonetester.monitor;

import android.content.Context;

import com.brametec.phonetester.detectors.IrProbe;
import com.brametec.phonetester.sensor.IrInfo;

public class IrMonitor {

    private final IrProbe probe;
    private final IrListener listener;

    public IrMonitor(final Context context, final IrListener listener) {
        this.listener = listener;
        probe = new IrProbe(context);
    }

    public void start() {
        listener.setIrInfo(probe.probe());
    }

    public interface IrListener {
        void setIrInfo(IrInfo irInfo);
    }
}
