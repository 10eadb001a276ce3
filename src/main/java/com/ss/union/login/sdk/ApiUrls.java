package com.ss.union.login.sdk;

/**
 * The SDK server's addresses. The server is one setting: the system property "lg.sdk.server"
 * (by default a server on this machine).
 */
public class ApiUrls {
    public static final String HOST = System.getProperty("lg.sdk.server", "http://127.0.0.1:18089");

    // 实名/防沉迷
    public static final String DEVICE_ANTI_ADDI_INFO_URL = HOST + "/sdk/anti_addiction/info";
    public static final String SIGNED_IDENTIFY_URL = HOST + "/sdk/realname/device/identify";
    public static final String IDENTIFY_URL = HOST + "/sdk/realname/account/identify";
    public static final String REAL_NAME_CHECK_URL = HOST + "/sdk/realname/device/check";
    public static final String SDK_OPTION_URL = HOST + "/sdk/option";
    public static final String UPDATE_NICKNAME_URL = HOST + "/sdk/account/nickname/update";
}
