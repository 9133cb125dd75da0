/*
 * Writes debug messages to logcat, all under one fixed tag.
 */
package com.jalvarel.soft.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "jalvarel";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
