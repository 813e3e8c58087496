package com.brametec.phonetester;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric has no infrared service: this shadow gives ConsumerIrManager an emitter with the
 * carrier frequency ranges set here, in Hz, as min and max pairs; none leaves no emitter.
 */
@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    public static int[] ranges = {};

    @RealObject
    private ConsumerIrManager realManager;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return ranges.length > 0;
    }

    @Implementation
    protected ConsumerIrManager.CarrierFrequencyRange[] getCarrierFrequencies() {
        ConsumerIrManager.CarrierFrequencyRange[] out = new ConsumerIrManager.CarrierFrequencyRange[ranges.length / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = realManager.new CarrierFrequencyRange(ranges[2 * i], ranges[2 * i + 1]);
        }
        return out;
    }
}
