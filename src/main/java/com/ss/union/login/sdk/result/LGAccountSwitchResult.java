package com.ss.union.login.sdk.result;

/**
 * The results of an account switch that are not a new user.
 */
public enum LGAccountSwitchResult {
    CANCEL_SWITCH(-1004, "取消切换账号");

    private final int error_code;
    private final String error_msg;

    LGAccountSwitchResult(int code, String msg) {
        this.error_code = code;
        this.error_msg = msg;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}
