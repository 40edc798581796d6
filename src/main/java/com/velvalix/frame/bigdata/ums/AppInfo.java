/*
 * Gathers app, device and network descriptions as strings for Action records. The version name,
 * the OS/carrier string and the brand/screen string are memoized in static fields for the process
 * lifetime. The shared-preference readers and the screen helpers query afresh on every call.
 * getAppVersion and getHardWareInfo catch failing lookups and return what they have, while
 * getDeviceInfo and the screen helpers let exceptions propagate.
 */
package com.velvalix.frame.bigdata.ums;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class AppInfo {

    static String getAppKey(Context context) {
        SharedPrefUtil sp = new SharedPrefUtil(context);
        return sp.getString("app_key", "");
    }

    private static String versionName = "";

    /**
     * Cached only once a non-empty name is found, so a failed lookup is retried on the next call.
     * A null versionName from the package is not stored, so the lookup is retried on the next
     * call.
     */
    static String getAppVersion(Context context) {
        if (versionName.equals("")) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // Flags 0 asks for no extra package details, and only versionName is read.
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                if (packageInfo != null && packageInfo.versionName != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (Exception e) {
                LogUtil.log("UMSAgent", AppInfo.class, e.toString());
            }
        }
        return versionName;
    }


    /**
     * Once built, it always begins with "os:Android", so it is never empty again and later calls
     * return the first result even if carrier or network change.
     */
    private static String hardWares;

    public static String getHardWareInfo(Context context) {
        if (TextUtils.isEmpty(hardWares)) {
            // If this is null, each telManager call throws inside its own try, so only those
            // fragments are omitted and the result may be just "os:Android,version:13" plus any
            // deviceId part.
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("os:Android");
            try {
                String SDKVERSION = Build.VERSION.RELEASE;  //版本号
                stringBuilder.append(",version:" + SDKVERSION);
            } catch (Exception e) {
            }
            try {
                stringBuilder.append(",c-type:" + telManager.getSimOperatorName()); //运营商名称
            } catch (Exception e) {
            }
            try {
                // Appends the numeric network-type constant rather than a name, as in
                // ",c-net-type:13".
                stringBuilder.append(",c-net-type:" + telManager.getNetworkType()); //网络类型
            } catch (Exception e) {
            }
            try {
                stringBuilder.append(",deviceId:" + DeviceInfo.getDeviceId());//获取设备标识deviceId
            } catch (Exception e) {
            }

            hardWares = stringBuilder.toString();
        }
        return hardWares;
    }

    public static String getNetType(int pppppppp) {
        {
            return "";
        }
    }

    private static String dev;

    public static String getDeviceInfo(Context context) {
        if (TextUtils.isEmpty(dev)) {
            String brand = Build.BRAND; //设备品牌
            String product = Build.PRODUCT;
            // Built once per process: brand "b" and product "p" on a 1080 by 1920 screen give
            // "m-type:b p,dpi:1080*1920", so the dpi label holds pixel dimensions.
            String dev1 = "m-type:" + brand + " " + product;
            String dev2 = ",dpi:" + getScreenWidthPixels(context) + "*" + getScreenHeightPixels(context);
            dev = dev1 + dev2;

        }
        return dev;
    }

    static String getSysInfo(Context context) {
        SharedPrefUtil sp = new SharedPrefUtil(context);
        String sys = sp.getString(PreInfo.SYS, "");
        // A missing or empty stored value falls back to the OS version from DeviceInfo.
        if (sys == null || sys.equalsIgnoreCase("")) {
            return DeviceInfo.getOsVersion();
        }
        return sys;
    }

    static String getSoftInfo(Context context) {
        SharedPrefUtil sp = new SharedPrefUtil(context);
        String soft = sp.getString(PreInfo.SOFTWARE, "");
        // A missing or empty stored value falls back to the IMSI from DeviceInfo.
        if (soft == null || soft.equalsIgnoreCase("")) {
            return DeviceInfo.getIMSI();
        }
        return soft;
    }

    public static int getScreenHeightPixels(Context context) {
        return getScreenMetrics(context).heightPixels;
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fresh metrics are filled on every call, so getDeviceInfo queries the display twice, once
        // per dimension.
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        Display localDisplay = WM.getDefaultDisplay();
        localDisplay.getMetrics(localDisplayMetrics);
        return localDisplayMetrics;
    }

    public static int getScreenWidthPixels(Context context) {
        return getScreenMetrics(context).widthPixels;
    }
}
