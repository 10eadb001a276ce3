/*
 * Runs one HTTP API call as a queued PriorityTask and hands a parsed ApiResult subclass to a
 * ResultCallback on the main thread. start() passes this request to a shared static factory that
 * wraps it in a TaskRunner and enqueues it; the runner calls execute(), which goes through
 * performRequest and doRequest, then onResult and postResult. Each run builds a fresh result via
 * createResult, and doRequest fills it in place: context and network checks, a GET or POST, then
 * the top-level "message" field picks parseData or the error path.
 */
package com.ss.union.gamecommon.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.union.gamecommon.PriorityTask;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.network.callback.ResultCallback;
import com.ss.union.gamecommon.network.task.Cancelable;
import com.ss.union.gamecommon.network.task.CancelableTask;
import com.ss.union.gamecommon.network.task.Executable;
import com.ss.union.gamecommon.network.task.TaskFactory;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.gamecommon.util.UrlBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseApiRequest<R extends ApiResult> implements CancelableTask, Executable {
    protected R result;
    private Cancelable cancelable;
    /**
     * Held weakly so this request does not keep the Context alive; once it is cleared doRequest
     * fails with code -18.
     */
    protected WeakReference<Context> contextRef;
    protected String url;
    protected HttpRequest request;

    /**
     * Set before the emptiness check, so after a failed call it may be null or empty.
     */
    protected String rawResponse = "";

    private boolean succeeded;
    private ResultCallback<R> callback;

    public BaseApiRequest(Context context, HttpRequest requestInfo, ResultCallback<R> callback) {
        this.contextRef = new WeakReference<>(context);
        this.url = requestInfo.url;
        this.request = requestInfo;

        this.callback = callback;
    }

    /**
     * onResult sees every non-null result, successful or not, on the thread running the task,
     * before postResult queues the callback for the main thread.
     */
    private void runAndDeliver() {
        R response = performRequest();

        if (response != null) {
            onResult(response);
            postResult(response);
        }
    }

    /**
     * 请求数据且解析结果
     *
     * @return 是否解析成功
     */
    private boolean doRequest() throws Exception {
        if (contextRef.get() == null) {
            result.code = -18;
            return false;
        }
        if (NetUtil.getNetworkType(contextRef.get()) == NetUtil.NetworkType.NONE) {
            result.code = NetUtil.ERROR_NO_NETWORK;
            result.message = ResourceUtil.getInstance().getString("ss_error_no_network");
            return false;
        }

        String response = null;

        // Method names match case-sensitively; anything other than "get" or "post" leaves response
        // null and ends at the -18 branch below.
        if ("get".equals(request.method)) {
            response = doGet(this.url, request.params);
        } else if ("post".equals(request.method)) {
            response = doPost(this.url, request.params);
        }

        rawResponse = response;
        if (StringUtil.isEmpty(response)) {
            result.code = -18;
            return false;
        }


        // A non-JSON body throws here; performRequest catches it and maps it to a code through
        // NetUtil.getErrorCode.
        JSONObject json = new JSONObject(response);
        JSONObject jData = extractData(json);
        String message = json.optString("message");
        // With no "message" field the call counts as failed and result.code keeps whatever
        // createResult set.
        if (!TextUtils.isEmpty(message)) {
            return handleMessage(json, jData, message);
        }

        return false;
    }

    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void execute() {
        runAndDeliver();
    }


    /**
     * Must be called for the request to run; the returned runner is kept so cancel() can reach it,
     * while cancel() before start() only drops the callback.
     */
    public final void start() {
        this.cancelable = factory.create(this);
    }

    /**
     * Resets succeeded and builds a new result on each call, so repeated runs share no state. Any
     * Throwable from doRequest becomes a failed result: code from NetUtil.getErrorCode,
     * errorMessage from the exception, and message from getDefaultError only when the code is
     * retryable.
     */
    public R performRequest() {
        succeeded = false;
        result = createResult();


        try {
            succeeded = doRequest();
        } catch (Throwable e) {
            e.printStackTrace();
            result.code = NetUtil.getErrorCode(contextRef.get(), e);
            result.errorMessage = e.getMessage();

            if (NetUtil.isRetryable(result.code)) {
                result.message = getDefaultError();
            }
        }
        result.success = succeeded;
        return result;

    }


    /**
     * The callback field is read when the posted Runnable runs, so a cancel() after posting still
     * stops delivery; exceptions from the callback are logged and swallowed.
     */
    private void postResult(final R response) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    try {
                        callback.dispatch(response);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        Logger.error("BaseGameApi", "onPostData " + throwable.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Dropping the callback first means a result already queued for the main thread is not
        // delivered.
        clearCallback();

        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Adapts an Executable to PriorityTask; the cancel() it needs for Cancelable is inherited from
     * PriorityTask.
     */
    private static class TaskRunner extends PriorityTask implements Cancelable {
        private Executable task;

        @Override
        public void run() {
            task.execute();
        }

        private TaskRunner(Executable task) {
            this.task = task;
        }
    }


    /**
     * Shared by all requests: each create() wraps the task, enqueues it and returns the runner as
     * its cancel handle.
     */
    private static TaskFactory factory = new TaskFactory() {
        @Override
        public Cancelable create(Executable task) {
            TaskRunner runner = new TaskRunner(task);
            runner.enqueue();
            return runner;
        }
    };

    public abstract void onResult(R response);

    /**
     * Code starts from "status" (default -1) and message from the top-level message; a data object
     * overrides both, with error_code winning over code. Example:
     * {"message":"fail","status":5,"data":{"error_code":7,"error_msg":"x"}} gives code 7 and
     * message and errorMessage "x". onResponse runs last, after the result is filled.
     */
    private void handleError(String message, JSONObject json, JSONObject data) {
        result.code = json.optInt("status", -1);
        result.message = message;

        if (data != null) {
            result.errorMessage = data.optString("error_msg", "");
            result.message = data.optString("error_msg", message);
            if (data.has("error_code")) {
                result.code = data.optInt("error_code", result.code);
            } else if (data.has("code")) {
                result.code = data.optInt("code", result.code);
            }
        }

        onResponse(json, data);
    }

    /**
     * A data object is returned as is, an array is wrapped as {"data":[...]}, and any other value,
     * JSON null included, gives null.
     */
    private JSONObject extractData(JSONObject json) {
        JSONObject jData = null;
        if (json != null && json.has("data")) {
            try {
                Object data = json.opt("data");
                if (data == null) {
                    return null;
                }
                if (data instanceof JSONObject) {
                    jData = (JSONObject) data;
                } else if (data instanceof JSONArray) {
                    jData = new JSONObject();
                    jData.put("data", data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jData;
    }

    /**
     * Only "success" exactly counts; validate still runs when data is absent, getting null, and a
     * rejection sets code -9999 with an empty message.
     */
    private boolean handleMessage(JSONObject json, JSONObject jData, String message) throws Exception {
        if (!"success".equals(message)) {
            handleError(message, json, jData);
            return false;
        }
        if (jData != null) {
            parseData(json, jData);
        }
        if (!validate(jData, result)) {
            result.code = -9999;
            result.message = "";
            return false;
        }
        return true;
    }

    /**
     * 请求失败时对返回内容的回调
     * 子类必须实现
     */
    protected abstract void onResponse(JSONObject jObject, JSONObject data);

    protected boolean validate(JSONObject json, R result) {
        return true;
    }

    /**
     * 解析数据，直接对data进行操作
     */
    protected abstract void parseData(JSONObject json, JSONObject jData) throws Exception;

    /**
     * 请求异常时使用的提示信息，子类可重写
     */
    protected String getDefaultError() {
        return "";
    }

    /**
     * 创建result
     */
    protected abstract R createResult();

    /**
     * Get 请求，将参数拼接到 url 上
     *
     * @return 结果
     */
    private final String doGet(String url, Map<String, String> params) throws Exception {
        // Pairs with an empty key or value are skipped, so a parameter set to "" is never sent.
        UrlBuilder urlBuilder = new UrlBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!TextUtils.isEmpty(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
                    urlBuilder.addParam(param.getKey(), param.getValue());
                }
            }
        }

        return NetUtil.httpGet(MAX_RECEIVE_SIZE, urlBuilder.toString());
    }

    /**
     * Applies the same empty key and value filtering as doGet.
     */
    private final String doPost(String url, Map<String, String> map) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> param : map.entrySet()) {
                if (!TextUtils.isEmpty(param.getKey()) && !TextUtils.isEmpty(param.getValue())) {
                    params.add(new NameValuePair(param.getKey(), param.getValue()));
                }
            }
        }
        return NetUtil.httpPost(url, params);
    }

    /**
     * 最大允许接收1024*200字节的流量
     */
    private static final int MAX_RECEIVE_SIZE = 1024 * 200;


}
