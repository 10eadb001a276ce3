/*
 * Holds one identity's anti-addiction policy and converts it to and from JSON with matching keys,
 * so a value written by toJson reads back through fromJson.
 */
package com.ss.union.sdk.realname.info;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷策略: the last anti-addiction info the server gave for one identity (device or account),
 * kept as JSON in SdkConfigStore.
 */
public class AntiAddiConfig {
    /** 今日剩余游戏时长，单位：分钟；-1 表示未下发 */
    public int remainingGameTime = -1;
    public String deviceId;
    /** 是否法定节假日 */
    public boolean isLegalHoliday;
    /** 今日可玩时长，单位：分钟 */
    public long playTime;
    /** 是否开启防沉迷 */
    public boolean antiEnable = true;

    public boolean isAntiEnable() {
        return antiEnable;
    }

    public static AntiAddiConfig fromJson(JSONObject json) {
        AntiAddiConfig config = new AntiAddiConfig();
        if (json != null) {
            // Missing keys fall back to the field defaults: remaining time -1, anti-addiction
            // enabled, holiday false and play time 0. A null JSON gives all of these.
            config.remainingGameTime = json.optInt("remaining_game_time", -1);
            config.deviceId = json.optString("device_id", null);
            config.isLegalHoliday = json.optBoolean("is_legal_holiday");
            config.playTime = json.optLong("play_time");
            config.antiEnable = json.optBoolean("anti_enable", true);
        }
        return config;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("remaining_game_time", remainingGameTime);
            // A null deviceId removes the key instead of storing it, and fromJson then reads it
            // back as null.
            json.put("device_id", deviceId);
            json.put("is_legal_holiday", isLegalHoliday);
            json.put("play_time", playTime);
            json.put("anti_enable", antiEnable);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
