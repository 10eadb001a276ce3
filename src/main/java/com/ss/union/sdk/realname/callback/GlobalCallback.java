package com.ss.union.sdk.realname.callback;

import com.ss.union.sdk.realname.result.RealNameResult;

/**
 * The game's anti-addiction callback: -5001 today's time is used up, -5002 22:00 is reached,
 * -5004 time is up for a limited (unverified) identity, -5005 30 or 15 minutes are left.
 */
public interface GlobalCallback {
    void onResult(RealNameResult result);
}
