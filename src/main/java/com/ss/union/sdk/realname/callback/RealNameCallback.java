package com.ss.union.sdk.realname.callback;

/**
 * Answer of a device real-name check.
 */
public interface RealNameCallback {
    void onSuccess(boolean validated, boolean adult);

    void onFail(int code, String msg);
}
