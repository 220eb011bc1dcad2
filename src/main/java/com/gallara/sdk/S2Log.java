/*
 * Forwards info messages to Android's Log only while the mutable DEBUG_ENABLED flag is true, and
 * drops them otherwise.
 */
package com.gallara.sdk;

import android.util.Log;

public final class S2Log {
    public static boolean DEBUG_ENABLED = false;

    public static final void i(String tag, String message) {
        if (S2Log.DEBUG_ENABLED) {
            Log.i(tag, message);
        }
    }

    public static final void i(String tag, String message, Throwable throwable) {
        if (S2Log.DEBUG_ENABLED) {
            Log.i(tag, message, throwable);
        }
    }
}
