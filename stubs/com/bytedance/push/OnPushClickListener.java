package com.bytedance.push;

import android.content.Context;

/** Stand-in for the push SDK's notification click listener (push service). */
public interface OnPushClickListener {
    void onPushClick(Context context, int from, PushBody body);
}
