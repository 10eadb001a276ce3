/*
 * Builds one JSON string of an installed package's facts: its name, version name and code, target
 * SDK, and whether notifications are enabled for the given context.
 */
package com.ss.union.gamecommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

/**
 * Package facts that push depends on, as one JSON string for the push_request event.
 */
public class PackageUtils {

    public static String buildPushRequest(Context context, String packageName) {
        JSONObject json = new JSONObject();
        try {
            json.put("package", packageName);
            // A missing package throws here, so the catch logs it and the JSON keeps only the keys
            // put before the failure.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            json.put("version_name", info.versionName);
            json.put("version_code", info.versionCode);
            json.put("target_sdk", info.applicationInfo.targetSdkVersion);
            // The notification state belongs to the context's own app, not to packageName.
            json.put("notification_enabled", NotificationManagerCompat.from(context).areNotificationsEnabled());
        } catch (Exception e) {
            Logger.e("PackageUtils", "buildPushRequest error : " + e);
        }
        return json.toString();
    }
}
