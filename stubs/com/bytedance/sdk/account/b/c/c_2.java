package com.bytedance.sdk.account.b.c;

/**
 * Stand-in for the Toutiao auth request: h scope, e state, d the caller's entry activity class.
 */
public class c_2 {
    public String h;
    public String e;
    public String d;
}
