package com.ss.union.sdk.ad_mediation.type;

import android.app.Activity;

/**
 * A loaded full-screen video ad. The interaction callback must be set before it is shown.
 */
public interface LGMediationAdFullScreenVideoAd {
    void destroy();

    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    void showFullScreenVideoAd(Activity activity);

    interface InteractionCallback {
        void onFullVideoAdClick();

        void onFullVideoAdClosed();

        void onFullVideoAdShow();

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();
    }
}
