/*
 * Sends app_id and device_id to the option URL through HttpClient, whose callback runs on a pool
 * thread. A success reply with a data object is written field by field into SdkConfigStore and
 * then drives the V app and cross-promotion switches. Any failure only records an error number
 * with saveOptionErrno. GameSdkManager.initialize sets its instance before calling load, so
 * getInstance() is set by the time the reply is handled.
 */
package com.ss.union.game.sdk;

import android.content.Context;

import com.bytedance.applog.a_2;
import com.ss.union.gamecommon.network.HttpClient;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.gamecommon.promotion.CrossPromotionMaterial;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.vapp.VAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Asks the SDK server for the SDK option at start-up (real-name and anti-addiction settings) and
 * stores it through SdkConfigStore's writers. Until it arrives, the store's defaults apply.
 */
class SdkOptionLoader {
    private static final String TAG = "GameSdkInit";

    static void load(Context context, String appId) {
        final SdkConfigStore store = SdkConfigStore.getInstance(context, null);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("app_id", appId));
        params.add(new NameValuePair("device_id", a_2.f()));
        // The request is asynchronous: load returns at once, and both callbacks run later on
        // HttpClient's worker thread, not the main thread.
        HttpClient.getInstance().request(ApiUrls.SDK_OPTION_URL, params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // A message other than success, or a missing data object, counts as failure.
                    // The errno comes from data.error_code when data exists, else from the
                    // top-level status, and is -1 when the chosen key is absent. Example:
                    // {"message":"fail","status":7} stores 7.
                    if (!"success".equals(json.optString("message")) || data == null) {
                        store.saveOptionErrno(data == null ? json.optInt("status", -1) : data.optInt("error_code", -1));
                        return;
                    }
                    save(store, data);
                    applyPlatformOptions(response, data);
                } catch (Exception e) {
                    // Malformed JSON, or an exception from save or applyPlatformOptions, stores
                    // -1. Fields written before the throw stay written.
                    store.saveOptionErrno(-1);
                    LightGameLogger.printError(TAG, "sdk option parse fail: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(NetworkError e) {
                store.saveOptionErrno(e.getCode());
                LightGameLogger.printError(TAG, "sdk option request fail: " + e.getMessage());
            }
        });
    }

    static void save(SdkConfigStore store, JSONObject data) {
        // Each flag falls back to the store's current value, so a key the reply leaves out keeps
        // what the store already holds instead of becoming false.
        store.setDeviceShowRealName(data.optBoolean("device_show_real_name", store.isDeviceShowRealName()));
        store.setDeviceSkipRealName(data.optBoolean("device_skip_real_name", store.isDeviceSkipRealName()));
        store.setAccountShowRealName(data.optBoolean("account_show_real_name", store.isAccountShowRealName()));
        store.setAccountSkipRealName(data.optBoolean("account_skip_real_name", store.isAccountSkipRealName()));
        store.setDeviceRealNameCanPlayIn22To8(data.optBoolean("device_real_name_can_play_in_22_to_8", store.isDeviceRealNameCanPlayIn22To8()));
        store.setDeviceUnRealNameCanPlayIn22To8(data.optBoolean("device_un_real_name_can_play_in_22_to_8", store.isDeviceUnRealNameCanPlayIn22To8()));
        store.setAccountRealNameCanPlayIn22To8(data.optBoolean("account_real_name_can_play_in_22_to_8", store.isAccountRealNameCanPlayIn22To8()));
        store.setAccountUnRealNameCanPlayIn22To8(data.optBoolean("account_un_real_name_can_play_in_22_to_8", store.isAccountUnRealNameCanPlayIn22To8()));
        // A fresh GameSDKOption starts both age groups at MINOR, and that value is kept when the
        // reply lacks the key.
        GameSDKOption option = new GameSDKOption();
        option.defaultAgeGroup = data.optString("default_age_group", option.defaultAgeGroup);
        option.defaultAgeGroupAlt = data.optString("default_age_group_alt", option.defaultAgeGroupAlt);
        store.setOption(option);
        LightGameLogger.printInfo(TAG, "sdk option saved");
    }

    /**
     * The V app's ad-voucher switch and page addresses, and the cross-promotion switch; when cross
     * promotion is on, the reply carries the materials (button_*, recommendations).
     */
    static void applyPlatformOptions(String response, JSONObject data) {
        if (data.has("v_h5_url")) {
            VAppUtils.setH5Url(data.optString("v_h5_url"));
        }
        if (data.has("v_ball_icon_url")) {
            VAppUtils.setBallIconUrl(data.optString("v_ball_icon_url"));
        }
        if (data.optBoolean("v_ad_volume_enabled")) {
            VAppUtils.enableAdVolume();
            // A ball shown before the option arrived gets its count now.
            VAppUtils.refreshAdVolume();
        }
        GameSdkManager.getInstance().crossPromotionEnabled = data.optBoolean("cross_promotion_enabled");
        // Reads the just-written flag, so the materials parser runs only when this reply turned
        // cross promotion on. It is given the whole reply text rather than the data object.
        if (GameSdkManager.getInstance().isCrossPromotionEnabled()) {
            CrossPromotionMaterial.parseList(response);
        }
    }
}
