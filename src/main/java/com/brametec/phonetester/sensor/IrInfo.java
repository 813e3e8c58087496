package com.brametec.phonetester.sensor;

/**
 * Infrared emitter; the carrier frequencies are in kHz.
 */
public class IrInfo {

    private boolean available;
    private float minFrequency;
    private float maxFrequency;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean mAvailable) {
        available = mAvailable;
    }

    public float getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(final float m) {
        minFrequency = m;
    }

    public float getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(final float m) {
        maxFrequency = m;
    }
}
