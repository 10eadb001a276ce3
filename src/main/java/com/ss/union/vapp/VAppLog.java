/*
 * Thin wrappers over Logger that write debug and error lines under the single tag V_APP.
 */
package com.ss.union.vapp;

import com.ss.union.gamecommon.util.Logger;

public class VAppLog {

    private static final String TAG = "V_APP";

    public static void logInfo(String content) {
        Logger.d(TAG, content);
    }

    public static void logError(String errorMsg) {
        Logger.e(TAG, errorMsg);
    }

    public static void logInfoWithTag(String tag, String content) {
        // The caller's tag becomes a prefix, so ("VAppUtils", "x") logs "VAppUtils:x" under V_APP.
        Logger.d(TAG, tag + ":" + content);
    }

    public static void logErrorWithTag(String tag, String errorMsg) {
        Logger.e(TAG, tag + ":" + errorMsg);
    }
}
