/*
 * Posts a nickname change to the server and lets the generic request task deliver the outcome to a
 * handler. updateNickName fills a NickNameRequest, and the anonymous RequestTask turns it into
 * form fields with the app id added. parseResult copies the server's nickname back into the same
 * request object, which the caller's handleMsg expects as msg.obj.
 */
package com.ss.union.login.sdk.module.user.request;

import android.content.Context;
import android.os.Handler;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.common.network.RequestData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Saves the signed-in account's nickname at the server; the answer comes as what=10/11.
 */
public class NickNameRequester extends BaseRequest {
    public static class NickNameRequest extends RequestData {
        public String userId;
        public String token;
        public String nickName;
    }

    private final Context context;

    public NickNameRequester(Context context) {
        // Keeps the application context rather than the activity; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void updateNickName(Handler handler, String userId, String token, String nickName) {
        NickNameRequest request = new NickNameRequest();
        request.userId = userId;
        request.token = token;
        request.nickName = nickName;
        new RequestTask(context, handler, ApiUrls.UPDATE_NICKNAME_URL, request) {
            @Override
            protected Map buildParams(RequestData data) {
                NickNameRequest nick = (NickNameRequest) data;
                Map<String, String> map = new HashMap<>();
                map.put("user_id", nick.userId);
                map.put("token", nick.token);
                map.put("nick_name", nick.nickName);
                // The app id is read when the params are built, not when updateNickName is called.
                map.put("app_id", GameSdkManager.getInstance().getAppId());
                return map;
            }

            // If the answer has no nick_name, the nickname that was sent is kept.
            @Override
            protected void parseResult(JSONObject data, RequestData request) {
                ((NickNameRequest) request).nickName = data.optString("nick_name", ((NickNameRequest) request).nickName);
            }
        }.execute();
    }
}
