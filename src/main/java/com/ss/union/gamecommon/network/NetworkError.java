package com.ss.union.gamecommon.network;

/** A failed request: the HTTP or network error code and its message. */
public class NetworkError extends Exception {
    private final int code;

    public NetworkError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
