/*
 * Immutable snapshot of the adapter's on/off state, name and address, built by BluetoothMonitor on
 * each report.
 */
package com.brametec.phonetester.sensor;

/**
 * Bluetooth adapter state: the id is the adapter's name.
 */
public class BluetoothInfo {

    private final boolean enabled;
    private final String id;
    private final String mac;

    public BluetoothInfo(final boolean enabled, final String id, final String mac) {
        this.enabled = enabled;
        this.id = id;
        this.mac = mac;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }
}
