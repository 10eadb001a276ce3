package com.ss.union.sdk.login.activity;

import android.app.Activity;
import android.os.Bundle;

import app.login.LoginManager;

/**
 * Where the Toutiao app answers an auth request: hands the auth code (or the error) to the callback
 * LoginManager stored, then closes.
 */
public class TTLoginEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TikTokLoginEntryActivity.deliver(getIntent(), LoginManager.getInstance().getTtCallback());
        LoginManager.getInstance().clearCallbacks();
        finish();
    }
}
