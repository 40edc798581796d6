/*
 * Forwards messages to the Android log at error or debug level; String.valueOf makes a null
 * message log as the text "null".
 */
package com.jalririo.yingyudiandu.utils;

import android.util.Log;

public class LogU {
    public static void Le(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Ld(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
