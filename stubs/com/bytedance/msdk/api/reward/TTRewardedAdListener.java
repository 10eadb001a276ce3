package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the ad mediation SDK's rewarded video play listener.
 */
public interface TTRewardedAdListener {
    void onRewardClick();

    void onRewardVerify(RewardItem rewardItem);

    void onRewardedAdClosed();

    void onRewardedAdShow();

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}
