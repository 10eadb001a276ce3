package com.bytedance.msdk.api.fullVideo;

import com.bytedance.msdk.api.AdError;

/**
 * Stand-in for the ad mediation SDK's full-screen video load callback.
 */
public interface TTFullVideoAdLoadCallback {
    void onFullVideoAdLoad();

    void onFullVideoCached();

    void onFullVideoLoadFail(AdError adError);
}
