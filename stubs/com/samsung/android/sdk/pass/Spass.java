/*
 * Stand-in for Samsung's Pass SDK, a vendor's fingerprint SDK that no registry serves. It offers
 * no feature, so no device has its fingerprint reader.
 */
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {

    public void initialize(Context context) throws SsdkUnsupportedException {
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
