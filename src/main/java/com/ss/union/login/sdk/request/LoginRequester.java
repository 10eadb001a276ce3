/*
 * Builds the form fields for each login call, posts them through the shared HttpClient, and turns
 * the JSON answer into a handler message. Each public method starts from commonParams, adds its
 * own fields, picks a LoginResult subclass and calls post. post tags the result with the login
 * type. A reply whose message is success and that has a data object becomes what 10 with the
 * parsed User on the result; anything else, including a network failure or a parse error, goes
 * through fail as what 11. Only refreshLogin makes fail wrap the error in a new AccountResponse
 * instead of the result object.
 */
package com.ss.union.login.sdk.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.HttpClient;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.login.sdk.LoginUrls;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.data.AccountResponse;
import com.ss.union.login.sdk.data.LoginResult;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.result.DouyinLoginResult;
import com.ss.union.login.sdk.result.GuestLoginResult;
import com.ss.union.login.sdk.result.ThirdPartyLoginResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lg.game.sdk.core.account.data.ThemeConfig;

/**
 * Logs in at the SDK server: as a guest, by refreshing a cached user, with a sign-in auth code,
 * or binds the signed-in guest to a sign-in account. Results are posted to the handler as
 * what 10 (success) or 11 (failure) with a LoginResult (or an AccountResponse for a refused
 * refresh) as obj.
 */
public class LoginRequester {
    private final Context context;

    public LoginRequester(Activity activity) {
        this.context = activity == null ? null : activity.getApplicationContext();
    }

    /** A new guest account for this device. */
    public static void visitorLogin(Context context, Handler handler) {
        // A guest login sends only the common fields and is tagged as the guest type.
        List<NameValuePair> params = commonParams();
        post(LoginUrls.VISITOR_LOGIN_URL, params, handler, new GuestLoginResult(), LoginConstants.LoginType.LOGIN_TYPE_GUEST, false);
    }

    /** Logs the cached user in again with its token; a refused token answers with an AccountResponse. */
    public static void refreshLogin(Context context, Handler handler, String token, String openId, String deviceId) {
        List<NameValuePair> params = commonParams();
        params.add(new NameValuePair("token", token));
        params.add(new NameValuePair("open_id", openId));
        params.add(new NameValuePair("device_id", deviceId));
        // refresh is true only here, so a refused token comes back as an AccountResponse; a
        // success is still a GuestLoginResult tagged as guest.
        post(LoginUrls.AUTO_LOGIN_URL, params, handler, new GuestLoginResult(), LoginConstants.LoginType.LOGIN_TYPE_GUEST, true);
    }

    /** Exchanges a Douyin / Toutiao auth code for a user. */
    public void loginWithAuthCode(Handler handler, String authCode, LoginConstants.LoginType type) {
        List<NameValuePair> params = commonParams();
        params.add(new NameValuePair("code", authCode));
        params.add(new NameValuePair("login_type", type.getValue()));
        // Douyin codes get a DouyinLoginResult; every other type shares ThirdPartyLoginResult.
        LoginResult result = type == LoginConstants.LoginType.LOGIN_TYPE_DY ? new DouyinLoginResult() : new ThirdPartyLoginResult();
        post(LoginUrls.AUTH_LOGIN_URL, params, handler, result, type, false);
    }

    /** Binds the signed-in guest (its open id and token) to the sign-in account of the auth code. */
    public void bind(Handler handler, LoginConstants.LoginType type, String appId, String authCode) {
        List<NameValuePair> params = commonParams();
        // Index 0 is the app_id pair from commonParams, so the caller's appId replaces the SDK's
        // own.
        params.set(0, new NameValuePair("app_id", appId));
        // The guest's open id and token are read from ThemeConfig at call time, so a guest must
        // already be signed in before binding.
        params.add(new NameValuePair("open_id", ThemeConfig.getInstance().getOpenId()));
        params.add(new NameValuePair("token", ThemeConfig.getInstance().getLoginToken()));
        params.add(new NameValuePair("code", authCode));
        params.add(new NameValuePair("login_type", type.getValue()));
        LoginResult result = type == LoginConstants.LoginType.LOGIN_TYPE_DY ? new DouyinLoginResult() : new ThirdPartyLoginResult();
        post(LoginUrls.BIND_URL, params, handler, result, type, false);
    }

    private static List<NameValuePair> commonParams() {
        List<NameValuePair> params = new ArrayList<>();
        GameSdkManager manager = GameSdkManager.getInstance();
        // A missing GameSdkManager sends a null app id rather than failing here.
        params.add(new NameValuePair("app_id", manager == null ? null : manager.getAppId()));
        params.add(new NameValuePair("device_id", com.bytedance.applog.a_2.f()));
        return params;
    }

    private static void post(String url, List<NameValuePair> params, final Handler handler, final LoginResult result,
                             final LoginConstants.LoginType type, final boolean refresh) {
        // Set before the request, so a success and a non-refresh failure both carry the type.
        result.loginType = type;
        HttpClient.getInstance().request(url, params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    // Success needs both the message success and a data object; a success message
                    // without data goes to fail with code -1.
                    if ("success".equals(json.optString("message")) && data != null) {
                        // The same result object is filled and sent, so each LoginResult instance
                        // serves one request.
                        result.user = User.fromJson(data);
                        handler.sendMessage(Message.obtain(handler, 10, result));
                        return;
                    }
                    // With no data object the code is -1 and the message empty; with data but no
                    // error_code the code is also -1.
                    fail(data == null ? -1 : data.optInt("error_code", -1), data == null ? "" : data.optString("error_msg"), response);
                } catch (Exception e) {
                    // Invalid JSON or any other exception while parsing becomes code -1 with the
                    // exception's message, or the text "null" when it has none.
                    fail(-1, String.valueOf(e.getMessage()), response);
                }
            }

            @Override
            public void onFailure(NetworkError e) {
                // A network failure has no response body, so extra is null.
                fail(e.getCode(), e.getMessage(), null);
            }

            private void fail(int code, String msg, String extra) {
                Object obj;
                // For a refresh the shared result is left untouched and a new AccountResponse
                // carries the error, which SwitchSmsLoginFragment checks for.
                if (refresh) {
                    AccountResponse response = new AccountResponse();
                    response.errorCode = code;
                    response.errorMsg = msg;
                    response.loginType = type;
                    response.extra = extra;
                    obj = response;
                } else {
                    result.errorCode = code;
                    result.errorMsg = msg;
                    result.extra = extra;
                    obj = result;
                }
                // Both branches post what 11; the receiver tells them apart by the type of obj.
                handler.sendMessage(Message.obtain(handler, 11, obj));
            }
        });
    }
}
