package com.ss.union.sdk.push.callback;

import android.content.Context;

/**
 * Implemented by the game: a push message arrived. Called on the main thread.
 */
public interface OnPushMessageArriveListener {

  void onPushArrive(Context context, int from, String title, String text, String imageUrl, String openUrl, long msgId);
}
