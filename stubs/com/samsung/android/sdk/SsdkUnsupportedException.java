/*
 * Stand-in for the exception of Samsung's device SDK on a device that it does not support.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
