/*
 * Reports the adapter state once at start() and then on each state-change broadcast, both through
 * report(), so the listener sees one kind of call for either source.
 */
package com.brametec.phonetester.monitor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brametec.phonetester.sensor.BluetoothInfo;

/**
 * Reports the Bluetooth adapter's state, name and address, and follows it being turned on and
 * off until stop(). A null adapter, on a device without Bluetooth, reports nothing.
 */
public class BluetoothMonitor {

    private final Activity activity;
    private final BluetoothListener listener;
    private final BluetoothAdapter adapter;
    /**
     * Keeps a second start() from registering twice and makes stop() before start(), or after a
     * null adapter, do nothing.
     */
    private boolean registered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as off, and the turning-on and turning-off states report
            // disabled as well, since only STATE_ON gives true.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            report(state == BluetoothAdapter.STATE_ON);
        }
    };

    public BluetoothMonitor(final Activity activity, final BluetoothListener listener, final BluetoothAdapter adapter) {
        this.activity = activity;
        this.listener = listener;
        this.adapter = adapter;
    }

    public void start() {
        if (adapter == null) {
            return;
        }
        // Reported before registering, so the listener has the current state even if no broadcast
        // ever arrives.
        report(adapter.isEnabled());
        if (!registered) {
            activity.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            registered = true;
        }
    }

    public void stop() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private void report(final boolean enabled) {
        // Name and address are read from the adapter again on every report.
        listener.setBluetoothInfo(new BluetoothInfo(enabled, adapter.getName(), adapter.getAddress()));
    }

    public interface BluetoothListener {
        void setBluetoothInfo(BluetoothInfo bluetoothInfo);
    }
}
