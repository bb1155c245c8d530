package com.ixdelin.mobile.module.common.utils;

import android.util.Log;

/**
 * Debug trace of long-running work.
 */
public class DebugLogger {
    /**
     * A tag apart from LogUtils, so the debug trace can be filtered on its own.
     */
    private static final String TAG = "ixdelin-debug";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Called when the work ends; the trace holds nothing between calls, so there is nothing to
     * free.
     */
    public static void release() {
    }
}
