/*
 * Sends four real-name and anti-addiction HTTP requests, each through its own RequestTask subclass
 * tied to a fixed ApiUrls endpoint. Each task has the same shape: a buildParams override casts the
 * generic RequestData to its own request type and fills a string map, and a parseResult override
 * copies fields of the JSON response back onto that same request object. The request object
 * therefore carries both the input and the parsed answer, and DeviceAntiAddiManager.handleMsg
 * reads that object back from message.obj. Apart from the weakly held application Context, the
 * requester keeps no state between calls.
 */
package com.ss.union.sdk.realname;

import android.content.Context;

import com.bytedance.applog.a_2;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.gamecommon.util.SignUtil;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.common.network.RequestData;
import com.ss.union.sdk.realname.request.AntiAddiInfoRequest;
import com.ss.union.sdk.realname.request.IdentifyRequest;
import com.ss.union.sdk.realname.request.RealNameCheckRequest;
import com.ss.union.sdk.realname.request.SignedIdentifyRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddiRequester extends BaseRequest {
    /**
     * Held weakly and read again by each request method, so a task gets whichever Context is still
     * reachable when it is started.
     */
    private WeakReference<Context> context;

    public AntiAddiRequester(Context context) {
        // Storing the application context instead of the caller's means a passed Activity is not
        // kept reachable through this object.
        this.context = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * Each public request method creates a new task and executes it at once, so two calls send two
     * requests; none waits for or cancels an earlier one.
     */
    public void requestAntiAddiInfo(MessageHandler handler, AntiAddiInfoRequest antiAddiRequest) {
        new AntiAddiInfoTask(this.context.get(), handler, ApiUrls.DEVICE_ANTI_ADDI_INFO_URL, antiAddiRequest).execute();
    }

    public void requestSignedIdentify(MessageHandler handler, SignedIdentifyRequest signedIdentifyRequest) {
        new SignedIdentifyTask(this.context.get(), handler, ApiUrls.SIGNED_IDENTIFY_URL, signedIdentifyRequest).execute();
    }

    public void requestIdentifyVerify(MessageHandler handler, IdentifyRequest identifyRequest) {
        new IdentifyVerifyTask(this.context.get(), handler, ApiUrls.IDENTIFY_URL, identifyRequest).execute();
    }

    public void requestRealNameCheck(MessageHandler handler, RealNameCheckRequest realNameCheckRequest) {
        new RealNameCheckTask(this.context.get(), handler, ApiUrls.REAL_NAME_CHECK_URL, realNameCheckRequest).execute();
    }


    private class AntiAddiInfoTask extends RequestTask {
        AntiAddiInfoTask(Context context, MessageHandler handler, String url, AntiAddiInfoRequest antiAddiRequest) {
            super(context, handler, url, antiAddiRequest);
        }

        @Override
        protected Map buildParams(RequestData data) {
            // The cast expects an AntiAddiInfoRequest; any other RequestData subtype would throw
            // ClassCastException here, and the same holds for the other three tasks.
            return buildParams((AntiAddiInfoRequest) data);
        }

        protected Map<String, String> buildParams(AntiAddiInfoRequest antiAddiRequest) {
            Map<String, String> map = new HashMap<>();
            // user_id and token are sent only for the ACCOUNT identity type; for any other type
            // the map holds just app_id and type.
            if (antiAddiRequest.identityType == AntiAddiInfoRequest.IdentityType.ACCOUNT) {
                map.put("user_id", antiAddiRequest.userId);
                map.put("token", antiAddiRequest.token);
            }
            map.put("app_id", GameSdkManager.getInstance().getAppId());
            map.put("type", antiAddiRequest.identityType.getValue());
            return map;
        }

        @Override
        protected void parseResult(JSONObject data, RequestData request) throws Exception {
            parseResult(data, (AntiAddiInfoRequest) request);
        }

        protected void parseResult(JSONObject data, AntiAddiInfoRequest antiAddiRequest) throws Exception {
            // A missing remaining_game_time becomes -1, which
            // DeviceAntiAddiManager.getTotalMinutes reads as 90 minutes; the other fields fall
            // back to false or 0 when absent.
            antiAddiRequest.remainingGameTime = data.optInt("remaining_game_time", -1);
            antiAddiRequest.isLegalHoliday = data.optBoolean("is_legal_holiday");
            antiAddiRequest.playTime = data.optLong("play_time");
            antiAddiRequest.serverTime = data.optLong("server_time");
            antiAddiRequest.antiEnable = data.optBoolean("anti_addiction_enabled");
        }
    }

    /**
     * Sends name and code with a computed token instead of user credentials, which is why it keeps
     * the Context for the package name and the request for buildSign.
     */
    private class SignedIdentifyTask extends RequestTask {
        private SignedIdentifyRequest signedIdentifyRequest;
        private Context appContext;

        SignedIdentifyTask(Context context, MessageHandler handler, String url, SignedIdentifyRequest signedIdentifyRequest) {
            super(context, handler, url, signedIdentifyRequest);
            this.signedIdentifyRequest = signedIdentifyRequest;
            appContext = context;
        }

        @Override
        protected Map buildParams(RequestData data) {
            return buildParams((SignedIdentifyRequest) data);
        }

        protected Map<String, String> buildParams(SignedIdentifyRequest identifyRequest) {
            Map<String, String> map = new HashMap<>();
            map.put("identify_code", identifyRequest.identifyCode);
            map.put("identify_name", identifyRequest.identifyName);
            map.put("app_id", GameSdkManager.getInstance().getAppId());
            // The clock is read once so the timestamp sent and the one inside the signature are
            // the same second; reading it twice could let them differ across a second boundary.
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            map.put("timestamp", "" + currentTimeSeconds);
            String sign = buildSign(currentTimeSeconds);
            map.put("token", sign);
            return map;
        }

        @Override
        protected void parseResult(JSONObject data, RequestData request) throws Exception {
            parseResult(data, (SignedIdentifyRequest) request);
        }

        protected void parseResult(JSONObject data, SignedIdentifyRequest identifyRequest) throws Exception {
            identifyRequest.hasIdentifyValidated = data.optBoolean("has_identify_validated");
            identifyRequest.isAdult = data.optBoolean("is_adult");
        }

        /**
         * Concatenates, with no separators, the fixed marker, the name, the code, the app id, the
         * value of a_2.f(), the package name and the timestamp, closed by the marker again, and
         * passes that to SignUtil.sign; reordering or adding any part changes the signed string.
         */
        private String buildSign(long currentTimeSeconds) {
            String signSrc = "light_game_sdk" + signedIdentifyRequest.identifyName + signedIdentifyRequest.identifyCode + GameSdkManager.getInstance().getAppId() + a_2.f() + appContext.getPackageName() + currentTimeSeconds + "light_game_sdk";
            return SignUtil.sign(signSrc);
        }
    }

    /**
     * Verifies identity for a logged-in account: user_id and token go with the name and code, and
     * the same two flags as the signed variant are parsed back.
     */
    private class IdentifyVerifyTask extends RequestTask {
        IdentifyVerifyTask(Context context, MessageHandler handler, String url, IdentifyRequest identifyRequest) {
            super(context, handler, url, identifyRequest);
        }

        @Override
        protected Map buildParams(RequestData data) {
            return buildParams((IdentifyRequest) data);
        }

        protected Map<String, String> buildParams(IdentifyRequest identifyRequest) {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", identifyRequest.userId);
            map.put("token", identifyRequest.token);
            map.put("identify_code", identifyRequest.identifyCode);
            map.put("identify_name", identifyRequest.identifyName);
            map.put("app_id", GameSdkManager.getInstance().getAppId());
            return map;
        }

        @Override
        protected void parseResult(JSONObject data, RequestData request) throws Exception {
            parseResult(data, (IdentifyRequest) request);
        }

        protected void parseResult(JSONObject data, IdentifyRequest identifyRequest) throws Exception {
            identifyRequest.hasIdentifyValidated = data.optBoolean("has_identify_validated");
            identifyRequest.isAdult = data.optBoolean("is_adult");
        }
    }

    private class RealNameCheckTask extends RequestTask {
        RealNameCheckTask(Context context, MessageHandler handler, String url, RealNameCheckRequest realNameCheckRequest) {
            super(context, handler, url, realNameCheckRequest);
        }

        @Override
        protected Map buildParams(RequestData data) {
            return buildParams((RealNameCheckRequest) data);
        }

        protected Map<String, String> buildParams(RealNameCheckRequest realNameCheckRequest) {
            // Returns null instead of a map, so this task adds no parameters of its own; only the
            // two result flags are read back.
            return null;
        }

        @Override
        protected void parseResult(JSONObject data, RequestData request) throws Exception {
            parseResult(data, (RealNameCheckRequest) request);
        }

        protected void parseResult(JSONObject data, RealNameCheckRequest realNameCheckRequest) throws Exception {
            // optBoolean leaves both flags false when the keys are absent, which
            // DeviceAntiAddiManager then handles as an unverified, non-adult device.
            realNameCheckRequest.hasIdentifyValidated = data.optBoolean("has_identify_validated");
            realNameCheckRequest.isAdult = data.optBoolean("is_adult");
        }
    }
}
