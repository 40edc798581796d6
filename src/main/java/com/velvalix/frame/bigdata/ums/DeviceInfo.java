/*
 * Static getters return location, address, Android ID, OS release and subscriber ID, using the
 * context held by UmsAgent, so UmsAgent.init must run before any of them. The longitude, latitude
 * and address getters share getLocation, which takes only the network provider's last known fix. A
 * missing fix or a caught exception becomes an empty string.
 */
package com.velvalix.frame.bigdata.ums;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 设备信息，取 UmsAgent 的上下文；取不到（无权限、无定位）时为空串
 */
public class DeviceInfo {

    public static String getLongitude() {
        Location location = getLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getLatitude() {
        Location location = getLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    public static String getAddress() {
        Location location = getLocation();
        if (location == null) {
            return "";
        }
        try {
            // Asks the geocoder for at most one result and returns that result's first address
            // line.
            List<Address> list = new Geocoder(UmsAgent.getContext()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? "" : list.get(0).getAddressLine(0);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(UmsAgent.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getIMSI() {
        try {
            TelephonyManager manager = (TelephonyManager) UmsAgent.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can throw when the phone-state permission is missing, and the catch
            // then returns an empty string.
            String imsi = manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    private static Location getLocation() {
        try {
            LocationManager manager = (LocationManager) UmsAgent.getContext().getSystemService(Context.LOCATION_SERVICE);
            // Uses the cached fix without asking for a new one, so the result can be null or old.
            // A SecurityException caused by a missing location permission is caught and returns
            // null.
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null;
        }
    }
}
