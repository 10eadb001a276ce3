package com.bytedance.sdk.account.a.a;

/**
 * Stand-in for a passport API response with its body: g the body, d the error message, c the
 * error code.
 */
public class d_2<T> extends b_2 {
    public T g;
    public String d;
    public int c;
}
