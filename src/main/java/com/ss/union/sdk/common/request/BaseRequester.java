package com.ss.union.sdk.common.request;

import android.content.Context;
import android.os.Handler;

import com.ss.union.gamecommon.network.HttpClient;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.common.network.RequestData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BaseRequest with one more kind of request: an ArrayRequest, whose reply data is a JSON array.
 * It answers the handler the same way: what=10 (success) or what=11 (failure), obj = the bean.
 */
public abstract class BaseRequester extends BaseRequest {

    protected abstract static class ArrayRequest<T extends RequestData> {
        private final Context context;
        private final Handler handler;
        private final String url;
        private final T body;

        protected ArrayRequest(Context context, Handler handler, String url, T body) {
            this.context = context;
            this.handler = handler;
            this.url = url;
            this.body = body;
        }

        /** The form fields; null values are not sent. */
        protected abstract Map<String, String> getParams(T body);

        /** Reads the reply's data array into the bean. */
        protected abstract void parseArray(JSONArray array, T body) throws Exception;

        public void execute() {
            if (context == null) {
                deliverError(-18, "context is null");
                return;
            }
            List<NameValuePair> params = new ArrayList<>();
            Map<String, String> map = getParams(body);
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getValue() != null) {
                        params.add(new NameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
            }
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
            try {
                JSONObject json = new JSONObject(response);
                if ("success".equals(json.optString("message"))) {
                    JSONArray array = json.optJSONArray("data");
                    if (array == null) {
                        deliverError(-1, "data is not an array");
                        return;
                    }
                    parseArray(array, body);
                    deliver(MSG_OK);
                } else {
                    JSONObject data = json.optJSONObject("data");
                    deliverError(data != null ? data.optInt("error_code", json.optInt("status", -1)) : json.optInt("status", -1),
                            data != null ? data.optString("error_msg", "") : "");
                }
            } catch (Exception e) {
                deliverError(-1, String.valueOf(e.getMessage()));
            }
        }

        private void deliverError(int code, String message) {
            body.errorCode = code;
            body.errorMsg = message;
            deliver(MSG_ERROR);
        }

        private void deliver(int what) {
            if (handler != null) {
                handler.obtainMessage(what, body).sendToTarget();
            }
        }
    }
}
