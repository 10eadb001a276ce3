package com.ss.union.sdk.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.login.LoginManager;

/**
 * Where the Douyin app answers an auth request: hands the auth code (or the error) to the callback
 * LoginManager stored, then closes.
 */
public class TikTokLoginEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent(), LoginManager.getInstance().getDyCallback());
        LoginManager.getInstance().clearCallbacks();
        finish();
    }

    /** Gives the answer in the intent to the callback: the auth code, or the error code and message. */
    static void deliver(Intent intent, LoginManager.LoginCallback callback) {
        if (callback == null || intent == null) {
            return;
        }
        String authCode = intent.getStringExtra("auth_code");
        if (authCode != null && !authCode.isEmpty()) {
            callback.onSuccess(authCode);
        } else {
            String msg = intent.getStringExtra("error_msg");
            callback.onError(intent.getIntExtra("error_code", -1), msg == null ? "授权失败" : msg);
        }
    }
}
