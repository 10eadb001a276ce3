package com.ss.union.login.sdk;

/**
 * The pages of the user agreement and the service terms.
 */
public class AgreementUrls {

    public static String getUserAgreementUrl() {
        return ApiUrls.HOST + "/sdk/agreement/user";
    }

    public static String getServiceTermUrl() {
        return ApiUrls.HOST + "/sdk/agreement/service";
    }
}
