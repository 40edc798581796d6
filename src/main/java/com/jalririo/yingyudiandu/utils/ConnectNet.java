/*
 * Tells whether the device has an active network that is connected, by asking the
 * ConnectivityManager for its active network.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectNet {
    /** 是否有可用的网络连接 */
    public static boolean isNetworkReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, and a network that is
        // still connecting counts as unreachable.
        return info != null && info.isConnected();
    }
}
