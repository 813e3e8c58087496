package com.brametec.phonetester.sensor;

public class NfcInfo {

    private boolean available;
    private boolean enabled;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean mAvailable) {
        available = mAvailable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean mEnabled) {
        enabled = mEnabled;
    }
}
