/*
 * Sends two requests through the BaseRequester task classes: the list of feedback types and the
 * submission of new feedback. Each public method builds a request from the stored application
 * context, the caller's MessageHandler, a URL and a body, then calls execute. TypesRequest sends
 * only app_id and fills the FeedbackStringList body from the returned JSON array. SubmitRequest
 * sends the user's session fields together with the feedback text.
 */
package app.feedback.presenter;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.SdkUrls;
import com.ss.union.sdk.common.request.BaseRequester;
import com.ss.union.sdk.common.network.RequestData;
import com.ss.union.sdk.feedback.bean.FeedbackInfo;
import com.ss.union.sdk.feedback.bean.FeedbackStringList;

import lg.game.sdk.core.account.data.ThemeConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackRequester extends BaseRequester {
    /**
     * Holds the application context weakly, not the context passed in, so a passed Activity is not
     * retained through this field.
     */
    private WeakReference<Context> contextRef;

    public FeedbackRequester(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public void fetchQuestionTypes(MessageHandler listener, FeedbackStringList list) {
        // contextRef.get() is read anew each time a request is made.
        new TypesRequest(contextRef.get(), listener, SdkUrls.URL_FEEDBACK_TYPES, list).execute();
    }

    public void submitFeedback(MessageHandler listener, FeedbackInfo info) {
        new SubmitRequest(contextRef.get(), listener, SdkUrls.URL_FEEDBACK_SUBMIT, info).execute();
    }

    private class TypesRequest extends ArrayRequest<FeedbackStringList> {

        TypesRequest(Context context, MessageHandler listener, String url, FeedbackStringList body) {
            super(context, listener, url, body);
        }

        @Override
        protected Map<String, String> getParams(FeedbackStringList body) {
            // The type list depends only on the app, so no user fields are sent.
            Map<String, String> params = new HashMap<>();
            params.put("app_id", GameSdkManager.getInstance().getAppId());
            return params;
        }


        @Override
        protected void parseArray(JSONArray array, FeedbackStringList body) throws Exception {
            // Parsing writes into the caller's list object, so the result is read from that object
            // rather than returned.
            body.parseFromArray(array);
        }
    }

    private class SubmitRequest extends RequestTask {

        protected SubmitRequest(Context context, MessageHandler listener, String url, FeedbackInfo info) {
            super(context, listener, url, info);
        }

        @Override
        protected Map buildParams(RequestData body) {
            // The cast holds because submitFeedback always builds this request with a FeedbackInfo
            // body.
            return buildFeedbackParams((FeedbackInfo) body);
        }

        /**
         * Empty, so a successful submission stores nothing from the response into info.
         */
        protected void parseReply(JSONObject jo, FeedbackInfo body) throws Exception {

        }

        @Override
        protected void parseResult(JSONObject jo, RequestData body) throws Exception {
            parseReply(jo, (FeedbackInfo) body);
        }

        /**
         * The optional mobilePhone and images are sent as "" when null.
         */
        protected Map<String, String> buildFeedbackParams(FeedbackInfo info) {
            Map<String, String> params = new HashMap<>();
            params.put("app_id", GameSdkManager.getInstance().getAppId());
            params.put("open_id", ThemeConfig.getInstance().getOpenId());
            params.put("login_token", ThemeConfig.getInstance().getLoginToken());
            params.put("feedback_type_name", info.typeName);
            // typeName and content are put as given.
            params.put("content", info.content);
            params.put("mobile_phone", info.mobilePhone != null ? info.mobilePhone : "");
            params.put("images", info.images != null ? info.images : "");
            return params;
        }
    }
}
