package com.ss.union.gamecommon.activityresult;

import android.content.Intent;

/**
 * What a started activity gave back: its result code and data, or the error that kept it from
 * starting (then the code is RESULT_ERROR).
 */
public class ActivityResult {
    public static final int RESULT_ERROR = -2;
    private final int resultCode;
    private final Intent data;
    private final Throwable error;

    public ActivityResult(int resultCode, Intent data, Throwable error) {
        this.resultCode = resultCode;
        this.data = data;
        this.error = error;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
