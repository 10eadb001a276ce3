package com.bytedance.sdk.account.platform.onekey;

import org.json.JSONObject;

/** Stand-in for the carrier one-key sign-in client's event listener. */
public interface c_2 {
    void onEvent(String event, JSONObject params);
}
