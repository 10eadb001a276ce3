/*
 * Declares a single hook that loads feedback records and hands the resulting list to a
 * ResultCallback.
 */
package app.feedback.callback;

import com.ss.union.login.sdk.callback.ResultCallback;
import com.ss.union.sdk.feedback.bean.FeedbackRecord;

import java.util.List;

/**
 * 反馈记录列表回调
 */
public interface FeedbackListCallback {
  void loadFeedbackList(ResultCallback<List<FeedbackRecord>> callback);
}
