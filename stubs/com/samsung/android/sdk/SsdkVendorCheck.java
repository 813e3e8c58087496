/*
 * Stand-in for the vendor check of Samsung's device SDK, which no registry serves. A device of
 * another make is told it is not a Samsung device.
 */
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
