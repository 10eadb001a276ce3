/*
 * Wraps one private SharedPreferences file of the application context. Each get call makes a new
 * wrapper, and each write commits its own edit with apply, which saves to disk asynchronously.
 */
package com.ss.union.gamecommon.util;

import android.content.Context;
import android.content.SharedPreferences;

import sdkcore.common.base.core.env.AppContextHolder;

/**
 * One preferences file by name; each write is applied at once.
 */
public class SharedPrefsUtils {
    private final SharedPreferences prefs;

    private SharedPrefsUtils(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SharedPrefsUtils get(String fileName) {
        return new SharedPrefsUtils(AppContextHolder.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
