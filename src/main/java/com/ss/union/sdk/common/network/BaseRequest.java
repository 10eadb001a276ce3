package com.ss.union.sdk.common.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.applog.a_2;
import com.ss.union.gamecommon.network.HttpClient;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.gamecommon.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the form requesters: each request is a RequestTask that posts its parameters to the SDK
 * server off the main thread and answers through the handler with what=10 (success) or what=11
 * (failure), obj = the request bean.
 */
public abstract class BaseRequest {
    public static final int MSG_OK = 10;
    public static final int MSG_ERROR = 11;

    protected abstract static class RequestTask {
        private final Context context;
        private final Handler handler;
        private final String url;
        private final RequestData data;

        protected RequestTask(Context context, Handler handler, String url, RequestData data) {
            this.context = context;
            this.handler = handler;
            this.url = url;
            this.data = data;
        }

        /** The form fields; null values are not sent, a null map sends none. */
        protected abstract Map buildParams(RequestData data);

        /** Reads the reply's data object into the request bean. */
        protected abstract void parseResult(JSONObject data, RequestData request) throws Exception;

        public void execute() {
            if (context == null) {
                deliverError(-18, "context is null");
                return;
            }
            List<NameValuePair> params = new ArrayList<>();
            Map map = buildParams(data);
            if (map != null) {
                for (Object key : map.keySet()) {
                    Object value = map.get(key);
                    if (value != null) {
                        params.add(new NameValuePair(String.valueOf(key), String.valueOf(value)));
                    }
                }
            }
            // Common fields: the device and the package, which identify a guest device and enter
            // the signed requests' signature.
            params.add(new NameValuePair("device_id", a_2.f()));
            params.add(new NameValuePair("package", context.getPackageName()));
            HttpClient.getInstance().request(url, params, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                @Override
                public void onFailure(NetworkError e) {
                    deliverError(e.getCode(), e.getMessage());
                }
            });
        }

        private void handleResponse(String response) {
            if (TextUtils.isEmpty(response)) {
                deliverError(-18, "empty response");
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                JSONObject body = json.optJSONObject("data");
                if ("success".equals(json.optString("message"))) {
                    parseReply(json);
                    deliver(MSG_OK);
                } else {
                    deliverError(body != null ? body.optInt("error_code", json.optInt("status", -1)) : json.optInt("status", -1),
                            body != null ? body.optString("error_msg", "") : "");
                }
            } catch (Exception e) {
                Logger.e("BaseRequest", "parse " + url + " failed: " + e);
                deliverError(-1, String.valueOf(e.getMessage()));
            }
        }

        /** Reads a successful reply; by default its data object goes to parseResult. */
        protected void parseReply(JSONObject json) throws Exception {
            JSONObject body = json.optJSONObject("data");
            parseResult(body == null ? new JSONObject() : body, data);
        }

        private void deliverError(int code, String message) {
            data.errorCode = code;
            data.errorMsg = message;
            deliver(MSG_ERROR);
        }

        private void deliver(int what) {
            if (handler != null) {
                handler.obtainMessage(what, data).sendToTarget();
            }
        }
    }
}
