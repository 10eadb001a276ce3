package com.ss.union.sdk.ad_mediation.type;

import android.app.Activity;

/**
 * A loaded rewarded video ad. The interaction callback must be set before it is shown.
 */
public interface LGMediationAdRewardVideoAd {
    void destroy();

    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    void showRewardVideoAd(Activity activity);

    interface InteractionCallback {
        void onRewardClick();

        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onRewardedAdClosed();

        void onRewardedAdShow();

        void onSkippedVideo();

        void onVideoComplete();

        void onVideoError();
    }
}
