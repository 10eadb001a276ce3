package com.ss.union.sdk.ad_mediation.dto;

/**
 * What the game asks for when it loads a full-screen video ad.
 */
public class LGMediationAdFullScreenVideoAdDTO {
    /** The ad code id (ad slot) configured for the game. */
    public String codeID;
}
