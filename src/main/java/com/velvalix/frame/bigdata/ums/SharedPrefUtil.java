/*
 * A thin wrapper over the private SharedPreferences file ums_agent, with put and get overloaded by
 * value type. Every write uses apply, so the call returns at once and the value is saved to disk
 * in the background.
 */
package com.velvalix.frame.bigdata.ums;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 采集配置存储
 */
public class SharedPrefUtil {
    private static final String NAME = "ums_agent";
    private final SharedPreferences sp;

    public SharedPrefUtil(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void put(String key, Boolean value) {
        // value must not be null, because it is unboxed for putBoolean.
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public Boolean get(String key, Boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        // Reading a key that was stored with another type, such as an int read through this long
        // getter, throws ClassCastException.
        return sp.getLong(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
