/*
 * Reports whether the device has a consumer infrared emitter and, if so, the overall carrier
 * frequency span it supports in kHz. probe() fetches the IR service, gates on hasEmitter(), then
 * lets readCarrierFrequencies() fill the same IrInfo instance that every call returns.
 */
package com.brametec.phonetester.detectors;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.brametec.phonetester.sensor.IrInfo;

public class IrProbe {

    private Context context;
    private ConsumerIrManager irManager = null;
    private IrInfo info = new IrInfo();


    public IrProbe(Context context) {
        this.context = context;
    }


    @TargetApi(Build.VERSION_CODES.M)
    public IrInfo probe() {
        // Below API 23 the manager stays null, so hasEmitter() yields false and the result is
        // marked unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);

        if (hasEmitter()) {
            info.setAvailable(true);
            readCarrierFrequencies();
        } else
            info.setAvailable(false);

        return info;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasEmitter() {
        return irManager != null && irManager.hasIrEmitter();
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void readCarrierFrequencies() {
        ConsumerIrManager.CarrierFrequencyRange[] freqs = irManager.getCarrierFrequencies();
        // Start from opposite extremes so any real range replaces both bounds; an empty array
        // leaves these sentinels in place.
        int minFreq = Integer.MAX_VALUE;
        int maxFreq = Integer.MIN_VALUE;
        // All ranges merge into one span, e.g. 30000–40000 Hz and 36000–60000 Hz give 30.0 to 60.0
        // kHz.
        for (ConsumerIrManager.CarrierFrequencyRange range : freqs) {
            if (range.getMinFrequency() < minFreq)
                minFreq = range.getMinFrequency();
            if (range.getMaxFrequency() > maxFreq)
                maxFreq = range.getMaxFrequency();
        }
        //Converting to kHz
        info.setMinFrequency(minFreq / 1000f);
        info.setMaxFrequency(maxFreq / 1000f);
    }


}
