package com.bytedance.sdk.account.k.a;

/**
 * Stand-in for the body of an SMS-code login answer: the number that logged in.
 */
public class d_2 {
    public String a;
}
