package com.bytedance.sdk.account.k.b.a;

import com.bytedance.sdk.account.a.a.d_2;

/**
 * Stand-in for the passport SMS-login callback: h on success, a on an error.
 */
public abstract class a_2 {
    public abstract void h(com.bytedance.sdk.account.a.a.b_2 response);

    public void a(d_2<com.bytedance.sdk.account.k.a.d_2> response, int errorCode) {
    }
}
