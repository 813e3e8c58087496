/*
 * Turns each battery broadcast into a BatteryInfo and hands it to the listener while the receiver
 * is registered.
 */
package com.brametec.phonetester.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brametec.phonetester.sensor.BatteryInfo;

/**
 * Follows the battery broadcast between start() and stop(). The broadcast is sticky, so start()
 * reports the current state straight away.
 */
public class BatteryMonitor {

    private final Context context;
    private final BatteryListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // BatteryInfo reads string resources and the battery service through the monitor's
            // context, not the receiver's.
            listener.showBatteryInfo(new BatteryInfo(context, intent));
        }
    };

    public BatteryMonitor(final Context context, final BatteryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void stop() {
        // Call only after start(), since unregistering a receiver that is not registered throws.
        context.unregisterReceiver(receiver);
    }

    public interface BatteryListener {
        void showBatteryInfo(BatteryInfo info);
    }
}
