package com.ss.union.login.sdk;

/**
 * An SDK error with its code, handed to the game's callbacks.
 */
public class LGException extends Exception {
    private final int code;

    public LGException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
