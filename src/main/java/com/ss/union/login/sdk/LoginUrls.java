/*
 * Joins ApiUrls.HOST with fixed /sdk/account paths to give one endpoint per account action: guest,
 * automatic, authorised, phone and debug SMS login, plus binding, so changing the host moves every
 * endpoint together.
 */
package com.ss.union.login.sdk;

/**
 * The SDK server's login endpoints.
 */
public class LoginUrls {
    public static final String VISITOR_LOGIN_URL = ApiUrls.HOST + "/sdk/account/visitor_login";
    public static final String AUTO_LOGIN_URL = ApiUrls.HOST + "/sdk/account/auto_login";
    public static final String AUTH_LOGIN_URL = ApiUrls.HOST + "/sdk/account/auth_login";
    public static final String BIND_URL = ApiUrls.HOST + "/sdk/account/bind";
    public static final String PHONE_LOGIN_URL = ApiUrls.HOST + "/sdk/account/phone_login";
    public static final String DEBUG_SMS_LOGIN_URL = ApiUrls.HOST + "/sdk/account/debug_sms_login";
}
