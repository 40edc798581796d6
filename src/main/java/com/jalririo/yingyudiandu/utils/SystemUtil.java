/*
 * Provides click debouncing and looks up facts about the system, this app and other apps. The two
 * isFastClick overloads share lastClickTime, so a tap on a new list item restarts the one-second
 * window for plain clicks as well. The version and channel lookups return "" or 0 rather than
 * throwing when the package manager has no answer.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalririo.yingyudiandu.base.MyApplication;

public class SystemUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the very first click is always accepted.
     */
    private static long lastClickTime;

    /** True when the last accepted click is at least a second ago (the click may go on). */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    private static int lastClickPosition = -1;

    /** As isFastClick(), for a list item: a tap on another item than the last one may go on at once. */
    public static boolean isFastClick(int position) {
        // Item 3 at 0 ms passes and item 3 at 400 ms is blocked; item 5 at 500 ms passes and
        // resets the clock, so item 5 again at 900 ms is blocked.
        if (position != lastClickPosition) {
            lastClickPosition = position;
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return isFastClick();
    }

    /** Android 版本号 */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) return false;
        try {
            // NameNotFoundException means the package is absent or is not visible to this app
            // under the platform's package-visibility rules.
            return context.getPackageManager().getPackageInfo(pkgName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** versionName */
    public static String getAppVersion(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** versionCode */
    public static int getAppCodeVersion() {
        PackageInfo info = info(MyApplication.getContext());
        return info == null ? 0 : info.versionCode;
    }

    /** 渠道：the manifest's meta-data "UMENG_CHANNEL", "" if none. */
    public static String getAppChannelVersion() {
        Context context = MyApplication.getContext();
        try {
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A numeric value in the manifest is stored as an int, so getString returns "" for it
            // as well.
            return meta == null ? "" : meta.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
