/*
 * Turns an upload response, read as a JSON array, into FeedbackImage objects in array order and
 * passes the list to the listener's onSuccess.
 */
package app.feedback.presenter;

import android.text.TextUtils;

import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.sdk.feedback.bean.FeedbackImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UploadTask implements Runnable {

    final UploadCallback callback;
    final String response;

    UploadTask(UploadCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        String data = callback.repository.parseData(response, callback.listener);
        // parseData must return a non-empty string before anything is parsed.
        if (!TextUtils.isEmpty(data)) {
            List<FeedbackImage> imageList = new ArrayList<>();
            // If the array JSON is malformed, the exception is logged and reported as NetworkError
            // code -1 with its message, as the thread list does.
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); ++i) {
                    // optJSONObject returns null for an entry that is not an object, and
                    // parseFromJson receives that null.
                    JSONObject item = array.optJSONObject(i);
                    FeedbackImage image = new FeedbackImage();
                    image.parseFromJson(item);
                    imageList.add(image);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.repository.notifyError(new NetworkError(-1, e.getMessage()), callback.listener);
                // Returning here keeps onSuccess from running after the error is reported, so the
                // listener gets exactly one outcome.
                return;
            }
            // Success is reported only after every entry has been parsed; an empty array gives an
            // empty list.
            callback.listener.onSuccess(imageList);
        }
    }
}
