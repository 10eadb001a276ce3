/*
 * Tracks how many ad-volume tools (type 1) the player holds and spends them, choosing account or
 * device identity on each call. The count lives in the static adVolumeCount. It is reset to 0
 * before each user-info query and then overwritten from the reply's type-1 item, or from a tool
 * reply of type 1. The refresh paths skip with a log line until enableAdVolume has been called.
 * Identity comes from hasUserAccount: a non-guest with a current user gets account requests, and
 * anyone else has device ids fetched asynchronously first.
 */
package com.ss.union.vapp;

import android.content.Context;

import com.ss.union.gamecommon.device.DeviceIdFetcher;
import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.gamecommon.util.KeyValueStore;
import com.ss.union.login.sdk.model.User;
import com.ss.union.vapp.model.ToolInfo;
import com.ss.union.vapp.model.ToolItem;
import com.ss.union.vapp.model.VUserInfo;
import com.ss.union.vapp.model.result.ToolResult;
import com.ss.union.vapp.model.result.VUserInfoResult;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkcore.common.base.core.env.AppContextHolder;

public class VAppUtils {

    /**
     * Marked volatile because it is written inside request callbacks and read through
     * getAdVolumeCount, so each read sees the latest write; it stays 0 until a reply sets it.
     */
    private static volatile int adVolumeCount;
    /**
     * Starts false and is only ever set to true; it gates loadDeviceAdVolume and
     * refreshAccountVUserInfo.
     */
    private static volatile boolean adVolumeEnabled;

    public static int getAdVolumeCount() {
        return adVolumeCount;
    }

    public static void setBallIconUrl(String ballIconUrl) {
        KeyValueStore.getInstance().putString("key_v_ball_icon_url", ballIconUrl);
    }

    public static void enableAdVolume() {
        adVolumeEnabled = true;
    }

    public static boolean isAdVolumeEnabled() {
        return adVolumeEnabled;
    }

    public static void setH5Url(String h5Url) {
        KeyValueStore.getInstance().putString("key_v_h5_url", h5Url);
    }

    public static void useAdVolume(Context context, final VAppCallback callback) {
        // The ad-volume tool id is 1, sent as the string "1".
        useToolAdVolume(context, String.valueOf(1), callback);
    }

    public static void useToolAdVolume(final Context context, final String toolId, final VAppCallback callback) {
        // Guests and users without a current user take the device path, where device ids are
        // fetched asynchronously and the request is built inside the callback. If getCurrentUser
        // returns null on the second read, no request is sent and callback is never invoked.
        if (!hasUserAccount()) {
            DeviceIdFetcher fetcher = new DeviceIdFetcher();
            fetcher.fetch(new DeviceIdFetcher.Callback() {
                @Override
                public void onFetched(String deviceId, String iid) {
                    VAppToolRequest.newDeviceToolUse(context, deviceId, iid, toolId, new ToolAdVolumeCallback(callback, toolId)).start();
                }
            });
        } else {
            User user = ThemeConfig.getInstance().getCurrentUser();
            if (user != null) {
                VAppToolRequest.newAccountToolUse(context, user.openId, user.accessToken, toolId, new ToolAdVolumeCallback(callback, toolId)).start();
            }
        }
    }

    private static boolean hasUserAccount() {
        return !ThemeConfig.getInstance().isGuestLogin() && ThemeConfig.getInstance().getCurrentUser() != null;
    }

    public static void refreshAdVolume() {
        // Without an app context there is nothing to pass to the request, so the refresh is
        // dropped without a log line.
        if (AppContextHolder.getContext() == null) {
            return;
        }
        if (!hasUserAccount()) {
            // 未登录账号时按设备查询
            loadDeviceAdVolume(AppContextHolder.getContext());
        } else {
            refreshAccountVUserInfo(AppContextHolder.getContext());
        }
    }

    public static String getH5Url() {
        // Falls back to a built-in default address when setH5Url has never stored a value.
        return KeyValueStore.getInstance().getString("key_v_h5_url", "https://u.app.example/v/front/community");
    }

    public static String getBallIconUrl() {
        return KeyValueStore.getInstance().getString("key_v_ball_icon_url", "");
    }

    public static void loadDeviceAdVolume(final Context context) {
        if (!adVolumeEnabled) {
            VAppLog.logInfoWithTag("VAppUtils", "没有开启广告卷功能，跳过");
            return;
        }
        // Account users are refreshed by refreshAccountVUserInfo instead, so this device path
        // backs off.
        if (hasUserAccount()) {
            return;
        }
        DeviceIdFetcher fetcher = new DeviceIdFetcher();
        fetcher.fetch(new DeviceIdFetcher.Callback() {
            @Override
            public void onFetched(String deviceId, String iid) {
                refreshDeviceVUserInfo(context, deviceId, iid);
            }
        });
    }

    private static void refreshDeviceVUserInfo(Context context, String deviceId, String iid) {
        // Cleared before the request, so a failed reply or one without a type-1 item leaves the
        // count at 0 instead of the previous value.
        adVolumeCount = 0;
        VUserInfoRequest.newDeviceInfoRequest(context, deviceId, iid, new VUserInfoCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                VUserInfoResult result = (VUserInfoResult) apiResult;
                if (result != null && result.data != null) {
                    VUserInfo data = result.data;
                    // Takes the count of the first tool whose type is 1 and stops; for tools
                    // [{type 2, count 5}, {type 1, count 3}] the count becomes 3.
                    for (ToolItem item : data.tools) {
                        // 1 表示广告卷
                        if (item.type == 1) {
                            adVolumeCount = item.count;
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(VUserInfoResult result, int code) {
                VAppLog.logInfoWithTag("VAppUtils", "refreshDeviceVUserInfoAsync fail " + result.errorMessage);
            }
        }).start();
    }

    public static void refreshAccountVUserInfo(Context context) {
        if (!adVolumeEnabled) {
            VAppLog.logInfoWithTag("VAppUtils", "没有开启广告卷功能，跳过");
            return;
        }
        // Guests have no account to query, so the count is left as it is.
        if (ThemeConfig.getInstance().isGuestLogin()) {
            return;
        }
        User user = ThemeConfig.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        adVolumeCount = 0;
        VUserInfoRequest.newAccountInfoRequest(context, user.openId, user.accessToken, new VUserInfoCallback() {
            @Override
            public void onSuccess(ApiResult apiResult) {
                VUserInfoResult result = (VUserInfoResult) apiResult;

                if (result != null && result.data != null) {
                    VUserInfo data = result.data;
                    for (ToolItem item : data.tools) {
                        // 1 表示广告卷
                        if (item.type == 1) {
                            adVolumeCount = item.count;
                            // A zero count forces the floating ball out of ad mode; a reply with
                            // no type-1 item also leaves the count at 0, but without this call.
                            if (adVolumeCount == 0) {
                                VAppLog.logInfo("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                                LGFloatBallUtils.exitAdVolumeMode();
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(VUserInfoResult result, int code) {
                VAppLog.logInfoWithTag("VAppUtils", "refreshAccountVUserInfo fail " + result.errorMessage);
                VAppLog.logInfo("切换帐号或者其他，查询到广告卷的数量是0，悬浮球主动退出广告模式");
                // A failed query is handled like a zero count, and ad mode is exited even though
                // the real count is unknown.
                LGFloatBallUtils.exitAdVolumeMode();
            }
        }).start();
    }

    /**
     * Links a ToolResult back to the caller's VAppCallback and carries the tool id, so onSuccess
     * can report which tool was requested.
     */
    private static class ToolAdVolumeCallback extends ToolCallback {

        private VAppCallback callback;

        private String toolId;

        ToolAdVolumeCallback(VAppCallback callback, String toolId) {
            this.callback = callback;
            this.toolId = toolId;
        }

        @Override
        public void onSuccess(ApiResult apiResult) {
            handleToolResponse((ToolResult) apiResult);
        }

        @Override
        public void onFailure(ToolResult response, int code) {
            callback.onFail(code, response.errorMessage);
        }

        public void handleToolResponse(ToolResult response) {
            if (response != null && response.data != null) {
                ToolInfo data = response.data;
                // 1 表示广告卷
                if (data.type == 1) {
                    // Only a type-1 reply updates the shared count; other tool types leave it
                    // unchanged.
                    adVolumeCount = data.count;
                    VAppLog.logInfo("剩余广告卷数量是： " + adVolumeCount);
                }
            }
            // Reached on every successful request, even when the response data is null, so the
            // caller hears of success without any count update.
            callback.onSuccess(toolId);
        }
    }

    public interface VAppCallback {
        void onSuccess(String toolId);

        void onFail(int code, String message);
    }

}
