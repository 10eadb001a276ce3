package com.bytedance.sdk.account.a;

/**
 * Stand-in for the passport account API (SMS codes): send a code to "area-number", and log in
 * with the code that was sent.
 */
public interface j {
    /** Sends a code to the number; the answer comes to cb on the main thread. */
    void a(String mobile, String captcha, int scene, com.bytedance.sdk.account.k.b.a.b_2 cb);

    /** Checks the code sent to the number; the answer comes to cb on the main thread. */
    void a(String mobile, String code, String captcha, com.bytedance.sdk.account.k.b.a.a_2 cb);
}
