package com.bytedance.sdk.account.f;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.a.j;
import com.bytedance.sdk.account.k.a.e_2;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.login.sdk.ApiUrls;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the passport account SDK: a client of the passport server (hosted by the backend
 * stand-in at the SDK server's address), which makes and keeps one code per number and lets only
 * that code pass. A slider ticket passed by the captcha stand-in goes with the next send.
 */
public class d_2 implements j {
    private static d_2 instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized j b(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    @Override
    public void a(final String mobile, final String captcha, int scene, final com.bytedance.sdk.account.k.b.a.b_2 cb) {
        final String ticket = captcha != null ? captcha : com.bytedance.bdturing.a_2.takeTicket();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("mobile", mobile));
                params.add(new NameValuePair("captcha", ticket));
                final JSONObject reply = post("/passport/mobile/send_code", params);
                final com.bytedance.sdk.account.a.a.d_2<e_2> response = fill(new com.bytedance.sdk.account.a.a.d_2<e_2>(), new e_2(), reply);
                JSONObject data = reply.optJSONObject("data");
                response.g.s = data == null ? 0 : data.optInt("retry_time", 60);
                response.g.k = data == null ? 0 : data.optInt("captcha_type", 0);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.b) {
                            cb.h(response);
                        } else if (response.c == 1105) {
                            cb.g(response);
                        } else {
                            cb.a(response, response.c);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void a(final String mobile, final String code, String captcha, final com.bytedance.sdk.account.k.b.a.a_2 cb) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("mobile", mobile));
                params.add(new NameValuePair("code", code));
                params.add(new NameValuePair("device_id", com.bytedance.applog.a_2.f()));
                JSONObject reply = post("/passport/mobile/sms_login", params);
                final com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.k.a.d_2> response = fill(
                        new com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.k.a.d_2>(), new com.bytedance.sdk.account.k.a.d_2(), reply);
                response.g.a = mobile;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.b) {
                            cb.h(response);
                        } else {
                            cb.a(response, response.c);
                        }
                    }
                });
            }
        });
    }

    /** Fills a response from the server's reply: success flag, error code and message. */
    private static <T> com.bytedance.sdk.account.a.a.d_2<T> fill(com.bytedance.sdk.account.a.a.d_2<T> response, T body, JSONObject reply) {
        JSONObject data = reply.optJSONObject("data");
        response.g = body;
        response.b = "success".equals(reply.optString("message"));
        response.c = response.b || data == null ? 0 : data.optInt("error_code", -1);
        response.d = response.b || data == null ? null : data.optString("error_msg");
        if (body instanceof e_2) {
            ((e_2) body).a = response.c;
            ((e_2) body).b = response.d;
        }
        return response;
    }

    private static JSONObject post(String path, List<NameValuePair> params) {
        try {
            return new JSONObject(NetUtil.httpPost(ApiUrls.HOST + path, params));
        } catch (Exception e) {
            try {
                return new JSONObject().put("message", "error")
                        .put("data", new JSONObject().put("error_code", -1).put("error_msg", "网络错误"));
            } catch (Exception ignored) {
                return new JSONObject();
            }
        }
    }
}
