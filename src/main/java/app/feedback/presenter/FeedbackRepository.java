/*
 * Sends the feedback API calls: status, a single thread, the helpful mark, a reply, image upload
 * and the thread list. Each public method first checks shouldSkipRequest, then builds the app_id,
 * open_id and login_token parameters. It adds its own fields and hands a per-request callback to
 * HttpClient. Those callbacks call back into this object for parseData, checkSuccess,
 * notifySuccess and notifyError, so one repository both sends requests and reads their results. An
 * exception thrown while starting a request goes to the caller's callback with code -202 and the
 * exception message.
 */
package app.feedback.presenter;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.HttpClient;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.login.sdk.SdkUrls;
import com.ss.union.login.sdk.callback.ResultCallback;
import com.ss.union.sdk.feedback.bean.FeedbackDetail;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackRecord;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;

import lg.game.sdk.core.account.data.ThemeConfig;
import app.common.api.BaseApiService;
import app.feedback.callback.FeedbackListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackRepository extends BaseApiService implements FeedbackListCallback {
    /**
     * 获取Feedback状态信息
     *
     * @param callback 回调
     */
    public void fetchStatus(final ResultCallback<LGFeedbackStatus> callback) {
        // When shouldSkipRequest returns true, nothing is sent and this method calls nothing on
        // the callback.
        if (shouldSkipRequest(callback)) {
            return;
        }
        List<NameValuePair> params = buildCommonParams();
        try {
            // The StatusCallback keeps a reference to this repository so the reply can be parsed
            // with its helpers.
            HttpClient.getInstance().request(SdkUrls.URL_FEEDBACK_STATUS, params, new StatusCallback(this, callback));
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * 获取反馈具体内容
     *
     * @param threadId 反馈id
     * @param callback 回调信息
     */
    public void fetchThread(long threadId, final ResultCallback<FeedbackDetail> callback) {
        if (shouldSkipRequest(callback)) {
            return;
        }
        List<NameValuePair> params = buildCommonParams();
        // The id goes over the wire as a decimal string, so 42 becomes "42".
        params.add(new NameValuePair("thread_id", threadId + ""));
        try {
            HttpClient.getInstance().request(SdkUrls.URL_FEEDBACK_THREAD, params, new ThreadCallback(this, callback));
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * 标记问题解决与否
     *
     * @param threadId 反馈ID
     * @param isClose  是否已解决
     * @param callback 回调
     */
    public void markHelpful(long threadId, boolean isClose, final ResultCallback<Boolean> callback) {
        if (shouldSkipRequest(callback)) {
            return;
        }
        List<NameValuePair> params = buildCommonParams();
        params.add(new NameValuePair("thread_id", threadId + ""));
        // The boolean is sent as the string true or false.
        params.add(new NameValuePair("is_helpful", isClose + ""));
        try {
            HttpClient.getInstance().request(SdkUrls.URL_FEEDBACK_HELPFUL, params, new BooleanCallback(this, callback));
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * 回复一个反馈
     *
     * @param threadId 反馈ID
     * @param content  回复内容
     * @param images   图片链接列表
     * @param callback 回调
     */
    public void postReply(long threadId,
                          String content,
                          String[] images,
                          final ResultCallback<Boolean> callback) {
        if (shouldSkipRequest(callback)) {
            return;
        }
        List<NameValuePair> params = buildCommonParams();
        params.add(new NameValuePair("thread_id", threadId + ""));
        params.add(new NameValuePair("content", content));
        // A null array leaves out the images field; an empty array sends it as an empty string.
        if (images != null) {
            params.add(new NameValuePair("images", joinImages(images)));
        }
        try {
            HttpClient.getInstance().request(SdkUrls.URL_FEEDBACK_REPLY, params, new ReplyCallback(this, callback));
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * 上传照片
     *
     * @param images   图片文件
     * @param callback 回调
     */
    public void uploadImages(File[] images,
                             final ResultCallback<List<FeedbackImage>> callback) {
        if (shouldSkipRequest(callback)) {
            return;
        }
        List<NameValuePair> params = buildCommonParams();
        try {
            // The files are uploaded under the form field name images, together with the common
            // parameters.
            HttpClient.getInstance().uploadFiles(SdkUrls.URL_FEEDBACK_UPLOAD_IMAGES, params, "images", images, new UploadCallback(this, callback));
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * 获取用户的反馈列表信息
     * @param callback 回调
     */
    @Override
    public void loadFeedbackList(final ResultCallback<List<FeedbackRecord>> callback) {
        if (shouldSkipRequest(callback)) {
            return;
        }
        List<NameValuePair> params = buildCommonParams();
        try {
            // The list uses URL_FEEDBACK_THREADS, which is separate from the single-thread URL
            // that fetchThread uses.
            HttpClient.getInstance().request(SdkUrls.URL_FEEDBACK_THREADS, params, new ThreadListCallback(this, callback));
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    /**
     * A new mutable list is built on each call, so each method can append its own fields without
     * affecting other requests. The values are read at call time from GameSdkManager and
     * ThemeConfig.
     */
    private List<NameValuePair> buildCommonParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("app_id", GameSdkManager.getInstance().getAppId()));
        params.add(new NameValuePair("open_id", ThemeConfig.getInstance().getOpenId()));
        params.add(new NameValuePair("login_token", ThemeConfig.getInstance().getLoginToken()));
        return params;
    }

    /**
     * Joins the items with commas and no trailing separator: {"a","b","c"} gives "a,b,c", and a
     * single item gives itself.
     */
    private String joinImages(String[] images) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < images.length; ++i) {
            builder.append(images[i]);
            if (i < images.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
