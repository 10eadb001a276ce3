/*
 * Routes push-arrive and notification-click events to app listeners and holds one event of each
 * kind until a listener exists. When a dispatch finds no listener, the event is stored as pending,
 * and a later event replaces an earlier one, so only the latest survives. Setting a listener
 * delivers any pending event at once and then clears it. A click with no listener also brings the
 * app to the foreground through its launch intent.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.union.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.sdk.push.callback.OnPushMessageArriveListener;

import app.push.model.NotificationClickEntity;
import app.push.model.PushArriveEntity;

public class NotificationDispatcher {
  /**
   * Each listener is null until its setter runs; while it is null, dispatches of its kind are
   * stored in the matching pending field instead.
   */
  private OnPushMessageArriveListener pushArriveListener;
  private OnNotificationClickListener notificationClickListener;
  private PushArriveEntity pendingPushArrive;
  private NotificationClickEntity pendingNotificationClick;

  /**
   * With a listener present the click goes straight through; otherwise it is saved and the app's
   * launch activity is started.
   */
  public void dispatchNotificationClick(Context context, int from, String title, String text, String imagesUrl, Uri uri, long id) {
    if (notificationClickListener != null) {
      notificationClickListener.onNotificationClick(context, from, title, text, imagesUrl, uri, id);
    } else {
      PushServiceImpl.logDebug("onNotificationClickListener is null...");
      // Only the latest click is kept, so two clicks before a listener exists leave just the
      // second to be delivered.
      pendingNotificationClick = new NotificationClickEntity(context, from, title, text, imagesUrl, id, uri);
      this.startLaunchActivity(context);
    }
  }

  public void setOnNotificationClickListener(OnNotificationClickListener notificationClickListener) {
    this.notificationClickListener = notificationClickListener;

    // Delivers the click stored before the listener was set, then clears it so it is not replayed
    // by a later setter call.
    if (pendingNotificationClick != null) {
      PushServiceImpl.logDebug("current notificationClickEntity = " + pendingNotificationClick.toString());
      NotificationClickEntity p = pendingNotificationClick;
      notificationClickListener.onNotificationClick(p.context, p.from, p.title, p.text
          , p.imageUrl, p.uri, p.messageId);
      pendingNotificationClick = null;
    }
  }

  /**
   * A push with no listener is only saved, and unlike a click it does not start any activity.
   */
  public void dispatchPushArrive(Context context, int from, String title, String text, String imagesUrl, String openUrl, long id) {
    if (pushArriveListener != null) {
      pushArriveListener.onPushArrive(context, from, title, text, imagesUrl, openUrl, id);
    } else {
      PushServiceImpl.logDebug("onPushMessageArriveListener is null , wait to process stickyEvent... ");
      pendingPushArrive = new PushArriveEntity(context, from, title, text, imagesUrl, id, openUrl);
    }
  }

  public void setOnPushArriveListener(OnPushMessageArriveListener pushArriveListener) {
    this.pushArriveListener = pushArriveListener;

    if (pendingPushArrive != null) {
      PushServiceImpl.logDebug("current pushArriveEntity = " + pendingPushArrive.toString());
      pushArriveListener.onPushArrive(pendingPushArrive.context, pendingPushArrive.from
          , pendingPushArrive.title, pendingPushArrive.text, pendingPushArrive.imageUrl
          , pendingPushArrive.openUrl, pendingPushArrive.messageId);
      // Cleared after delivery so the same arrival is delivered once.
      pendingPushArrive = null;
    }
  }

  /**
   * Any exception from starting the activity, including one caused by an intent that
   * createLaunchIntent could not build, is caught and logged rather than thrown.
   */
  public void startLaunchActivity(Context context) {
    try {
      context.startActivity(createLaunchIntent(context, context.getPackageName()));
    } catch (Exception e) {
      PushServiceImpl.logError("startLaunchActivity error : " + e);
    }
  }

  /**
   * Builds the app's launch intent from the package manager, or returns null if the package has
   * none.
   */
  private Intent createLaunchIntent(Context context, String packageName) {
    Intent launchIntentForPackage = null;
    try {
      launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
      if (launchIntentForPackage == null) {
        return null;
      }
      // Ensures the launcher category is present before the intent is started.
      if (!launchIntentForPackage.hasCategory(Intent.CATEGORY_LAUNCHER)) {
        launchIntentForPackage.addCategory(Intent.CATEGORY_LAUNCHER);
      }
      // Removes any package set on the intent, leaving its other fields to pick the activity.
      launchIntentForPackage.setPackage(null);
      // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, for example
      // when a push click arrives.
      launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    } catch (Exception e) {
      // keep whatever intent was obtained before the failure
    }
    return launchIntentForPackage;
  }
}
