/*
 * Holds two flags, available and enabled, each false until its setter runs.
 */
package com.brametec.phonetester.sensor;

public class NfcInfo {

    private boolean available;
    private boolean enabled;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
