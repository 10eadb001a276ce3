/*
 * Receives the network result of a request that needs only a yes or no answer, as markHelpful uses
 * it. Failures go straight to the repository's notifyError with the caller's listener. A response
 * body is wrapped in a BooleanTask and given to MainThreadExecutor to run the success check.
 */
package app.feedback.presenter;

import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.login.sdk.callback.ResultCallback;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

class BooleanCallback implements ResponseCallback {
    /**
     * The repository supplies the shared checking and error helpers.
     */
    final FeedbackRepository repository;
    final ResultCallback listener;

    BooleanCallback(FeedbackRepository repository, ResultCallback listener) {
        this.repository = repository;
        this.listener = listener;
    }

    /**
     * 请求失败时
     *
     * @param e 错误
     */
    @Override
    public void onFailure(NetworkError e) {
        repository.notifyError(e, listener);
    }

    /**
     * 请求成功时
     *
     * @param response 内容
     */
    @Override
    public void onResponse(String response) {
        MainThreadExecutor.getInstance().execute(new BooleanTask(this, response));
    }
}
