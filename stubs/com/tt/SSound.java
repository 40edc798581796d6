package com.tt;

import android.util.Log;

/**
 * Stand-in for the speech engine SDK's native bridge (vendor .so, not served by any registry):
 * only its log call, which here writes to the Android log.
 */
public class SSound {
    public static int ssound_log(long engine, String message) {
        Log.d("SSound", engine + ": " + message);
        return 0;
    }
}
