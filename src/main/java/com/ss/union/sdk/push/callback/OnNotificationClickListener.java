package com.ss.union.sdk.push.callback;

import android.content.Context;
import android.net.Uri;

/**
 * Implemented by the game: the user clicked a push notification. Called on the main thread.
 */
public interface OnNotificationClickListener {

  void onNotificationClick(Context context, int from, String title, String text, String imageUrl, Uri uri, long msgId);
}
