/*
 * Carries three key and token pairs for one-key login; each setter fills one pair and returns this
 * for chaining, and GameSdkOption.Builder.setOneKeyParams reads the public fields directly.
 */
package com.ss.union.gamecommon;

public class OneKeyParams {
    public String key;
    public String keyToken;
    public String host;
    public String hostToken;
    public String appId;
    public String appToken;

    public OneKeyParams setKeyPair(String key, String token) {
        this.key = key;
        this.keyToken = token;
        return this;
    }

    public OneKeyParams setHostAndToken(String host, String token) {
        this.host = host;
        this.hostToken = token;
        return this;
    }

    public OneKeyParams setAppKeyPair(String appId, String token) {
        this.appId = appId;
        this.appToken = token;
        return this;
    }
}
