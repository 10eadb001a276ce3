package com.bytedance.msdk.api.reward;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the ad mediation SDK's rewarded video load callback.
 */
public interface TTRewardedAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onRewardVideoLoadFail(AdError adError);
}
