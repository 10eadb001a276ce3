package com.ss.union.login.sdk.callback;

/**
 * The game's callback for the feedback page (flow 5).
 */
public interface LGUserFeedbackCallback {
}
