/*
 * Task posted to the main thread that forwards the load error's code and message to the listener's
 * onError.
 */
package com.ss.union.sdk.ad_mediation.impl;

import com.bytedance.msdk.api.AdError;

class RewardVideoLoadFailRunnable implements Runnable {

    private final RewardVideoLoadCallback callback;
    private final AdError error;

     RewardVideoLoadFailRunnable(RewardVideoLoadCallback callback, AdError e) {
        this.callback = callback;
        this.error = e;
    }

    @Override
    public void run() {
        callback.listener.onError(error.code, error.message);
    }
}
