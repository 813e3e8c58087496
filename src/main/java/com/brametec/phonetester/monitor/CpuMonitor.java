package com.brametec.phonetester.monitor;

import android.app.Activity;

import com.brametec.phonetester.detectors.CpuInfoCollector;
import com.brametec.phonetester.sensor.TestResult;

/**
 * Polls the CPU through a CpuInfoCollector and hands each result to the listener on the UI
 * thread.
 */
public class CpuMonitor implements CpuInfoCollector.CpuInfoListener {

    private final Activity activity;
    private final CpuListener listener;
    private final CpuInfoCollector collector;

    public CpuMonitor(final Activity activity, final CpuListener listener) {
        this.activity = activity;
        this.listener = listener;
        collector = new CpuInfoCollector(activity, this);
    }

    public void start() {
        collector.collect();
        collector.start();
    }

    public void stop() {
        collector.stop();
    }

    /**
     * Called on the collector's polling thread.
     */
    @Override
    public void onCpuInfo(final TestResult info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.setCpuInfo(info);
            }
        });
    }

    public interface CpuListener {
        void setCpuInfo(TestResult cpuInfo);
    }
}
