package com.ss.union.sdk.realname.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备实名信息: whether this device (an independent guest) has passed real-name verification and
 * whether the verified person is an adult. Stored as JSON under key_device_real_name_info.
 */
public class DeviceRealNameInfo {
    public String deviceId;
    /** 是否已实名 */
    public boolean verified;
    public boolean isAdult;

    /** A null JSON gives an unverified, non-adult record. */
    public static DeviceRealNameInfo fromJson(JSONObject json) {
        DeviceRealNameInfo info = new DeviceRealNameInfo();
        if (json != null) {
            info.deviceId = json.optString("device_id", null);
            info.verified = json.optBoolean("verified");
            info.isAdult = json.optBoolean("is_adult");
        }
        return info;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceId);
            json.put("verified", verified);
            json.put("is_adult", isAdult);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
