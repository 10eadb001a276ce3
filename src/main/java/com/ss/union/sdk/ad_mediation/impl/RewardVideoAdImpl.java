/*
 * Wraps a reward video ad so the caller sees only destroy, readiness and show. Every reward
 * listener event, including reward verification, is relayed to the caller's InteractionCallback on
 * the main thread. The callback must be set before show. Show runs on the main thread, reposting
 * itself when called from elsewhere, and reports show, show-callback, error and close events to
 * EventTracker.
 */
package com.ss.union.sdk.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.sdk.debug.LightGameLogger;
import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

import java.util.Objects;

public class RewardVideoAdImpl implements LGMediationAdRewardVideoAd {

    private TTRewardAd ad;

    /**
     * Read by each posted event when it runs, so the callback in place at that moment is the one
     * called.
     */
    private InteractionCallback interactionCallback;

    RewardVideoAdImpl(TTRewardAd ad) {
        this.ad = ad;
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    @Override
    public void setInteractionCallback(InteractionCallback interactionCallback) {
        this.interactionCallback = interactionCallback;
    }

    @MainThread
    @Override
    public void showRewardVideoAd(final Activity activity) {
        LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "showRewardVideoAd()");
        // Throws NullPointerException on the calling thread when no callback was set, before any
        // thread hop.
        Objects.requireNonNull(this.interactionCallback, "must set InteractionCallback before showRewardVideoAd");
        // Off the main thread the call reposts itself and returns; the rerun then passes this
        // check, so showRewardAd and the ad_show report run once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showRewardVideoAd(activity);
                }
            });
            return;
        }
        ad.showRewardAd(activity, new TTRewardedAdListener() {
            @Override
            public void onRewardClick() {
                // Every event is posted to the main thread instead of being called on the SDK's
                // thread.
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardClick();
                    }
                });
            }


            @Override
            public void onRewardVerify(final RewardItem rewardItem) {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardVerify(rewardItem.rewardVerify(), rewardItem.getAmount(), rewardItem.getRewardName());
                    }
                });

            }

            @Override
            public void onRewardedAdClosed() {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardedAdClosed();
                    }
                });
                // Sent immediately on the listener's thread, not inside the posted task.
                EventTracker.report("ad_close", null, "union_reward", -1);
            }

            @Override
            public void onRewardedAdShow() {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardedAdShow();
                    }
                });
                EventTracker.report("ad_show_callback", null, "union_reward", 1);
            }

            @Override
            public void onSkippedVideo() {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onSkippedVideo();
                    }
                });
            }

            @Override
            public void onVideoComplete() {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onVideoComplete();
                    }
                });
            }

            @Override
            public void onVideoError() {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onVideoError();
                    }
                });
                // A playback error is reported as a failed show callback, value 0, while a
                // successful show is reported with 1.
                EventTracker.report("ad_show_callback", null, "union_reward", 0);
            }

        });
        // Reported as soon as showRewardAd returns, separate from the show confirmation above.
        EventTracker.report("ad_show", null, "union_reward", -1);
    }
}
