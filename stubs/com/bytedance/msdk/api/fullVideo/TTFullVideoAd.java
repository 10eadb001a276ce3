package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

/**
 * Stand-in for the ad mediation SDK's full-screen video ad. A load "fetches" an ad for the code id on
 * a worker thread and answers loaded, then cached; an empty code id has no ad and fails. A show plays
 * the cached ad through show, complete and close; an ad is played once, a second show (or a show
 * before it is cached) is a video error.
 */
public class TTFullVideoAd {
    private final String codeId;
    private volatile boolean ready;

    public TTFullVideoAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadFullAd(AdSlot adSlot, final TTFullVideoAdLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (codeId == null || codeId.isEmpty()) {
                    callback.onFullVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for code id '" + codeId + "'"));
                    return;
                }
                callback.onFullVideoAdLoad();
                ready = true;
                callback.onFullVideoCached();
            }
        }, "msdk-full-load").start();
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        if (!ready || activity == null) {
            listener.onVideoError();
            return;
        }
        ready = false;
        listener.onFullVideoAdShow();
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }
}
