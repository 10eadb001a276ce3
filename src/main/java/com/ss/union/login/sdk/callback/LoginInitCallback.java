package com.ss.union.login.sdk.callback;

/**
 * Told when the SDK core has been initialised.
 */
public interface LoginInitCallback {
    void onInitSuccess();
}
