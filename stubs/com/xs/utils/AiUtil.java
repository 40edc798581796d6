package com.xs.utils;

import android.os.Environment;

/**
 * Stand-in for the speech engine SDK's storage helper (vendor SDK, not served by any registry).
 */
public class AiUtil {
    /** Free megabytes in the app's data storage. */
    public static long megabytesAvailable() {
        return Environment.getDataDirectory().getUsableSpace() / (1024 * 1024);
    }
}
