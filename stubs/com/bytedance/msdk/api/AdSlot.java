package com.bytedance.msdk.api;

/**
 * Stand-in for the ad mediation SDK's ad request settings (what the game asks an ad slot to carry).
 * The stand-in ads read the reward name and amount back when they verify a reward.
 */
public class AdSlot {
    private String userID;
    private String rewardName;
    private int rewardAmount;
    private int orientation;
    private boolean muted;
    private float volume;
    private GDTExtraOption gdtExtraOption;
    private boolean supportDeepLink;
    private String mediaExtra;

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            slot.volume = volume;
            return this;
        }

        public Builder setGDTExtraOption(GDTExtraOption option) {
            slot.gdtExtraOption = option;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
