/*
 * Receives the network result of fetchThread. Failures go to notifyError with the caller's
 * listener. A response body is passed to a ThreadTask, which runs through MainThreadExecutor.
 */
package app.feedback.presenter;

import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.login.sdk.callback.ResultCallback;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

class ThreadCallback implements ResponseCallback {

  /**
   * The repository supplies the parseData and notifyError helpers.
   */
  final FeedbackRepository repository;
  final ResultCallback listener;

  ThreadCallback(FeedbackRepository repository, ResultCallback listener) {
    this.repository = repository;
    this.listener = listener;
  }

  @Override
  public void onFailure(NetworkError e) {
    repository.notifyError(e, listener);
  }

  @Override
  public void onResponse(String response) {
    MainThreadExecutor.getInstance().execute(new ThreadTask(this, response));
  }
}
