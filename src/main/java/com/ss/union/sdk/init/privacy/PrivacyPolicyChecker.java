/*
 * Sends the values of a_2.c() and a_2.f() and the package name to URL_PRIVACY_CHECK, and turns the
 * reply into one boolean for the callback. Only a reply whose message is "success" and whose data
 * holds show_privacy can turn the page off; a bad reply, a parse error or a network failure all
 * give true. Both paths hand their result to the callback through MainThreadExecutor.
 */
package com.ss.union.sdk.init.privacy;

import android.content.Context;

import com.bytedance.applog.a_2;
import com.ss.union.gamecommon.network.HttpClient;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.login.sdk.ApiUrls;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

/**
 * Asks the SDK server whether this device must see the privacy page. When the server can't tell
 * (no answer, an error), the page is shown.
 */
public class PrivacyPolicyChecker {
    public static final String URL_PRIVACY_CHECK = ApiUrls.HOST + "/sdk/privacy/check";
    private final Context context;

    public interface PrivacyPolicyCallback {
        void onResult(boolean showPrivacy);
    }

    public PrivacyPolicyChecker(Context context) {
        this.context = context;
    }

    public void check(final PrivacyPolicyCallback callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("app_id", a_2.c()));
        params.add(new NameValuePair("device_id", a_2.f()));
        params.add(new NameValuePair("package", context.getPackageName()));
        HttpClient.getInstance().request(URL_PRIVACY_CHECK, params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Starts from showing the page, so any path that never reads the flag ends with
                // true.
                boolean show = true;
                try {
                    JSONObject json = new JSONObject(response);
                    if ("success".equals(json.optString("message"))) {
                        // Example: {"message":"success","data":{"show_privacy":false}} gives
                        // false; a success reply without a data object throws, is caught, and
                        // gives true.
                        show = json.getJSONObject("data").optBoolean("show_privacy", true);
                    }
                } catch (Exception ignored) {
                }
                deliver(callback, show);
            }

            @Override
            public void onFailure(NetworkError e) {
                // With no answer from the server, the page is shown.
                deliver(callback, true);
            }
        });
    }

    private static void deliver(final PrivacyPolicyCallback callback, final boolean show) {
        // The callback runs through MainThreadExecutor rather than on whatever thread the response
        // came in on.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(show);
            }
        });
    }
}
