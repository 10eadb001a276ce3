package com.ss.union.login.sdk.callback;

/**
 * Callback of the feedback home page (smallest version written by the dialog part; the feedback part owns it).
 */
public interface LGUserFeedbackCallback {
}
