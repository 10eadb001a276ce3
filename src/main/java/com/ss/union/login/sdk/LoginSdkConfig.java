package com.ss.union.login.sdk;

/** The addresses of the agreements the start-up and login pages link to, on the SDK server. */
public class LoginSdkConfig {
    public static String getUserAgreementUrl() {
        return ApiUrls.HOST + "/agreement/user";
    }

    public static String getPrivacyPolicyUrl() {
        return ApiUrls.HOST + "/agreement/privacy";
    }
}
