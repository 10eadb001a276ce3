/*
 * Receives the ad SDK's load results for one full-screen video request and reports load success or
 * failure to EventTracker. For each result it posts a task to the main thread that forwards it to
 * the game's listener. The runnables read listener and adImpl from this object, which is why those
 * fields are package-visible.
 */
package com.ss.union.sdk.ad_mediation.impl;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.debug.LightGameLogger;

class FullVideoLoadCallback implements TTFullVideoAdLoadCallback {

    final LGMediationAdService.MediationFullScreenVideoAdListener listener;
    final String codeId;

    final TTFullVideoAd ad;
    // One wrapper for the loaded and the cached answer, so a callback set on either is kept.
    final FullScreenVideoAdImpl adImpl;
    private Handler handler;

    FullVideoLoadCallback(LGMediationAdService.MediationFullScreenVideoAdListener listener, String codeId, TTFullVideoAd ad) {
        this.listener = listener;
        this.codeId = codeId;
        this.ad = ad;
        this.adImpl = new FullScreenVideoAdImpl(ad);
        // A handler on the main looper, so every listener call lands on the main thread whatever
        // thread the SDK calls back on.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFullVideoAdLoad() {
        LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "loadFullScreenVideoAd() AdLoaded");
        // Success is reported with 1 and failure with 0 under the same event name.
        EventTracker.report("ad_load_callback", codeId, "union_full", 1);
        handler.post(new FullVideoLoadRunnable(this));
    }

    @Override
    public void onFullVideoCached() {
        LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "loadFullScreenVideoAd() Cached");
        handler.post(new FullVideoCachedRunnable(this));
    }

    @Override
    public void onFullVideoLoadFail(AdError e) {
        handler.post(new FullVideoLoadFailRunnable(this, e));
        EventTracker.report("ad_load_callback", codeId, "union_full", 0);
    }
}
