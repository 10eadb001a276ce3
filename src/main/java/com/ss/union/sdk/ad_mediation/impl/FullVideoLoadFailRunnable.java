/*
 * Task posted to the main thread that passes the load error's code and message to the listener's
 * onError.
 */
package com.ss.union.sdk.ad_mediation.impl;

import com.bytedance.msdk.api.AdError;

class FullVideoLoadFailRunnable implements Runnable {

    private final FullVideoLoadCallback callback;
    private final AdError error;

     FullVideoLoadFailRunnable(FullVideoLoadCallback callback, AdError e) {
        this.callback = callback;
        this.error = e;
    }

    @Override
    public void run() {
        callback.listener.onError(error.code, error.message);
    }
}
