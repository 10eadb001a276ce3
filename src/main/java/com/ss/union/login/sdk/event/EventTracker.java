/*
 * Turns SDK events into a JSON object of params and hands it, with an event name, to a_2.a. The
 * category/tag/label overloads funnel into send, which uses the tag as the event name and stores
 * category, label and alternating key/value extras. The map overloads go through sendEvent, with
 * track and logEvent naming the event category_tag. report builds its own ad payload.
 */
package com.ss.union.login.sdk.event;

import com.bytedance.applog.a_2;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's analytics facade: every event goes to the analytics service as one name with its params.
 */
public class EventTracker {

    public static void onEvent(String category, String tag, String label) {
        // A null literal passed as the varargs array arrives as a null array, so send stores only
        // category and label.
        send(category, tag, label, null);
    }

    public static void onEvent(String category, String tag, String label, String value) {
        send(category, tag, label, "value", value);
    }

    public static void onEvent(String category, String tag, String label, int value, long extValue) {
        send(category, tag, label, "value", value, "ext_value", extValue);
    }

    public static void onEvent(String category, String tag, String label, String mode, int value, long extValue) {
        send(category, tag, label, "mode", mode, "value", value, "ext_value", extValue);
    }

    public static void onEvent(String category, String tag, String label, String mode, int value, long extValue, String extra) {
        send(category, tag, label, "mode", mode, "value", value, "ext_value", extValue, "extra", extra);
    }

    public static void onEvent(String event, Map<String, String> params) {
        sendEvent(event, params);
    }

    public static void track(String category, String tag, Map<String, String> params) {
        // For example, track("login", "click", p) sends the event "login_click" with p's entries
        // as the JSON fields.
        sendEvent(category + "_" + tag, params);
    }

    public static void logEvent(String category, String tag, Map<String, String> params) {
        sendEvent(category + "_" + tag, params);
    }

    /**
     * An ad event: the ad code id (when known), the ad type and the result (1 success, 0 failure,
     * -1 none).
     */
    public static void report(String event, String codeId, String adType, int result) {
        JSONObject json = new JSONObject();
        try {
            if (codeId != null) {
                json.put("code_id", codeId);
            }
            json.put("ad_type", adType);
            // Result -1 leaves the key out, so no result field is sent; 1 and 0 are written as
            // given.
            if (result != -1) {
                json.put("result", result);
            }
        } catch (Exception ignored) {
        }
        a_2.a(event, json);
    }

    public static void sendEvent(String event, Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                // A null map sends an empty JSON object; otherwise each entry becomes a string
                // field.
                for (Map.Entry<String, String> e : params.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
        } catch (Exception ignored) {
        }
        a_2.a(event, json);
    }

    private static void send(String category, String tag, String label, Object... extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("category", category);
            json.put("label", label);
            // Extras are read as pairs while i+1 is in range, so an odd trailing element is
            // dropped; for example, ("mode","m","value",3) gives mode=m and value=3.
            for (int i = 0; extra != null && i + 1 < extra.length; i += 2) {
                json.put(String.valueOf(extra[i]), extra[i + 1]);
            }
        } catch (Exception ignored) {
        }
        // The event is sent even when a put threw, carrying the fields added before the failure.
        a_2.a(tag, json);
    }
}
