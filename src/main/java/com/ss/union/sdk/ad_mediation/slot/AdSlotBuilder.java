/*
 * Turns the game's request objects into mediation ad slots through AdSlot.Builder. The rewarded
 * path copies the user, reward, orientation, deep-link and extra fields, then adds the playback
 * option when one is set.
 */
package com.ss.union.sdk.ad_mediation.slot;

import com.bytedance.msdk.api.AdSlot;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.video.LGMediationAdVideoOption;

/**
 * Maps what the game asks for onto the mediation SDK's ad slot.
 */
public class AdSlotBuilder {

    public static AdSlot build(LGMediationAdFullScreenVideoAdDTO dto) {
        return new AdSlot.Builder().build();
    }

    public static AdSlot build(LGMediationAdRewardVideoAdDTO dto) {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setUserID(dto.userID)
                .setRewardName(dto.rewardName)
                .setRewardAmount(dto.rewardAmount)
                .setOrientation(dto.videoPlayOrientation)
                .setSupportDeepLink(dto.supDeepLink)
                .setMediaExtra(dto.mediaExtra);
        LGMediationAdVideoOption option = dto.videoOption;
        // Without a video option, muting, volume and the extra network options stay at the
        // builder's defaults and are never touched here.
        if (option != null) {
            builder.setMuted(option.muted)
                    .setVolume(option.adMobAppVolume)
                    .setGDTExtraOption(option.gdtExtraOption);
        }
        return builder.build();
    }
}
