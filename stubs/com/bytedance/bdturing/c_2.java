package com.bytedance.bdturing;

import android.content.Context;

/**
 * Stand-in for the slider service's config (app, language, channel, region, device) and its builder.
 */
public class c_2 {
    public String appId;
    public String appName;
    public String version;
    public String language;
    public String channel;
    public b_2 region;
    public String deviceId;
    public String installId;
    public Context context;
    public int challengeCode;

    public void a(int code) {
        this.challengeCode = code;
    }

    public enum b_2 {
        REGION_CHINA
    }

    public static class c_3 {
        private final c_2 config = new c_2();

        public c_3 a(String appId) {
            config.appId = appId;
            return this;
        }

        public c_3 b(String appName) {
            config.appName = appName;
            return this;
        }

        public c_3 c(String version) {
            config.version = version;
            return this;
        }

        public c_3 d(String language) {
            config.language = language;
            return this;
        }

        public c_3 e(String channel) {
            config.channel = channel;
            return this;
        }

        public c_3 a(b_2 region) {
            config.region = region;
            return this;
        }

        public c_3 g(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public c_3 f(String installId) {
            config.installId = installId;
            return this;
        }

        public c_2 a(Context context) {
            config.context = context;
            return config;
        }
    }
}
