package com.ss.union.login.sdk.module.account.report;

import com.ss.union.login.sdk.event.EventTracker;

import java.util.Map;

/**
 * Reports the login window's launch events: what was shown, clicked, and how the login ended.
 */
public class TrackingReporter {

    public static void reportShow(Map<String, String> params) {
        EventTracker.sendEvent("launch_show", params);
    }

    public static void reportClick(Map<String, String> params) {
        EventTracker.sendEvent("launch_click", params);
    }

    public static void reportResult(Map<String, String> params) {
        EventTracker.sendEvent("launch_result", params);
    }

    /** The launch status name of a login type (any case): guest, douyin, toutiao, mobile_phone. */
    public static String mapLoginStatus(String loginType) {
        if (loginType == null) {
            return "";
        }
        switch (loginType.toLowerCase()) {
            case "guest":
                return "guest";
            case "douyin_auth":
                return "douyin";
            case "toutiao_auth":
                return "toutiao";
            case "app_cloud_mobile":
                return "mobile_phone";
            default:
                return loginType.toLowerCase();
        }
    }
}
