package com.ss.union.login.sdk.account.profile.callback;

/**
 * Told when the nickname page is done (smallest version written by the dialog part; the realname part owns it).
 */
public interface NickNameCallback {
    void onComplete();
}
