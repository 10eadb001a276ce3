/*
 * Builds and handles the server request that binds a game identity to a bind token, using either a
 * logged-in account or a device. The two static factories fill an HttpRequest with the shared URL
 * and parameters and wrap it in a request object, which the caller still has to start. On reply,
 * the data object is parsed into BindInfo on the result built by createResult, and onResult passes
 * that result to the public onResponse hook.
 */
package com.ss.union.vapp;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.gamecommon.network.BaseApiRequest;
import com.ss.union.gamecommon.network.HttpRequest;
import com.ss.union.gamecommon.network.callback.ResultCallback;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.vapp.model.BindInfo;
import com.ss.union.vapp.model.result.BindResult;

import org.json.JSONObject;

public class VAppBindRequest extends BaseApiRequest {

    public VAppBindRequest(Context context, HttpRequest request, ResultCallback callback) {
        super(context, request, callback);
    }

    /**
     * 账号绑定
     */
    public static VAppBindRequest newAccountBind(Context context, String bindToken, String openId, String loginToken, BindCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.setUrl(ApiUrls.VAPP_BIND);
        builder.addParam("bind_token", bindToken);
        // game_account_type tells the server which identity fields follow: ACCOUNT goes with
        // game_open_id and game_login_token here, and DEVICE goes with device_id and iid in
        // newDeviceBind.
        builder.addParam("game_account_type", "ACCOUNT");
        builder.addParam("game_app_id", GameSdkManager.getInstance().getAppId());
        builder.addParam("game_open_id", openId);
        builder.addParam("game_login_token", loginToken);
        HttpRequest request = builder.build();
        return new VAppBindRequest(context, request, callback);
    }

    /**
     * 设备绑定
     */
    public static VAppBindRequest newDeviceBind(Context context, String bindToken, String deviceId, String iid, BindCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.setUrl(ApiUrls.VAPP_BIND);
        builder.addParam("bind_token", bindToken);
        builder.addParam("game_account_type", "DEVICE");
        builder.addParam("game_app_id", GameSdkManager.getInstance().getAppId());
        builder.addParam("device_id", deviceId);
        builder.addParam("iid", iid);
        HttpRequest request = builder.build();
        return new VAppBindRequest(context, request, callback);
    }

    public void onResponse(BindResult response) {
    }

    /**
     * Stores the parsed BindInfo into the inherited result field, which is the same assignment
     * parseData makes below.
     */
    @Override
    protected void onResponse(JSONObject json, JSONObject dataJson) {
        ((BindResult) result).data = BindInfo.parse(dataJson);
    }

    @Override
    protected void parseData(JSONObject json, JSONObject dataJson) throws Exception {
        ((BindResult) result).data = BindInfo.parse(dataJson);
    }


    /**
     * The result object comes from newResult, so overriding that method changes what is
     * returned here.
     */
    @Override
    protected ApiResult createResult() {
        return newResult();
    }

    protected BindResult newResult() {
        return new BindResult(10001);
    }

    @Override
    public void onResult(ApiResult apiResult) {
        // Casts to BindResult before forwarding, so any other ApiResult type throws
        // ClassCastException; the target hook is empty, so a subclass overrides it to act on the
        // reply.
        onResponse((BindResult) apiResult);
    }
}
