package com.bytedance.bdturing;

/**
 * Stand-in for the slider result callback: a(error) on failure, a(state, msg, ticket) when passed.
 */
public interface d_2 {
    void a(int error);

    void a(int state, String msg, String token);
}
