package com.bytedance.sdk.account.platform.onekey;

/**
 * Stand-in for the carrier one-key sign-in client (a sign-in service, not rebuilt): it keeps the
 * credentials it is given and reports each one to its listener.
 */
public class e_2 {
    private final c_2 listener;
    public String key, keyToken, appId, appToken, host, hostToken;

    public e_2(c_2 listener) {
        this.listener = listener;
    }

    public void b(String key, String keyToken) {
        this.key = key;
        this.keyToken = keyToken;
        listener.onEvent("one_key_config", null);
    }

    public void c(String appId, String appToken) {
        this.appId = appId;
        this.appToken = appToken;
        listener.onEvent("one_key_config", null);
    }

    public void a(String host, String hostToken) {
        this.host = host;
        this.hostToken = hostToken;
        listener.onEvent("one_key_config", null);
    }
}
