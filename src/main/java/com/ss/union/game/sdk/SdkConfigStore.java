/*
 * Keeps real-name verification results, anti-addiction play-time rules, splash and video settings
 * and the parsed option behind a process-wide singleton backed by one SharedPreferences file.
 * getInstance creates it on the first call, and requireInstance returns it afterwards or throws.
 * Every accessor goes through the private get and put helpers at the bottom, each reading or
 * writing a fixed key per setting. A setter and the getter for the same setting must keep using
 * the same key string.
 */
package com.ss.union.game.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigStore {
    private GameSDKOption option;
    /**
     * Created by the first getInstance call; volatile for the double-checked lock.
     */
    private static volatile SdkConfigStore instance;
    private SharedPreferences preferences;

    private SdkConfigStore(Context context, SharedPreferences preferences) {
        // A null preferences argument falls back to the private "game_applog_stats" file.
        this.preferences = preferences == null ? context.getSharedPreferences("game_applog_stats", Context.MODE_PRIVATE) : preferences;
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance and
     * ignore them.
     */
    public static SdkConfigStore getInstance(Context context, SharedPreferences preferences) {
        if (instance == null) {
            synchronized (SdkConfigStore.class) {
                if (instance == null) {
                    instance = new SdkConfigStore(context, preferences);
                }
            }
        }
        return instance;
    }

    /**
     * For callers that run after set-up; it throws rather than returning null when getInstance has
     * never been called.
     */
    public static SdkConfigStore requireInstance() {
        if (instance == null) {
            throw new IllegalStateException("Game SDK not init, please use {LGSDK.init()} init");
        }
        return instance;
    }

    /**
     * 网络验证接口返回错误码
     */
    void saveRealNameCode(int code) {
        putInt("key_r_s_code", code);
    }

    void saveSplashAdConfig(String config) {
        putString("key_splash_ad_config", config);
    }

    public void setDeviceShowRealName(boolean showRealName) {
        putBoolean("key_device_show_real_name", showRealName);
    }

    public void setDeviceSkipRealName(boolean skipRealName) {
        putBoolean("key_device_skip_real_name", skipRealName);
    }

    public void setAccountRealNameCanPlayIn22To8(boolean realNameCanPlayIn22To8) {
        putBoolean("key_account_real_name_can_play_in_22_to_8", realNameCanPlayIn22To8);
    }

    public void setAccountUnRealNameCanPlayIn22To8(boolean unRealNameCanPlayIn22To8) {
        putBoolean("key_account_un_real_name_can_play_in_22_to_8", unRealNameCanPlayIn22To8);
    }
    public void setDeviceRealNameCanPlayIn22To8(boolean realNameCanPlayIn22To8) {
        putBoolean("key_device_real_name_can_play_in_22_to_8", realNameCanPlayIn22To8);
    }

    public void setDeviceUnRealNameCanPlayIn22To8(boolean unRealNameCanPlayIn22To8) {
        putBoolean("key_device_un_real_name_can_play_in_22_to_8", unRealNameCanPlayIn22To8);
    }
    /**
     * A missing value reads as an empty string, here and in the two count-down getters below.
     */
    public String getDeviceRealNameInfo() {
        return getString("key_device_real_name_info", "");
    }
    public String getDeviceAntiAddiCountDown() {
        return getString("key_device_anti_addi_count_dwon", "");
    }
    public String getAccountAntiAddiCountDown() {
        return getString("key_account_anti_addi_count_dwon", "");
    }

    public String getDefaultAgeGroup() {
        // Falls back to "MINOR" until setOption has stored a parsed option.
        return option != null ? option.defaultAgeGroup : "MINOR";
    }

    public String getDefaultAgeGroupAlt() {
        return option != null ? option.defaultAgeGroupAlt : "MINOR";
    }

    void saveVideoConfig(String config) {
        putString("key_r_s_video_config", config);
    }

    public void setAccountSkipRealName(boolean skipRealName) {
        putBoolean("key_account_skip_real_name", skipRealName);
    }

    public boolean isDeviceShowRealName() {
        // Defaults differ by flag: the show flags read false, while the skip and can-play flags
        // read true when nothing is stored.
        return getBoolean("key_device_show_real_name", false);
    }

    public boolean isDeviceSkipRealName() {
        return getBoolean("key_device_skip_real_name", true);
    }

    public boolean isAccountRealNameCanPlayIn22To8() {
        return getBoolean("key_account_real_name_can_play_in_22_to_8", true);
    }

    public boolean isAccountUnRealNameCanPlayIn22To8() {
        return getBoolean("key_account_un_real_name_can_play_in_22_to_8", true);
    }
    public boolean isDeviceRealNameCanPlayIn22To8() {
        return getBoolean("key_device_real_name_can_play_in_22_to_8", true);
    }

    public boolean isDeviceUnRealNameCanPlayIn22To8() {
        return getBoolean("key_device_un_real_name_can_play_in_22_to_8", true);
    }

    public void setAccountShowRealName(boolean showRealName) {
        putBoolean("key_account_show_real_name", showRealName);
    }

    public boolean isAccountSkipRealName() {
        return getBoolean("key_account_skip_real_name", true);
    }

    public void setDeviceRealNameInfo(String deviceRealNameInfo) {
        // Null or empty input is ignored, so a previously stored value is kept rather than
        // cleared.
        if (TextUtils.isEmpty(deviceRealNameInfo))
            return;
        putString("key_device_real_name_info", deviceRealNameInfo);
    }
    public void setDeviceAntiAddiCountDown(String deviceAntiAddiCountDown) {
        putString("key_device_anti_addi_count_dwon", deviceAntiAddiCountDown);
    }
    public void setAccountAntiAddiCountDown(String accountAntiAddiCountDown) {
        putString("key_account_anti_addi_count_dwon", accountAntiAddiCountDown);
    }



    public boolean isAccountShowRealName() {
        return getBoolean("key_account_show_real_name", false);
    }

    private String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }


    /**
     * 记录 option 解析错误码
     *
     * @param errCode option 解析错误码
     */
    void saveOptionErrno(int errCode) {
        putInt("key_option_errno", errCode);
    }


    /**
     * 保存解析的 option
     *
     * @param option option
     */
    void setOption(GameSDKOption option) {
        this.option = option;
    }


    /**
     * 保存 sdk 验证接口的执行状态，true 为验证成功，false 为验证失败
     *
     * @param status 验证接口执行状态
     */
    void saveRealNameStatus(boolean status) {
        putBoolean("key_r_s_status", status);
    }

    /**
     * 保存 sdk 验证失败原因
     *
     * @param msg 验证失败原因
     */
    void saveRealNameMessage(String msg) {
        putString("key_r_s_msg", msg);
    }


    /**
     * 保存视频编辑结果状态
     *
     * @param result 视频编辑结果状态
     */
    public void saveVideoEditResult(boolean suc, int result, String msg) {
        putBoolean("video_edit_status", suc);
        // The code is prefixed to the text, so result 3 with msg "fail" stores "3fail".
        msg = result + msg;
        putString("video_edit_msg", msg);
    }


    public GameSDKOption.VideoConfig getVideoConfig() {
        // Starts from a default config, so callers always get a non-null object.
        GameSDKOption.VideoConfig config = new GameSDKOption.VideoConfig();
        try {
            String jsonConfig = getString("key_r_s_video_config", "");
            // If nothing has been saved by saveVideoConfig yet, the default config is returned.
            if (TextUtils.isEmpty(jsonConfig)) {
                return config;
            }
            JSONObject configObj = new JSONObject(jsonConfig);
            // A JSONException from building the JSONObject or from parse is swallowed, and the
            // config is returned as it stands at that point.
            config.parse(configObj);
        } catch (JSONException ignored) {
        }
        return config;
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        // Booleans use commit, which writes synchronously and blocks until done, unlike the
        // asynchronous apply used for strings and ints.
        preferences.edit().putBoolean(key, value).commit();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
