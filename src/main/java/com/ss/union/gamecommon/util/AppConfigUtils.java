package com.ss.union.gamecommon.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the game's configuration values: the meta-data of the application in its manifest.
 */
public class AppConfigUtils {

    /** The value under key, or null when the manifest has none. */
    public static Object getConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }
}
