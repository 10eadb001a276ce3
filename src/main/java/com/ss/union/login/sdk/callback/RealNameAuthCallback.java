package com.ss.union.login.sdk.callback;

import com.ss.union.login.sdk.LGException;

/**
 * The game's real-name callback: the verification result, or the error that ended it.
 */
public interface RealNameAuthCallback {
    void onResult(boolean isRealNamed, boolean isAdult);

    void onError(LGException e);
}
