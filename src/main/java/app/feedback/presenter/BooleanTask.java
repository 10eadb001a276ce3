/*
 * Checks a yes-or-no response with the repository and tells the listener true only when
 * checkSuccess passes.
 */
package app.feedback.presenter;

class BooleanTask implements Runnable {

    final BooleanCallback callback;
    final String response;

    BooleanTask(BooleanCallback callback, String response) {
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
