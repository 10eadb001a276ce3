package com.ss.union.login.sdk;

/**
 * The SDK server's addresses. The server is one setting: the system property "lg.sdk.server"
 * (by default a server on this machine).
 */
public class ApiUrls {
    public static final String HOST = System.getProperty("lg.sdk.server", "http://127.0.0.1:18089");
}
