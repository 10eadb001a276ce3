package com.ss.union.sdk.common.request;

import android.content.Context;
import android.os.Handler;

import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.common.network.RequestData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * BaseRequest with one more kind of request: an ArrayRequest, whose reply data is a JSON array.
 * It answers the handler the same way: what=10 (success) or what=11 (failure), obj = the bean.
 */
public abstract class BaseRequester extends BaseRequest {

    protected abstract static class ArrayRequest<T extends RequestData> extends RequestTask {
        private final T body;

        protected ArrayRequest(Context context, Handler handler, String url, T body) {
            super(context, handler, url, body);
            this.body = body;
        }

        /** The form fields; null values are not sent. */
        protected abstract Map<String, String> getParams(T body);

        /** Reads the reply's data array into the bean. */
        protected abstract void parseArray(JSONArray array, T body) throws Exception;

        @Override
        protected Map buildParams(RequestData data) {
            return getParams(body);
        }

        @Override
        protected void parseResult(JSONObject data, RequestData request) {
        }

        @Override
        protected void parseReply(JSONObject json) throws Exception {
            JSONArray array = json.optJSONArray("data");
            if (array == null) {
                throw new org.json.JSONException("data is not an array");
            }
            parseArray(array, body);
        }
    }
}
