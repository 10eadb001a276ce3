package com.ss.union.sdk.push.callback;

import android.content.Context;

/**
 * The game-facing push API: listeners for arrivals and notification clicks, the app-icon badge,
 * the notification permission check and bringing the app to the front.
 */
public interface IPushService {

  void enableRedBadgeWithDefaultStrategy(Context context, boolean autoClean);

  void setRedBadgeNumber(Context context, int badgeCount);

  boolean notificationPermissionEnable(Context context);

  void setOnPushArriveListener(OnPushMessageArriveListener arriveListener);

  void setOnPushClickListener(OnNotificationClickListener notificationClickListener);

  void startLaunchActivity(Context context);
}
