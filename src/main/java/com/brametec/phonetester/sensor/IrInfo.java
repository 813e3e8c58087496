/*
 * Mutable holder filled through its setters; until they run it reads as unavailable with both
 * frequencies zero.
 */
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

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public float getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(final float minFrequency) {
        this.minFrequency = minFrequency;
    }

    public float getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(final float maxFrequency) {
        this.maxFrequency = maxFrequency;
    }
}
