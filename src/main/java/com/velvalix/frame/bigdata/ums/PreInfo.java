/*
 * Keeps upload tuning values (endpoint, interval, batch count, timeout, acks) and identity strings
 * (user id, token, device and product details) in a key-value store reached through
 * SharedPrefUtil, behind one process-wide instance from getInstance. Each setter writes through to
 * that store and each getter reads it back with a default, so values outlive the process. Numeric
 * setters first compare against a static copy of the last value set in this process and skip the
 * write when it is unchanged or not positive. Getters for interval and timeout raise small stored
 * values to a floor. release detaches the store and clears the shared instance so the next
 * getInstance builds a new one.
 */
package com.velvalix.frame.bigdata.ums;

import android.content.Context;

/**
 * Stores upload settings and device/user info in shared preferences.
 */

public class PreInfo {

    /**
     * The one shared instance handed out by getInstance; set back to null by release.
     */
    private static PreInfo info;
    private SharedPrefUtil sharedPrefUtil;
    private Context mContext;

    /**
     * uploadUrl, batchCount, acks, timeout and uploadInterval hold the last value accepted by
     * their setter in this process; getters read the store, not these fields.
     */
    private static String uploadUrl;
    private static int batchSize;
    private static int batchCount;
    /**
     * acks starts at 1 and uploadInterval at 300000, equal to their defaults, so setAcks(1) or
     * setUploadInterval(300000) as the first call writes nothing to the store.
     */
    private static int acks = 1;
    private static int timeout;
    private static long uploadInterval = 300000;

    private final long default_uploadInterval = 5 * 60 * 1000;
    private final int default_acks = 1;
    private final int default_batchSize = 140;
    private final int default_batchCount = 300;
    private final int default_timeout = 15 * 1000;

    /**
     * Static and replaceable through setDefault_uploadUrl; it is returned only while no URL is
     * stored under sp_url.
     */
    private static String default_uploadUrl = "https://data.example/data_collect/collect/service/url.json";

    /**
     * Store keys for the tuning values; renaming one leaves values saved under the old key unread.
     */
    private static String sp_url = "sp_url";
    private static String sp_uploadInterval = "sp_uploadInterval";
    private static String sp_batchCount = "sp_batchCount";
    private static String sp_timeout = "sp_timeout";
    private static String sp_acks = "sp_acks";
    private static String sp_batchSize = "sp_batchSize";

    /**
     * Public keys for the identity strings, usable through the generic getValue and setValue
     * overloads as well as the named accessors below.
     */
    public static String GROUP = "pre_info_group";
    public static String USERID = "pre_info_userid";
    public static String FROM = "pre_info_from";
    public static String LOG_VERSION = "pre_info_log_version";
    public static String SOFTWARE = "pre_info_software";
    public static String USERFROM = "pre_info_userfrom";
    public static String PRODUCT = "pre_info_product";
    public static String SYS = "pre_info_sys";
    public static String HARDWARE = "pre_info_hardware";
    public static String DEVICELOCATION = "pre_info_devicelocation";
    public static String TOKEN = "pre_info_token";
    public static String KEY = "pre_info_key";

    private PreInfo(Context context) {
        mContext = context;
        sharedPrefUtil = new SharedPrefUtil(context);
    }

    /**
     * The second null check inside the class lock keeps concurrent first callers from building two
     * instances; the first caller's context is kept and later arguments are ignored until release.
     */
    public static PreInfo getInstance(Context context) {
        if (null == info) {
            synchronized (PreInfo.class) {
                if (null == info) {
                    info = new PreInfo(context);
                }
            }
        }
        return info;
    }

    /**
     * After release, every getter and setter on this instance that touches sharedPrefUtil fails,
     * and getInstance builds a new instance.
     */
    public void release() {
        // info is cleared only if it still points at this instance, so releasing an older instance
        // leaves a newer one in place.
        sharedPrefUtil = null;
        synchronized (PreInfo.class) {
            if (info == this) {
                info = null;
            }
        }
    }

    public void setValue(String key, Boolean value) {
        sharedPrefUtil.put(key, value);
    }

    public void setValue(String key, String value) {
        sharedPrefUtil.put(key, value);
    }

    public void setValue(String key, long value) {
        sharedPrefUtil.put(key, value);
    }

    public Boolean getValue(String key, Boolean defaultValue) {
        return sharedPrefUtil.get(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return sharedPrefUtil.get(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return sharedPrefUtil.get(key, defaultValue);
    }

    public void removeKey(String key) {
        sharedPrefUtil.remove(key);
    }

    public void setUploadUrl(String url) {
        // A null or empty URL is ignored, leaving any stored URL as it was.
        if (null != url && 0 != url.length()) {
            uploadUrl = url;
            sharedPrefUtil.put(sp_url, uploadUrl);
        }
    }

    public String getUploadUrl() {
        return sharedPrefUtil.get(sp_url, default_uploadUrl);
    }

    public void setDefault_uploadUrl(String newUrl) {
        default_uploadUrl = newUrl;
    }

    public void setUploadInterval(long interval) {
        // Zero, negative or same-as-last-set intervals are ignored.
        if (0 < interval && interval != uploadInterval) {
            uploadInterval = interval;
            sharedPrefUtil.put(sp_uploadInterval, uploadInterval);
        }
    }

    public long getUploadInterval() {
        long interval = sharedPrefUtil.get(sp_uploadInterval, default_uploadInterval);
        // Floor of 1000: a stored 500 or 1000 returns 1000, while the 300000 default is returned
        // unchanged.
        return (interval <= 1000) ? 1000 : interval;
    }

    public void setBatchCount(int count) {
        // Same rule as setUploadInterval: only positive values that differ from the last one set
        // are written.
        if (0 < count && count != batchCount) {
            batchCount = count;
            sharedPrefUtil.put(sp_batchCount, batchCount);
        }
    }

    public int getBatchCount() {
        return sharedPrefUtil.get(sp_batchCount, default_batchCount);
    }


    public void setTimeout(int time) {
        if (0 < time && time != timeout) {
            timeout = time;
            sharedPrefUtil.put(sp_timeout, time);
        }
    }

    public int getTimeout() {
        int time = sharedPrefUtil.get(sp_timeout, default_timeout);
        // Floor of 8000: a stored 5000 returns 8000, while the 15000 default is returned
        // unchanged.
        return (time < 8000) ? 8000 : time;
    }


    public void setAcks(int tip) {
        // Unlike the other numeric setters, zero and negative values are accepted and stored.
        if (tip != acks) {
            acks = tip;
            sharedPrefUtil.put(sp_acks, tip);
        }
    }

    public int getAcks() {
        return sharedPrefUtil.get(sp_acks, default_acks);
    }


    public String getGROUP() {
        // Empty string when nothing is stored; the identity getters below follow the same rule,
        // except getLogVersion.
        return sharedPrefUtil.get(GROUP, "");
    }

    public void setGROUP(String value) {
        sharedPrefUtil.put(GROUP, value);
    }

    public String getUSERID() {
        return sharedPrefUtil.get(USERID, "");
    }

    public void setUSERID(String value) {
        sharedPrefUtil.put(USERID, value);
    }

    public String getFROM() {
        return sharedPrefUtil.get(FROM, "");
    }

    public void setFROM(String value) {
        sharedPrefUtil.put(FROM, value);
    }

    public void setLogVersion(String version) {
        sharedPrefUtil.put(LOG_VERSION, version);
    }

    public String getLogVersion() {
        // Returns "4" until a log version has been stored.
        return sharedPrefUtil.get(LOG_VERSION, "4");
    }

    public String getSOFTWARE() {
        return sharedPrefUtil.get(SOFTWARE, "");
    }

    public void setSOFTWARE(String value) {
        sharedPrefUtil.put(SOFTWARE, value);
    }

    public String getUSERFROM() {
        return sharedPrefUtil.get(USERFROM, "");
    }

    public void setUSERFROM(String value) {
        sharedPrefUtil.put(USERFROM, value);
    }

    public String getPRODUCT() {
        return sharedPrefUtil.get(PRODUCT, "");
    }

    public void setPRODUCT(String value) {
        sharedPrefUtil.put(PRODUCT, value);
    }

    public String getSYS() {
        return sharedPrefUtil.get(SYS, "");
    }

    public void setSYS(String value) {
        sharedPrefUtil.put(SYS, value);
    }

    public String getHARDWARE() {
        return sharedPrefUtil.get(HARDWARE, "");
    }

    public void setHARDWARE(String value) {
        sharedPrefUtil.put(HARDWARE, value);
    }

    public String getDEVICELOCATION() {
        return sharedPrefUtil.get(DEVICELOCATION, "");
    }

    public void setDEVICELOCATION(String value) {
        sharedPrefUtil.put(DEVICELOCATION, value);
    }

    public String getTOKEN() {
        return sharedPrefUtil.get(TOKEN, "");
    }

    public void setTOKEN(String value) {
        sharedPrefUtil.put(TOKEN, value);
    }

    public String getKEY() {
        return sharedPrefUtil.get(KEY, "");
    }

    public void setKEY(String value) {
        sharedPrefUtil.put(KEY, value);
    }
}
