/*
 * Wraps a loaded full-screen video ad so the caller sees only destroy, readiness and show. Every
 * ad listener event is relayed to the caller's InteractionCallback on the main thread. The
 * callback must be set before show, which otherwise throws. Show itself runs on the main thread,
 * reposting itself if called from elsewhere, and reports show, show-callback and close events to
 * EventTracker.
 */
package com.ss.union.sdk.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.sdk.debug.LightGameLogger;
import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

import java.util.Objects;

public class FullScreenVideoAdImpl implements LGMediationAdFullScreenVideoAd {

    private TTFullVideoAd ad;
    /**
     * Read when each posted event runs, so a callback replaced after show receives the later
     * events.
     */
    private InteractionCallback interactionCallback;

    FullScreenVideoAdImpl(TTFullVideoAd ad) {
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
    public void showFullScreenVideoAd(final Activity activity) {
        LightGameLogger.logInfo("LightGameLog", "fun_ad 网盟广告", "showFullScreenVideoAd()");
        // Checked before the thread hop, so a missing callback throws on the calling thread rather
        // than later on the main thread.
        Objects.requireNonNull(this.interactionCallback, "must set InteractionCallback before call show");
        // Off the main thread the call reposts itself and returns; the rerun passes this check, so
        // showFullAd and the ad_show report happen once, on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showFullScreenVideoAd(activity);
                }
            });
            return;
        }

        ad.showFullAd(activity, new TTFullVideoAdListener() {
            @Override
            public void onFullVideoAdClick() {
                // Each listener event is posted rather than called directly, so the callback
                // always runs on the main thread whichever thread the ad SDK uses.
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onFullVideoAdClick();
                    }
                });

            }

            @Override
            public void onFullVideoAdClosed() {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onFullVideoAdClosed();
                    }
                });
                // The close report is sent right away on the listener's thread, not inside the
                // posted task.
                EventTracker.report("ad_close", null, "union_full", -1);
            }

            @Override
            public void onFullVideoAdShow() {
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onFullVideoAdShow();
                    }
                });
                EventTracker.report("ad_show_callback", null, "union_full", 1);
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
            }
        });
        // Reported once showFullAd returns, before the ad has signalled that it is shown; the show
        // confirmation is the separate ad_show_callback report.
        EventTracker.report("ad_show", null, "union_full", -1);
    }
}
