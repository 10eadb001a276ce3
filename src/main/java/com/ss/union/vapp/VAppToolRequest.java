/*
 * Builds the server request for one tool id for the current game, by account or by device, and
 * parses the reply into ToolInfo. The factories only assemble the HttpRequest, and the caller
 * calls start, as VAppUtils does. On reply, parseData fills the data field of the ToolResult
 * created through createResult, and onResult casts it and forwards it to the public onResponse
 * hook, which is empty here.
 */
package com.ss.union.vapp;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.gamecommon.network.BaseApiRequest;
import com.ss.union.gamecommon.network.HttpRequest;
import com.ss.union.gamecommon.network.callback.ResultCallback;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.vapp.model.ToolInfo;
import com.ss.union.vapp.model.result.ToolResult;

import org.json.JSONObject;

public class VAppToolRequest extends BaseApiRequest {

    public VAppToolRequest(Context context, HttpRequest request, ResultCallback callback) {
        super(context, request, callback);
    }

    /**
     * 按账号查询道具
     */
    public static VAppToolRequest newAccountToolUse(Context context, String openId, String loginToken, String toolId, ToolCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.setUrl(ApiUrls.VAPP_TOOL);
        builder.addParam("game_account_type", "ACCOUNT");
        builder.addParam("game_app_id", GameSdkManager.getInstance().getAppId());
        builder.addParam("game_open_id", openId);
        builder.addParam("game_login_token", loginToken);
        // tool_id is sent as a string, and VAppUtils.useAdVolume passes "1".
        builder.addParam("tool_id", toolId);
        HttpRequest request = builder.build();
        return new VAppToolRequest(context, request, callback);
    }

    /**
     * 按设备查询道具
     */
    public static VAppToolRequest newDeviceToolUse(Context context, String deviceId, String iid, String toolId, ToolCallback callback) {
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();
        builder.setUrl(ApiUrls.VAPP_TOOL);
        builder.addParam("game_account_type", "DEVICE");
        builder.addParam("game_app_id", GameSdkManager.getInstance().getAppId());
        builder.addParam("device_id", deviceId);
        builder.addParam("iid", iid);
        builder.addParam("tool_id", toolId);
        HttpRequest request = builder.build();
        return new VAppToolRequest(context, request, callback);
    }

    /**
     * Does nothing, because the parsed data arrives through parseData instead.
     */
    @Override
    protected void onResponse(JSONObject json, JSONObject dataJson) {
    }

    public void onResponse(ToolResult response) {
    }

    /**
     * The cast holds because createResult always builds the result through newResult, which is
     * typed ToolResult.
     */
    @Override
    protected void parseData(JSONObject json, JSONObject dataJson) throws Exception {
        ((ToolResult) result).data = ToolInfo.parse(dataJson);
    }

    /**
     * The result object comes from newResult, so overriding that method changes what is
     * returned here.
     */
    @Override
    protected ApiResult createResult() {
        return newResult();
    }

    protected ToolResult newResult() {
        return new ToolResult(10003);
    }

    @Override
    public void onResult(ApiResult apiResult) {
        // Callers that need the reply override onResponse(ToolResult); an argument of any other
        // type fails the cast.
        onResponse((ToolResult) apiResult);
    }
}
