package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the analytics service (its obfuscated AppLog face): events are recorded in memory,
 * the device id is an id generated on the app's first start and kept in the app's preferences, so
 * every launch reports the same device (empty until the service is started).
 */
public class a_2 {
    private static String deviceId = "";
    private static final String INSTALL_ID = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
    private static final List<String> EVENTS = new ArrayList<>();
    private static String appId = "";
    private static final HashMap<String, Object> HEADER = new HashMap<>();

    /** Records one event with its params. */
    public static synchronized void a(String event, JSONObject params) {
        EVENTS.add(event + (params == null ? "" : " " + params));
    }

    /** Adds custom header fields sent with every event. */
    public static synchronized void a(HashMap<String, Object> header) {
        if (header != null) HEADER.putAll(header);
    }

    /** The recorded events, oldest first. */
    public static synchronized List<String> events() {
        return new ArrayList<>(EVENTS);
    }

    /** Starts the service in the app: the device id kept from an earlier launch, or a new one kept for the next. */
    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("applog_device", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("device_id", deviceId).apply();
        }
    }

    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    /** The device id. */
    public static synchronized String f() {
        return deviceId;
    }

    /** The app id. */
    public static String c() {
        return appId;
    }

    /** The install id. */
    public static String j() {
        return INSTALL_ID;
    }
}
