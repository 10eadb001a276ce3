package com.ss.union.login.sdk.constant;

/**
 * Login constants shared by the login pages, the requests and the real-name checks.
 */
public class LoginConstants {
    /**
     * The ways a user can sign in. The value is the name the server and the events use.
     */
    public enum LoginType {
        LOGIN_TYPE_GUEST("GUEST"),
        LOGIN_TYPE_DY("DOUYIN_AUTH"),
        LOGIN_TYPE_TT("TOUTIAO_AUTH"),
        LOGIN_TYPE_CLOUD_PHONE("APP_CLOUD_MOBILE");

        private final String value;

        LoginType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return value;
        }
    }
}
