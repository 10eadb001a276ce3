/*
 * Holds a video ad's playback settings, which AdSlotBuilder copies into a rewarded slot when the
 * request carries them. The Builder fills a single instance field by field.
 */
package com.ss.union.sdk.ad_mediation.video;

import com.bytedance.msdk.api.GDTExtraOption;

/**
 * Playback settings of a video ad: muting, volume and one network's extra options.
 */
public class LGMediationAdVideoOption {
    public boolean muted;
    public float adMobAppVolume;
    public GDTExtraOption gdtExtraOption;

    public static class Builder {
        private final LGMediationAdVideoOption option = new LGMediationAdVideoOption();

        public Builder setMuted(boolean muted) {
            option.muted = muted;
            return this;
        }

        public Builder setAdMobAppVolume(float volume) {
            option.adMobAppVolume = volume;
            return this;
        }

        public Builder setGDTExtraOption(GDTExtraOption gdtExtraOption) {
            option.gdtExtraOption = gdtExtraOption;
            return this;
        }

        /**
         * Hands back the builder's one instance, not a copy, so later setter calls on the same
         * builder change the option already returned. Unset fields stay false, 0 and null.
         */
        public LGMediationAdVideoOption build() {
            return option;
        }
    }
}
