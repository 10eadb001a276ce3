package com.bytedance.sdk.account.open.tt.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.account.bdopen.impl.c_2;

import java.util.UUID;

/**
 * Stand-in for the Toutiao open SDK: init with the client key, then an auth request is answered
 * as the Toutiao app would, by starting the caller's entry activity (request.d) with an auth code
 * for the Toutiao account signed in on this phone ("auth_code"; "error_code"/"error_msg" when
 * refused, e.g. with no client key).
 */
public class a_2 {
    private static final String ACCOUNT = "tt" + Long.toHexString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    private static c_2 config;
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static void a(c_2 c) {
        config = c;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public boolean a(com.bytedance.sdk.account.b.c.c_2 request) {
        if (context == null || request == null || request.d == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, request.d);
        intent.putExtra("state", request.e);
        if (config == null || config.clientKey == null || config.clientKey.isEmpty()) {
            intent.putExtra("error_code", -3);
            intent.putExtra("error_msg", "client key 无效");
        } else {
            intent.putExtra("auth_code", ACCOUNT + "." + UUID.randomUUID().toString().replace("-", ""));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
