package app.common.api;

import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.callback.ResultCallback;

import org.json.JSONObject;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkcore.common.base.core.env.AppContextHolder;
import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

/**
 * Base of the SDK's API services: the checks before a request, the server envelope
 * {"message":"success"|..., "data":...} and the delivery of results. Every path that does not
 * deliver data calls the callback's onError, on the main thread.
 */
public abstract class BaseApiService {
    public static final int ERROR_NOT_LOGIN = -2;
    public static final int ERROR_PARSE = -1;

    /**
     * True when the request must not be sent: no callback, no login or no network. The callback,
     * when there is one, has then been told.
     */
    protected boolean shouldSkipRequest(ResultCallback callback) {
        if (callback == null) {
            return true;
        }
        if (!ThemeConfig.getInstance().isLogin()) {
            notifyError(new NetworkError(ERROR_NOT_LOGIN, "not logged in"), callback);
            return true;
        }
        if (!NetUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            notifyError(new NetworkError(NetUtil.ERROR_NO_NETWORK, ResourceUtil.getInstance().getString("error_no_network")), callback);
            return true;
        }
        return false;
    }

    /**
     * The data of a successful reply as text (an object or an array), or null after telling the
     * callback the server's error.
     */
    public String parseData(String response, ResultCallback callback) {
        try {
            JSONObject json = checkEnvelope(response, callback);
            if (json == null) {
                return null;
            }
            Object data = json.opt("data");
            if (data == null || data == JSONObject.NULL) {
                notifyError(new NetworkError(ERROR_PARSE, "empty data"), callback);
                return null;
            }
            return data.toString();
        } catch (Exception e) {
            notifyError(new NetworkError(ERROR_PARSE, e.getMessage()), callback);
            return null;
        }
    }

    /**
     * Whether the reply is a success; on failure the callback has been told the server's error.
     */
    public boolean checkSuccess(String response, ResultCallback callback) {
        try {
            return checkEnvelope(response, callback) != null;
        } catch (Exception e) {
            notifyError(new NetworkError(ERROR_PARSE, e.getMessage()), callback);
            return false;
        }
    }

    private JSONObject checkEnvelope(String response, ResultCallback callback) throws Exception {
        JSONObject json = new JSONObject(response);
        if ("success".equals(json.optString("message"))) {
            return json;
        }
        JSONObject data = json.optJSONObject("data");
        int code = json.optInt("status", ERROR_PARSE);
        String message = json.optString("message");
        if (data != null) {
            code = data.optInt("error_code", code);
            message = data.optString("error_msg", message);
        }
        notifyError(new NetworkError(code, message), callback);
        return null;
    }

    public void notifySuccess(final Object data, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Failures may come from the network thread; the callback always hears them on the main
     * thread.
     */
    public void notifyError(final NetworkError error, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(error.getCode(), error.getMessage());
            }
        });
    }
}
