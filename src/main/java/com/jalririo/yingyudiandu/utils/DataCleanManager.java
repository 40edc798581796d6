/*
 * Clears the contents of every SharedPreferences file the app has, found by listing the
 * shared_prefs folder of its data directory.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;

import java.io.File;

/** 清除本应用的数据 */
public class DataCleanManager {
    /** Empties every SharedPreferences file of the app. */
    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        String[] files = dir.list();
        // list() gives null when the folder does not exist yet, so an app that never saved
        // preferences is left as it is.
        if (files == null) return;
        for (String file : files) {
            if (file.endsWith(".xml")) {
                // Cutting the four characters of ".xml" gives the name getSharedPreferences
                // expects, and commit() writes each file before the next one is cleared.
                context.getSharedPreferences(file.substring(0, file.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }
}
