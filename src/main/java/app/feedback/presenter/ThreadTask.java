/*
 * Parses a single thread response into a FeedbackDetail and passes it straight to the listener's
 * onSuccess, not through notifySuccess.
 */
package app.feedback.presenter;

import android.text.TextUtils;

import com.ss.union.sdk.feedback.bean.FeedbackDetail;

class ThreadTask implements Runnable {

  final ThreadCallback callback;
  final String response;

  ThreadTask(ThreadCallback callback, String response) {
    this.callback = callback;
    this.response = response;
  }

  @Override
  public void run() {
    String data = callback.repository.parseData(response, callback.listener);
    // Empty or null data from parseData stops here with no listener call.
    if (!TextUtils.isEmpty(data)) {
      FeedbackDetail detail = new FeedbackDetail();
      detail.parseJson(data);
      callback.listener.onSuccess(detail);
    }
  }
}
