package com.ss.union.sdk.realname.request;

/**
 * 设备（独立游客）实名认证请求，带签名。
 */
public class SignedIdentifyRequest extends RequestResult {
    /** 身份证号 */
    public String identifyCode;
    /** 姓名 */
    public String identifyName;
}
