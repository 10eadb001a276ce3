package com.ss.union.login.sdk;

/**
 * The SDK server's addresses. The server is one setting: the system property "lg.sdk.server"
 * (by default a server on this machine).
 */
public class ApiUrls {
    public static final String HOST = System.getProperty("lg.sdk.server", "http://127.0.0.1:18089");

    /** V app: the tools (ad vouchers) of the V account bound to a game account or device. */
    public static final String VAPP_USER_INFO = HOST + "/vapp/user/info";
    /** V app: use one tool. */
    public static final String VAPP_TOOL = HOST + "/vapp/tool/use";
    /** V app: bind a game account or device to the V account of a bind token. */
    public static final String VAPP_BIND = HOST + "/vapp/bind";

    // 实名/防沉迷
    public static final String DEVICE_ANTI_ADDI_INFO_URL = HOST + "/sdk/anti_addiction/info";
    public static final String SIGNED_IDENTIFY_URL = HOST + "/sdk/realname/device/identify";
    public static final String IDENTIFY_URL = HOST + "/sdk/realname/account/identify";
    public static final String REAL_NAME_CHECK_URL = HOST + "/sdk/realname/device/check";
    public static final String SDK_OPTION_URL = HOST + "/sdk/option";
    public static final String UPDATE_NICKNAME_URL = HOST + "/sdk/account/nickname/update";
}
