/*
 * Logs debug and error lines to Logcat under one shared tag.
 */
package com.ixdelin.mobile.module.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ixdelin";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
