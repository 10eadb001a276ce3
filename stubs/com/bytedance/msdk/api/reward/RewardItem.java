package com.bytedance.msdk.api.reward;

/**
 * Stand-in for the ad mediation SDK's reward of a rewarded video: whether it was earned, how much and of what.
 */
public interface RewardItem {
    boolean rewardVerify();

    float getAmount();

    String getRewardName();
}
