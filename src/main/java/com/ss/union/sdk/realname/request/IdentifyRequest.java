/*
 * Carries the account, token, ID number and name for account verification; the replies use
 * inherited fields.
 */
package com.ss.union.sdk.realname.request;

/**
 * 账号实名认证请求。
 */
public class IdentifyRequest extends RequestResult {
    public String userId;
    public String token;
    /** 身份证号 */
    public String identifyCode;
    /** 姓名 */
    public String identifyName;
}
