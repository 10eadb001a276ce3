package com.bytedance.msdk.api;

/**
 * Stand-in for the ad mediation SDK's load error: a code and a message.
 */
public class AdError {
    /** No ad can be had for the code id asked for (empty id). */
    public static final int ERROR_CODE_NO_AD = 20001;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
