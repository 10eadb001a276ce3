/*
 * Task posted to the main thread that logs and then tells the listener the reward ad is cached,
 * passing the wrapper held by the load callback.
 */
package com.ss.union.sdk.ad_mediation.impl;

import com.ss.union.sdk.debug.LightGameLogger;

class RewardVideoCachedRunnable implements Runnable {

    private final RewardVideoLoadCallback callback;

     RewardVideoCachedRunnable(RewardVideoLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() 缓存完毕 准备回调");
        callback.listener.onRewardVideoCached(callback.ad);
    }
}
