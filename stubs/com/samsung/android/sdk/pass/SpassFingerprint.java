/*
 * Stand-in for the fingerprint part of Samsung's Pass SDK. It offers no feature, so no finger is
 * registered.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }
}
