package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

/**
 * Stand-in for the ad mediation SDK's rewarded video ad. A load "fetches" an ad for the code id on a
 * worker thread (as a network load would) and answers loaded, then cached; an empty code id has no ad
 * and fails. A show plays the cached ad through show, reward (the slot's name and amount), complete
 * and close; an ad is played once, a second show (or a show before it is cached) is a video error.
 */
public class TTRewardAd {
    private final String codeId;
    private AdSlot slot;
    private volatile boolean ready;

    public TTRewardAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadRewardAd(final AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        this.slot = adSlot;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (codeId == null || codeId.isEmpty()) {
                    callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for code id '" + codeId + "'"));
                    return;
                }
                callback.onRewardVideoAdLoad();
                ready = true;
                callback.onRewardVideoCached();
            }
        }, "msdk-reward-load").start();
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (!ready || activity == null) {
            listener.onVideoError();
            return;
        }
        ready = false;
        final String name = slot == null ? null : slot.getRewardName();
        final float amount = slot == null ? 0 : slot.getRewardAmount();
        listener.onRewardedAdShow();
        listener.onRewardVerify(new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public float getAmount() {
                return amount;
            }

            @Override
            public String getRewardName() {
                return name;
            }
        });
        listener.onVideoComplete();
        listener.onRewardedAdClosed();
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
