/*
 * Reports whether fingerprint hardware exists and whether a fingerprint is enrolled, filling one
 * FingerprintItem that is created with the collector and returned again on every call. Detection
 * uses the platform FingerprintManager on API 23 and later. It falls back to the Spass SDK when
 * the platform check fails and SsdkVendorCheck.isSamsungDevice() holds.
 */
package com.brametec.phonetester.detectors;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.brametec.phonetester.core.hardware.detectors.exceptions.PermissionDeniedException;
import com.brametec.phonetester.core.hardware.detectors.util.PermissionHelper;
import com.brametec.phonetester.sensor.FingerprintItem;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

public class FingerprintInfoCollector {
    private FingerprintManager manager = null;
    private FingerprintItem info = new FingerprintItem();
    private Context context;

    public FingerprintInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Without USE_FINGERPRINT the call throws only on API 23 and later; older releases read the
     * hardware anyway.
     */
    public FingerprintItem collect() throws PermissionDeniedException {
        if (PermissionHelper.hasPermission(context, android.Manifest.permission.USE_FINGERPRINT)) {
            return readFingerprintInfo();
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            throw new PermissionDeniedException();
        } else {
            return readFingerprintInfo();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintItem readFingerprintInfo() {
        // Below API 23 the manager stays null, so only the Spass fallback can report hardware or
        // enrollment.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        if (hasFingerprintHardware()) {
            info.setHardwarePresent(true);
            // Enrollment is checked only once hardware is found; otherwise the enrolled flag keeps
            // whatever the item already held.
            info.setEnrolled(hasEnrolledFingerprint());
        } else {
            info.setHardwarePresent(false);
        }
        return info;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasFingerprintHardware() {
        boolean present = false;

        if (manager != null && manager.isHardwareDetected()) {
            present = true;
        }
        // Samsung SSDK fallback
        else if (SsdkVendorCheck.isSamsungDevice()) {
            Spass spass = new Spass();
            // An unsupported SDK or operation leaves present false instead of failing the collect
            // call.
            try {
                spass.initialize(context);
                if (spass.isFeatureEnabled(0)) {
                    present = true;
                }
            } catch (SsdkUnsupportedException e) {
            } catch (UnsupportedOperationException e) {
            }
        }

        return present;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasEnrolledFingerprint() {
        boolean enrolled = false;

        if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
            enrolled = true;
        }
        // Samsung SSDK fallback
        else if (SsdkVendorCheck.isSamsungDevice()) {
            SpassFingerprint fp = new SpassFingerprint(context);
            try {
                if (fp.hasRegisteredFinger()) {
                    enrolled = true;
                }
            } catch (UnsupportedOperationException e) {
            }
        }

        return enrolled;
    }
}
