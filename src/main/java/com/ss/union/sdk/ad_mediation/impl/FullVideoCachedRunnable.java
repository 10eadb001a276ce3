/*
 * Task posted to the main thread that tells the listener the ad is cached, handing over the same
 * wrapper the load event gave.
 */
package com.ss.union.sdk.ad_mediation.impl;

class FullVideoCachedRunnable implements Runnable {

    private final FullVideoLoadCallback callback;

     FullVideoCachedRunnable(FullVideoLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.onFullVideoCached(callback.adImpl);
    }
}
