package com.bytedance.sdk.account.k.b.a;

import com.bytedance.sdk.account.a.a.d_2;
import com.bytedance.sdk.account.k.a.e_2;

/**
 * Stand-in for the passport send-code callback: h on success, g when the slider check is needed,
 * a on an error.
 */
public abstract class b_2 {
    public abstract void h(com.bytedance.sdk.account.a.a.b_2 response);

    public void g(d_2<e_2> response) {
    }

    public void a(d_2<e_2> response, int errorCode) {
    }
}
