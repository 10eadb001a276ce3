package com.ss.union.gamecommon.util;

import android.content.Context;
import android.content.SharedPreferences;

import sdkcore.common.base.core.env.AppContextHolder;

/**
 * Small string settings of the SDK, kept in one preferences file.
 */
public class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("lg_key_value_store", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
