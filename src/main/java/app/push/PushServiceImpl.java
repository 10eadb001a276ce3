/*
 * Connects the BDPush client to app-level push listeners through a NotificationDispatcher held by
 * one shared instance. init must run first: it reads the push settings, sets the static debug
 * flag, starts BDPush and binds listeners that turn each PushBody into dispatcher calls. App
 * listeners are wrapped so their callbacks are posted to the main thread, and setting one flushes
 * any event the dispatcher held back. In a process other than the main one, init also calls
 * PushRegistrar.register; in the main process it sends an event carrying a push request string
 * instead.
 */
package app.push;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.bytedance.push.BDPush;
import com.bytedance.push.OnPushArriveListener;
import com.bytedance.push.OnPushClickListener;
import com.bytedance.push.PushBody;
import com.ss.union.gamecommon.push.PushRegistrar;
import com.ss.union.gamecommon.util.ContextUtils;
import com.ss.union.gamecommon.util.PackageUtils;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.sdk.push.callback.IPushService;
import com.ss.union.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.sdk.push.callback.OnPushMessageArriveListener;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;
import app.push.model.PushParamsEntity;

import java.util.HashMap;
import java.util.Map;

public class PushServiceImpl implements IPushService {

  /**
   * Created once with the instance, so pending events held by the dispatcher survive across
   * listener changes.
   */
  private NotificationDispatcher dispatcher;
  /**
   * Static and false until init sets it, so logDebug and logError print nothing before then.
   */
  private static boolean debugEnabled;

  private PushServiceImpl() {
    dispatcher = new NotificationDispatcher();
  }

  /**
   * The holder class is loaded on the first call, which creates the instance lazily without
   * explicit locking.
   */
  public static PushServiceImpl getInstance() {
    return PushServiceImpl.SingletonHolder.instance;
  }

  @Override
  public void enableRedBadgeWithDefaultStrategy(Context context, boolean autoClean) {
    BDPush.getService().enableRedBadgeWithDefaultStrategy(context, autoClean);
  }

  @Override
  public void setRedBadgeNumber(Context context, int badgeCount) {
    BDPush.getService().setRedBadgeNumber(context, badgeCount);
  }

  @Override
  public boolean notificationPermissionEnable(Context context) {
    return NotificationManagerCompat.from(context).areNotificationsEnabled();
  }

  @Override
  public void setOnPushArriveListener(OnPushMessageArriveListener arriveListener) {
    // The wrapper is not null even when arriveListener is, so a pending event is still consumed;
    // the wrapper then drops it when its delegate is null.
    dispatcher.setOnPushArriveListener(new PushArriveListenerWrapper(arriveListener));
  }

  @Override
  public void setOnPushClickListener(final OnNotificationClickListener notificationClickListener) {
    dispatcher.setOnNotificationClickListener(new NotificationClickListenerWrapper(notificationClickListener));
  }

  @Override
  public void startLaunchActivity(Context context) {
    dispatcher.startLaunchActivity(context);
  }

  public static void logDebug(String msg) {
    if (!debugEnabled) return;
    Log.d("LG_Push", msg);
  }

  public static void logError(String msg) {
    if (!debugEnabled) return;
    Log.e("LG_Push", msg);
  }

  /**
   * Registers the BDPush callbacks; it runs only after initOnApplication succeeds, so until then
   * nothing reaches the dispatcher.
   */
  private void bindPushListeners() {
    BDPush.getService().setOnPushClickListener(new OnPushClickListener() {
      @Override
      public void onPushClick(Context context, int from, PushBody body) {
        logDebug("current process : " + ContextUtils.getProcessName(context));
        if (body != null) {
          // A null open_url becomes an empty string before Uri.parse, so the click always carries
          // a Uri object; a null body is ignored.
          dispatcher.dispatchNotificationClick(context, from, body.title, body.text
              , body.imageUrl, Uri.parse(body.open_url == null ? "" : body.open_url), body.id);
        }
      }
    });

    BDPush.getService().setOnPushArriveListener(new OnPushArriveListener() {
      @Override
      public void onPushArrive(Context context, int from, PushBody body) {
        logDebug("current process : " + ContextUtils.getProcessName(context));
        if (body != null) {
          // Arrivals pass open_url unchanged, so it may be null here, unlike the click path.
          dispatcher.dispatchPushArrive(context, from, body.title, body.text
              , body.imageUrl, body.open_url, body.id);
        }
      }
    });
  }

  /**
   * Reads the push settings from the application's resources, then starts the SDK and either
   * registers the process or sends a tracking event.
   */
  public void init(Application app) {
    PushParamsEntity paramsEntity = new PushParamsEntity(app);
    // Errors that PushParamsEntity logs while it is being built print only if an earlier init call
    // had already turned debugging on.
    debugEnabled = paramsEntity.isDebugger;
    // Log.d is used directly here, so the debug value is printed even when debugging is off.
    Log.d("LG_Push", "push Debug value : " + debugEnabled);

    logDebug(paramsEntity.toString());

    // Without an appId and channel, the SDK is not started and no listeners are bound, so no push
    // events reach the dispatcher.
    if (!paramsEntity.hasPushParams) {
      logError("no push params error...");
      return;
    }

    initPushSdk(app, paramsEntity.appId, paramsEntity.channel, paramsEntity.isDebugger);

    // Only a process other than the main one registers with PushRegistrar, using the appId,
    // channel and play-session flag.
    if (!ContextUtils.isMainProcess(app)) {
      PushRegistrar.register(app, paramsEntity.appId, paramsEntity.channel, paramsEntity.enablePlaySession);
    } else {
      // The main process builds a push request string for its own package and sends it as the
      // push_request value of one tracking event.
      String pushRequest = PackageUtils.buildPushRequest(app, app.getPackageName());

      Map<String, String> params = new HashMap<>();
      params.put("push_request", pushRequest);
      EventTracker.sendEvent("ohayoo_sdk_push", params);
    }
  }

  private void initPushSdk(Application application, String appId, String channel, boolean needTest) {
    try {
      // An appId that is not a decimal integer makes parseInt throw; the exception is caught, so
      // the SDK is not started and the listeners stay unbound.
      BDPush.initOnApplication(application, Integer.parseInt(appId), channel, needTest, "https://sdk-host.example");

      bindPushListeners();
      logDebug("init Push Sdk finish...");
    } catch (Exception e) {
      logError("Init Push Sdk Error..." + e.getMessage());
    }
  }

  /**
   * Posts each arrival to the main thread before calling the app listener, so the listener never
   * runs on the thread that delivered the push.
   */
  private static class PushArriveListenerWrapper implements OnPushMessageArriveListener {

    private OnPushMessageArriveListener delegate;

    public PushArriveListenerWrapper(OnPushMessageArriveListener delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onPushArrive(final Context context, final int from, final String title, final String text, final String imageUrl, final String openUrl, final long messageId) {
      MainThreadExecutor.getInstance().post(new Runnable() {
        @Override
        public void run() {
          // A null delegate turns every callback into a no-op.
          if (delegate != null) {
            delegate.onPushArrive(context, from, title, text, imageUrl, openUrl, messageId);
          }
        }
      });
    }
  }

  /**
   * Same main-thread hand-off as PushArriveListenerWrapper, applied to notification clicks.
   */
  private static class NotificationClickListenerWrapper implements OnNotificationClickListener {

    private OnNotificationClickListener delegate;

    public NotificationClickListenerWrapper(OnNotificationClickListener delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onNotificationClick(final Context context, final int from, final String title, final String text, final String imageUrl, final Uri uri, final long messageId) {
      MainThreadExecutor.getInstance().post(new Runnable() {
        @Override
        public void run() {
          if (delegate != null) {
            delegate.onNotificationClick(context, from, title, text, imageUrl, uri, messageId);
          }
        }
      });
    }
  }

  /**
   * The static field is initialized when the holder is first used, and class loading makes that
   * happen once.
   */
  private static class SingletonHolder {
    static PushServiceImpl instance = new PushServiceImpl();
  }

}
