/*
 * Checks a reply response with the repository and tells the listener true only when checkSuccess
 * passes.
 */
package app.feedback.presenter;

class ReplyTask implements Runnable {

    final ReplyCallback callback;
    final String response;

    ReplyTask(ReplyCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        // When the check fails, no onSuccess call is made here.
        if (callback.repository.checkSuccess(response, callback.listener)) {
            callback.listener.onSuccess(true);
        }
    }
}
