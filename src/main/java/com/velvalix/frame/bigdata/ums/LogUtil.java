/*
 * Writes a debug log line under the given tag, with the caller class's simple name in front of the
 * message.
 */
package com.velvalix.frame.bigdata.ums;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    public static void log(String tag, Class<?> clazz, String msg) {
        Log.d(tag, clazz.getSimpleName() + ": " + msg);
    }
}
