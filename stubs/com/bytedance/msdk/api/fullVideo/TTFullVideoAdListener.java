package com.bytedance.msdk.api.fullVideo;

/**
 * Stand-in for the ad mediation SDK's full-screen video play listener.
 */
public interface TTFullVideoAdListener {
    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onFullVideoAdShow();

    void onSkippedVideo();

    void onVideoComplete();

    void onVideoError();
}
