package com.bytedance.sdk.account.a.a;

/**
 * Stand-in for the passport API's base response.
 */
public class b_2 {
    /** Whether the call succeeded. */
    public boolean b;
}
