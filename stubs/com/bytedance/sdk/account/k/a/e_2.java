package com.bytedance.sdk.account.k.a;

/**
 * Stand-in for the body of a send-code answer: s retry seconds, k captcha type, a error code,
 * b error message.
 */
public class e_2 {
    public int s;
    public int k;
    public int a;
    public String b;
}
