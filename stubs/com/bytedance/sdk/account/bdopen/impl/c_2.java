package com.bytedance.sdk.account.bdopen.impl;

/**
 * Stand-in for the Toutiao open SDK's config: the app's client key.
 */
public class c_2 {
    public final String clientKey;

    public c_2(String clientKey) {
        this.clientKey = clientKey;
    }
}
