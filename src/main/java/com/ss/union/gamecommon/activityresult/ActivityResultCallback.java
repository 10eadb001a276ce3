package com.ss.union.gamecommon.activityresult;

/**
 * onSuccess for RESULT_OK; onFailure for a cancel, another code, or an activity that could not start.
 */
public interface ActivityResultCallback {
    void onSuccess(ActivityResult result);

    void onFailure(ActivityResult result);
}
