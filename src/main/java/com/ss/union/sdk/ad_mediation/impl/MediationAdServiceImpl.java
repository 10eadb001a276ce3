/*
 * Entry point for loading mediated full-screen and reward video ads. Each load first checks that
 * the SDK is initialized and otherwise reports error -204 to the listener. It then builds an
 * AdSlot from the DTO and creates the ad object for the DTO's code ID. It starts the load with a
 * callback that forwards results on the main thread, and reports the code ID and the load request
 * to EventTracker.
 */
package com.ss.union.sdk.ad_mediation.impl;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.slot.AdSlotBuilder;

public class MediationAdServiceImpl implements LGMediationAdService {

    private static MediationAdServiceImpl instance;

    /**
     * Lazily creates the instance on first use; the class lock keeps two threads that both see
     * null from each building one.
     */
    public static MediationAdServiceImpl getInstance() {
        if (instance == null) {
            synchronized (MediationAdServiceImpl.class) {
                if (instance == null) {
                    instance = new MediationAdServiceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadFullScreenVideoAd(final Activity activity, LGMediationAdFullScreenVideoAdDTO dto, final MediationFullScreenVideoAdListener l) {
        if (!GameSdkManager.isInitialized()) {
            // The error is delivered only when a listener was given.
            if (l != null) {
                l.onError(-204, "SDK还未初始化完成");
            }
            return;
        }
        AdSlot adSlot = AdSlotBuilder.build(dto);
        String codeId = dto.codeID;
        // init_code_id is reported before the ad object exists, and ad_load after the load call
        // returns, not when loading ends.
        EventTracker.report("init_code_id", codeId, "union_full", -1);
        TTFullVideoAd ttFullVideoAd = new TTFullVideoAd(activity, codeId);
        ttFullVideoAd.loadFullAd(adSlot, new FullVideoLoadCallback(l, codeId, ttFullVideoAd));
        EventTracker.report("ad_load", codeId, "union_full", -1);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, LGMediationAdRewardVideoAdDTO dto, @NonNull MediationRewardVideoAdListener l) {
        if (!GameSdkManager.isInitialized()) {
            l.onError(-204, "SDK还未初始化完成");
            return;
        }
        AdSlot adSlot = AdSlotBuilder.build(dto);
        String codeId = dto.codeID;
        EventTracker.report("init_code_id", codeId, "union_reward", -1);
        TTRewardAd ttRewardAd = new TTRewardAd(activity, codeId);
        // Unlike the full-screen path, the wrapper is created here and passed to the callback,
        // which hands this same object to the listener for both load and cached events.
        RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl(ttRewardAd);
        ttRewardAd.loadRewardAd(adSlot, new RewardVideoLoadCallback(l, codeId, rewardVideoAd));
        EventTracker.report("ad_load", codeId, "union_reward", -1);
    }
}
