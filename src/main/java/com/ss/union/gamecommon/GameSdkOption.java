/*
 * Holds the SDK configuration, which can only be created through Builder and offers only getters
 * afterwards. Builder setters for required strings throw NullPointerException at once on null or
 * empty input. build checks the same fields again with IllegalStateException, so skipped setter
 * calls are caught there. The constructor copies each builder field and turns the two privacy
 * dates into year-month-day strings. The one-key client is built inside the Builder from
 * OneKeyParams rather than passed in.
 */
package com.ss.union.gamecommon;

import com.bytedance.applog.a_2;
import com.bytedance.sdk.account.platform.onekey.c_2;
import com.bytedance.sdk.account.platform.onekey.e_2;
import com.ss.union.gamecommon.promotion.PrivacyTime;
import com.ss.union.gamecommon.util.StringUtil;

import org.json.JSONObject;

public final class GameSdkOption {
    private final String channel;
    private final String appId;
    private String appSecret;
    private final String appName;
    private final String companyName;
    private final String companyAddress;
    /**
     * Formatted as year-month-day from the builder's PrivacyTime, or the empty string when none
     * was given.
     */
    private final String privacyStartTime;
    private final String privacyEndTime;

    private boolean enableLog;
    private int ageGroup;
    private boolean autoCloseSplash;
    private int[] permissionCodes;
    private boolean showPermissionPage;
    private String sdkVersion;
    private String gameVersion;
    private boolean enableAutoLogin;
    private boolean enableAnalytics;
    private e_2 oneKeyClient;
    private boolean skipLoginPage = false;
    private int loginMode;
    private boolean enableOneKeyLogin;
    private boolean realNameEnabled;
    private boolean enableRealName;
    private boolean enableGameIdentify;
    private boolean enableNetworkLog;
    private boolean allowInit;

    public String getCompanyName() {
        return companyName;
    }

    public String getAppName() {
        return appName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Returns the builder's array itself, so a change made by one caller is seen by every other
     * holder of this option.
     */
    public int[] getPermissionCodes() {
        return permissionCodes;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getPrivacyStartTime() {
        return privacyStartTime;
    }

    public String getPrivacyEndTime() {
        return privacyEndTime;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public e_2 getOneKeyClient() {
        return oneKeyClient;
    }

    public boolean isRealNameEnabled() {
        return realNameEnabled;
    }

    public boolean isShowPermissionPage() {
        return showPermissionPage;
    }

    public boolean isAutoCloseSplash() {
        return autoCloseSplash;
    }

    public boolean isEnableAutoLogin() {
        return enableAutoLogin;
    }

    public boolean isEnableRealName() {
        return enableRealName;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isEnableAnalytics() {
        return enableAnalytics;
    }

    public boolean isSkipLoginPage() {
        return skipLoginPage;
    }

    public boolean isEnableNetworkLog() {
        return enableNetworkLog;
    }

    public boolean isEnableGameIdentify() {
        return enableGameIdentify;
    }

    public boolean isAllowInit() {
        return allowInit;
    }
    
    public boolean isEnableOneKeyLogin() {
        return enableOneKeyLogin;
    }


    private GameSdkOption(GameSdkOption.Builder builder) {
        this.channel = builder.channel;
        this.appName = builder.appName;
        this.companyName = builder.companyName;
        if (builder.privacyStartTime != null) {
            // The parts are joined as plain numbers with no padding, so a PrivacyTime giving 5, 7
            // and 9 becomes "5-7-9".
            this.privacyStartTime = (builder.privacyStartTime.getYear() + "-" + builder.privacyStartTime.getMonth() + "-" + builder.privacyStartTime.getDay());
        } else {
            this.privacyStartTime = "";
        }
        if (builder.privacyEndTime != null) {
            this.privacyEndTime = (builder.privacyEndTime.getYear() + "-" + builder.privacyEndTime.getMonth() + "-" + builder.privacyEndTime.getDay());
        } else {
            this.privacyEndTime = "";
        }
        this.companyAddress = builder.companyAddress;

        this.enableLog = builder.enableLog;
        this.ageGroup = builder.reserved;
        this.gameVersion = builder.gameVersion;
        this.sdkVersion = builder.sdkVersion;
        this.ageGroup = builder.ageGroup;
        this.realNameEnabled = builder.realNameEnabled;
        this.showPermissionPage = builder.showPermissionPage;
        this.autoCloseSplash = builder.autoCloseSplash;
        this.permissionCodes = builder.permissionCodes;
        this.enableRealName = builder.enableRealName;
        this.enableAutoLogin = builder.enableAutoLogin;
        this.appSecret = builder.appSecret;
        this.enableAnalytics = builder.enableAnalytics;
        this.appId = builder.appId;
        this.loginMode = builder.loginMode;
        this.enableOneKeyLogin = builder.enableOneKeyLogin;
        this.oneKeyClient = builder.oneKeyClient;
        this.skipLoginPage = builder.skipLoginPage;
        this.enableNetworkLog = builder.enableNetworkLog;
        this.allowInit = builder.allowInit;
        this.enableGameIdentify = builder.enableGameIdentify;
    }

    /**
     * Collects values through chained setters that return this; build is the only way to get a
     * GameSdkOption.
     */
    public static final class Builder {
        private String channel;
        private String appId;
        private String appSecret;
        private String appName;
        private String companyName;
        private String companyAddress;
        private PrivacyTime privacyStartTime;
        private PrivacyTime privacyEndTime;

        private boolean enableLog = false;
        private int reserved;
        private int ageGroup = 0;
        private String sdkVersion;
        private String gameVersion;
        private boolean showPermissionPage = false;
        private int[] permissionCodes;
        private boolean enableAutoLogin = false;
        private boolean autoCloseSplash = false;
        /**
         * Analytics, real-name and one-key login default to on; the other flags start off.
         */
        private boolean enableAnalytics = true;
        private boolean enableRealName = false;
        private boolean realNameEnabled = true;
        /**
         * Left at 0 by default, which build rejects, so setLoginMode must be called with -1, 1 or
         * 2.
         */
        private int loginMode;
        private boolean enableOneKeyLogin = true;
        private boolean enableGameIdentify = false;

        public Builder setLoginMode(int mode) {
            this.loginMode = mode;
            return this;
        }

        public Builder setEnableOneKeyLogin(boolean enableOneKeyLogin) {
            this.enableOneKeyLogin = enableOneKeyLogin;
            return this;
        }


        private boolean skipLoginPage = false;
        private e_2 oneKeyClient;
        private boolean enableNetworkLog = false;
        private boolean allowInit;

        public Builder setAppId(String appId) {
            // Fails fast with NullPointerException on null or empty input, so an invalid value
            // never reaches build; the other string setters follow the same rule.
            if (StringUtil.isEmpty(appId)) {
                throw new NullPointerException("appID is null or is empty ");
            }
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            if (StringUtil.isEmpty(appName)) {
                throw new NullPointerException("appName is null or is empty ");
            }
            this.appName = appName;
            return this;
        }


        public Builder setChannel(String channel) {
            if (StringUtil.isEmpty(channel)) {
                throw new NullPointerException("channel is null or is empty ");
            }
            this.channel = channel;
            return this;
        }

        public Builder setCompanyName(String companyName) {
            if (StringUtil.isEmpty(companyName)) {
                throw new NullPointerException("appCompanyName is null or is empty ");
            }
            this.companyName = companyName;
            return this;
        }

        public Builder setCompanyAddress(String address) {
            if (StringUtil.isEmpty(address)) {
                throw new NullPointerException("company register address is null or is empty ");
            }
            this.companyAddress = address;
            return this;
        }

        public Builder setPrivacyPeriod(PrivacyTime privacyStartTime, PrivacyTime privacyEndTime) {
            // Both dates are required together; if either is null the pair is rejected and the
            // previous values are kept.
            if (privacyStartTime == null || privacyEndTime == null) {
                throw new NullPointerException("privacy time is null or is empty ");
            }
            this.privacyStartTime = privacyStartTime;
            this.privacyEndTime = privacyEndTime;
            return this;
        }

        /**
         * params must be non-null because its six fields are read directly. The new client
         * receives the key pair, then the app pair, then the host pair, and every event it reports
         * is passed with its JSON to a_2.a. Calling this again replaces the client.
         */
        public Builder setOneKeyParams(OneKeyParams params) {
            e_2 client = new e_2(new c_2() {
                @Override
                public void onEvent(String event, JSONObject params) {
                    a_2.a(event, params);
                }
            });
            client.b(params.key, params.keyToken);
            client.c(params.appId, params.appToken);
            client.a(params.host, params.hostToken);
            this.oneKeyClient = client;
            return this;
        }

        public GameSdkOption build() {
            // These checks repeat the setters' rules, so a builder whose setters were never called
            // still fails here; each message names the missing field.
            if (StringUtil.isEmpty(appId)) {
                throw new IllegalStateException("appID == null");
            }
            if (StringUtil.isEmpty(channel)) {
                throw new IllegalStateException("mChannel == null");

            }
            if (StringUtil.isEmpty(appName)) {
                throw new IllegalStateException("mAppName == null");

            }
            if (StringUtil.isEmpty(companyName)) {
                throw new IllegalStateException("mAppCompanyName == null");
            }
            // Throws NullPointerException here, unlike the other checks.
            if (privacyStartTime == null || privacyEndTime == null) {
                throw new NullPointerException("privacy time is null or is empty ");
            }
            if (StringUtil.isEmpty(companyAddress)) {
                throw new IllegalStateException("mAppCompanyRegisterAddress == null");
            }
            // A builder with loginMode 0 (never set) or 3 fails here, while -1, 1 and 2 pass.
            if (loginMode != -1
                    && loginMode != 1
                    && loginMode != 2) {
                throw new IllegalStateException("login_mode must be set to " +
                        "LoginMode.LOGIN_NORMAL or LoginMode.NO_USE_LOGIN or LoginMode.LOGIN_NORMAL");
            }
            return new GameSdkOption(this);
        }

        public Builder setEnableGameIdentify(boolean enableGameIdentify) {
            this.enableGameIdentify = enableGameIdentify;
            return this;
        }
    }
}
