/*
 * Turns a thread list response into FeedbackRecord objects and hands the list to notifySuccess.
 */
package app.feedback.presenter;

import android.text.TextUtils;

import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.sdk.feedback.bean.FeedbackRecord;

import java.util.List;

import org.json.JSONObject;

class ThreadListTask implements Runnable {

    final ThreadListCallback callback;
    final String response;

    ThreadListTask(ThreadListCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        String data = callback.repository.parseData(response, callback.listener);
        // Nothing further happens here if parseData returns an empty or null string.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                // The records come from the threads array. optJSONArray returns null when the key
                // is missing or is not an array, and FeedbackRecord.parseList receives that null.
                List<FeedbackRecord> recordList = FeedbackRecord.parseList(json.optJSONArray("threads"));
                callback.repository.notifySuccess(recordList, callback.listener);
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON is logged and reported as a NetworkError with code -1 and the
                // exception message.
                callback.repository.notifyError(new NetworkError(-1, e.getMessage()), callback.listener);
            }
        }
    }
}
