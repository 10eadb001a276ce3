/*
 * Task posted to the main thread that hands the listener the wrapped ad once loading succeeds.
 */
package com.ss.union.sdk.ad_mediation.impl;

class FullVideoLoadRunnable implements Runnable {

    private final FullVideoLoadCallback callback;

    FullVideoLoadRunnable(FullVideoLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onFullVideoAdLoad(callback.adImpl);
    }
}
