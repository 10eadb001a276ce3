/*
 * Task posted to the main thread that logs and then hands the listener the wrapped reward ad once
 * the load finishes.
 */
package com.ss.union.sdk.ad_mediation.impl;

import com.ss.union.sdk.debug.LightGameLogger;

class RewardVideoLoadRunnable implements Runnable {

         private final RewardVideoLoadCallback callback;

         RewardVideoLoadRunnable(RewardVideoLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() 网络完毕 准备回调");
            callback.listener.onRewardVideoAdLoad(callback.ad);
        }
    }
