/*
 * Sends error, warning and info lines to android.util.Log, every one tagged mobad so a single
 * filter shows them all.
 */
package com.ralvotix.mobad.util;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public class Logger {
    private static final String TAG = "mobad";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
