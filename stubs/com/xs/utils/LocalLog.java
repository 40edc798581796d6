package com.xs.utils;

import android.util.Log;

/**
 * Stand-in for the speech engine SDK's logger (vendor SDK, not served by any registry): writes to
 * the Android log.
 */
public class LocalLog {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
