package com.ss.union.sdk.realname.request;

/**
 * 设备实名状态查询：101 answers a waiting RealNameCallback, 102 is the device check.
 */
public class RealNameCheckRequest extends RequestResult {
    public int checkFromType;
}
