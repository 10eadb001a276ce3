package com.ss.union.gamecommon.floatUtil;

/**
 * The answer of the overlay permission screen.
 */
public interface FloatPermissionHandler {
    void onPermissionGranted();

    void onPermissionDenied();
}
