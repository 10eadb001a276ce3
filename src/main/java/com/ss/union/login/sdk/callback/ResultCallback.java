package com.ss.union.login.sdk.callback;

/**
 * The result of an SDK request: the parsed data, or the error code and message.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
