/*
 * Receives the ad SDK's load results for one reward video request and reports success (1) or
 * failure (0) to EventTracker. For each result it posts a task to the main thread that forwards it
 * to the game's listener. The posted runnables read listener and ad from this object.
 */
package com.ss.union.sdk.ad_mediation.impl;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.sdk.debug.LightGameLogger;

class RewardVideoLoadCallback implements TTRewardedAdLoadCallback {

    final LGMediationAdService.MediationRewardVideoAdListener listener;
    final String codeId;
    private final Handler handler;

    /**
     * The wrapper built by the service; the same object goes to the listener on load and on cache.
     */
    final LGMediationAdRewardVideoAd ad;

     RewardVideoLoadCallback(LGMediationAdService.MediationRewardVideoAdListener listener, String codeId, LGMediationAdRewardVideoAd ad) {
        this.listener = listener;
        this.codeId = codeId;
        this.ad = ad;
        // Main-looper handler, so listener calls run on the main thread no matter which thread the
        // SDK uses.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onRewardVideoAdLoad() {
        LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() AdLoaded");
        EventTracker.report("ad_load_callback", codeId, "union_reward",1);
        handler.post(new RewardVideoLoadRunnable(this));
    }

    @Override
    public void onRewardVideoCached() {
        LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() Cached");
        handler.post(new RewardVideoCachedRunnable(this));
    }

    @Override
    public void onRewardVideoLoadFail(AdError e) {
        handler.post(new RewardVideoLoadFailRunnable(this, e));
        EventTracker.report("ad_load_callback", codeId, "union_reward", 0);
    }
}
