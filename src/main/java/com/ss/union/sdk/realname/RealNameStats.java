/*
 * Builds each real-name or anti-addiction report as a flat string map and sends it through
 * EventTracker under one event name. Every public method only picks the key and value strings and
 * passes them to send.
 */
package com.ss.union.sdk.realname;

import com.ss.union.login.sdk.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名/防沉迷埋点: every report goes out as the event "ohayoo_sdk_realname" with one or two keys.
 */
public class RealNameStats {
    private static final String EVENT = "ohayoo_sdk_realname";

    public static void onCloseClick(int realNameType) {
        send("realname_click", "realname_close", "realname_type", String.valueOf(realNameType));
    }

    public static void onWindowShow(String window) {
        send("realname_window", window);
    }

    public static void onSubmitResult(boolean success, int realNameType, int errorCode) {
        send("realname_result", success ? "success" : "fail", "realname_type", String.valueOf(realNameType), "error_code", String.valueOf(errorCode));
    }

    public static void onSubmitFail(String errorCode) {
        send("realname_fail", errorCode);
    }

    public static void onAgeResult(String age) {
        send("realname_age", age);
    }

    public static void report(String key) {
        send("realname_select", key);
    }

    public static void trackAntiAddiCallback() {
        send("anti_addiction", "callback");
    }

    public static void trackHeaderUpdated() {
        send("realname_header", "updated");
    }

    private static void send(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read as key, value pairs. An odd trailing argument has no value and is
        // skipped, so send("a", "b", "c") sends only a=b.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        EventTracker.onEvent(EVENT, params);
    }
}
