package com.bytedance.push;

import android.content.Context;

/** Stand-in for the push SDK's arrival listener (push service). */
public interface OnPushArriveListener {
    void onPushArrive(Context context, int from, PushBody body);
}
