/*
 * Builds the server request that fetches the player's tool list for the current game, by account
 * or by device, and parses the reply into VUserInfo. VAppUtils creates one through a factory,
 * starts it, and reads data.tools in its callback to find the type-1 count. parseData fills the
 * data field of the VUserInfoResult made through createResult, and onResult casts it and forwards
 * it to the public onResponse hook, which is empty here.
 */
package com.ss.union.vapp;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.gamecommon.network.BaseApiRequest;
import com.ss.union.gamecommon.network.HttpRequest;
import com.ss.union.gamecommon.network.callback.ResultCallback;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.vapp.model.VUserInfo;
import com.ss.union.vapp.model.result.VUserInfoResult;

import org.json.JSONObject;

public class VUserInfoRequest extends BaseApiRequest {

    public VUserInfoRequest(Context context, HttpRequest request, ResultCallback callback) {
        super(context, request, callback);
    }

    /**
     * 按账号查询用户信息
     */
    public static VUserInfoRequest newAccountInfoRequest(Context context, String openId, String loginToken, VUserInfoCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.setUrl(ApiUrls.VAPP_USER_INFO);
        // Account queries send the open id and login token of the current user; the device variant
        // sends device_id and iid instead, to the same URL.
        builder.addParam("game_account_type", "ACCOUNT");
        builder.addParam("game_app_id", GameSdkManager.getInstance().getAppId());
        builder.addParam("game_open_id", openId);
        builder.addParam("game_login_token", loginToken);
        HttpRequest request = builder.build();
        return new VUserInfoRequest(context, request, callback);
    }

    /**
     * 按设备查询用户信息
     */
    public static VUserInfoRequest newDeviceInfoRequest(Context context, String deviceId, String iid, VUserInfoCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.setUrl(ApiUrls.VAPP_USER_INFO);
        builder.addParam("game_account_type", "DEVICE");
        builder.addParam("game_app_id", GameSdkManager.getInstance().getAppId());
        builder.addParam("device_id", deviceId);
        builder.addParam("iid", iid);
        HttpRequest request = builder.build();
        return new VUserInfoRequest(context, request, callback);
    }

    /**
     * Left empty, since parsing happens in parseData.
     */
    @Override
    protected void onResponse(JSONObject json, JSONObject dataJson) {
    }

    public void onResponse(VUserInfoResult response) {
    }

    /**
     * The cast relies on createResult building the result through newResult, which is typed
     * VUserInfoResult.
     */
    @Override
    protected void parseData(JSONObject json, JSONObject dataJson) throws Exception {
        ((VUserInfoResult) result).data = VUserInfo.parse(dataJson);
    }

    /**
     * The result object comes from newResult, so overriding that method changes what is
     * returned here.
     */
    @Override
    protected ApiResult createResult() {
        return newResult();
    }

    protected VUserInfoResult newResult() {
        return new VUserInfoResult(10002);
    }

    @Override
    public void onResult(ApiResult apiResult) {
        // A subclass overrides onResponse(VUserInfoResult) to receive the parsed reply.
        onResponse((VUserInfoResult) apiResult);
    }
}
