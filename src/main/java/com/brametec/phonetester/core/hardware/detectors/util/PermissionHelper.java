package com.brametec.phonetester.core.hardware.detectors.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests runtime permissions.
 */
public class PermissionHelper {

    public static boolean hasPermission(final Context context, final String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back to the fragment's onRequestPermissionsResult with this request code.
     */
    public static void requestPermission(final Fragment fragment, final String permission, final int requestCode) {
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }
}
