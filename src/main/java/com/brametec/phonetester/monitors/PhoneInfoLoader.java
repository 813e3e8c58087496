package com.brametec.phonetester.monitors;

import android.app.Activity;

import com.brametec.phonetester.R;
import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.detectors.TelephonyProbe;
import com.brametec.phonetester.sensor.TelephonyInfo;

/**
 * Loads the telephony details through a TelephonyProbe and follows their changes until cancel().
 */
public class PhoneInfoLoader implements TelephonyProbe.TelephonyCallback {

    private final Activity activity;
    private final Callback callback;
    private final TelephonyProbe probe;

    public PhoneInfoLoader(final Activity activity, final Callback callback) {
        this.activity = activity;
        this.callback = callback;
        probe = new TelephonyProbe(activity, this);
    }

    /**
     * Hands the details at once, then again once the public address, which is fetched off the UI
     * thread, is known.
     */
    public void load() {
        try {
            callback.onPhoneInfo(probe.probe());
        } catch (PermissionDeniedException e) {
            callback.requestPhonePermission();
            return;
        }
        probe.startListening();
        fetchAddress();
    }

    /** Fetches the public address off the UI thread and hands the details again once it is known. */
    private void fetchAddress() {
        new Thread() {
            @Override
            public void run() {
                final TelephonyInfo info = probe.refresh();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPhoneInfo(info);
                    }
                });
            }
        }.start();
    }

    public void cancel() {
        probe.stopListening();
    }

    @Override
    public void onInfo(final TelephonyInfo info) {
        callback.onPhoneInfo(info);
        // A new probe() puts "Waiting…" back while mobile data is connected.
        if (activity.getString(R.string.waiting).equals(info.getConnectionState()))
            fetchAddress();
    }

    @Override
    public void onDisconnected() {
        callback.requestPhonePermission();
    }

    public interface Callback {
        void onPhoneInfo(TelephonyInfo telInfo);

        void requestPhonePermission();
    }
}
