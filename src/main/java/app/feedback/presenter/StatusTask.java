/*
 * Turns a status response into an LGFeedbackStatus that holds the unread thread count and the
 * unread reply count, then hands it to notifySuccess.
 */
package app.feedback.presenter;

import android.text.TextUtils;

import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;

import org.json.JSONObject;

class StatusTask implements Runnable {

    final StatusCallback callback;
    final String response;

    StatusTask(StatusCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        String data = callback.repository.parseData(response, callback.listener);
        // An empty or null result from parseData ends the task without a listener call here.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // optInt returns 0 for a missing key, so an absent count reads as zero.
                int unreadThreadCount = json.optInt("unread_thread_count");
                int unreadReplyCount = json.optInt("unread_reply_count");
                LGFeedbackStatus status = new LGFeedbackStatus(unreadThreadCount, unreadReplyCount);
                callback.repository.notifySuccess(status, callback.listener);
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON is logged and reported as a NetworkError with code -1 and the
                // exception message.
                callback.repository.notifyError(new NetworkError(-1, e.getMessage()), callback.listener);
            }
        }
    }
}
