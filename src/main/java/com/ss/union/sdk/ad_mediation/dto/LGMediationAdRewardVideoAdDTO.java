package com.ss.union.sdk.ad_mediation.dto;

import android.content.Context;

import com.ss.union.sdk.ad_mediation.video.LGMediationAdVideoOption;

/**
 * What the game asks for when it loads a rewarded video ad.
 */
public class LGMediationAdRewardVideoAdDTO {
    public Context context;
    /** The ad code id (ad slot) configured for the game. */
    public String codeID;
    public String userID;
    public String rewardName;
    public int rewardAmount;
    /** 1 portrait, 2 landscape. */
    public int videoPlayOrientation;
    public LGMediationAdVideoOption videoOption;
    public boolean supDeepLink;
    public String mediaExtra;
}
