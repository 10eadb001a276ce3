package com.ss.union.login.sdk;

/**
 * The pages of the user agreement and the service terms (the privacy policy), on the SDK server; the
 * privacy page and the login pages link to them.
 */
public class AgreementUrls {

    public static String getUserAgreementUrl() {
        return ApiUrls.HOST + "/sdk/agreement/user";
    }

    public static String getServiceTermUrl() {
        return ApiUrls.HOST + "/sdk/agreement/service";
    }
}
