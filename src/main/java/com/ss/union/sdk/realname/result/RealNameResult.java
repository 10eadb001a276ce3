package com.ss.union.sdk.realname.result;

/**
 * What the anti-addiction callback hands the game: one code.
 */
public class RealNameResult {
    private int code;

    public RealNameResult() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
