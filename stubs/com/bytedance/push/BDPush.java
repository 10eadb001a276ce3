package com.bytedance.push;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the push SDK (a push service): it is started on the Application, keeps the badge
 * and the bound listeners, and deliverArrive/deliverClick hand a message to those listeners the
 * way the push server's delivery and the user's tap on the notification would.
 */
public class BDPush {
    private static final Service SERVICE = new Service();
    private static Application application;
    private static int appId;
    private static String channel;
    private static boolean debug;

    public static synchronized void initOnApplication(Application app, int id, String ch, boolean isDebug, String host) {
        application = app;
        appId = id;
        channel = ch;
        debug = isDebug;
    }

    public static Service getService() {
        return SERVICE;
    }

    /** The Application the SDK was started on, null before its start. */
    public static synchronized Application getApplication() {
        return application;
    }

    public static synchronized int getAppId() {
        return appId;
    }

    public static synchronized String getChannel() {
        return channel;
    }

    public static synchronized boolean isDebug() {
        return debug;
    }

    /** A message from the push server reaches the device; nothing happens before the SDK's start. */
    public static void deliverArrive(int from, PushBody body) {
        OnPushArriveListener listener = SERVICE.arriveListener;
        Context context = getApplication();
        if (context != null && listener != null) {
            listener.onPushArrive(context, from, body);
        }
    }

    /** The user taps the notification of a message; nothing happens before the SDK's start. */
    public static void deliverClick(int from, PushBody body) {
        OnPushClickListener listener = SERVICE.clickListener;
        Context context = getApplication();
        if (context != null && listener != null) {
            listener.onPushClick(context, from, body);
        }
    }

    public static class Service {
        private volatile OnPushArriveListener arriveListener;
        private volatile OnPushClickListener clickListener;
        private boolean badgeEnabled;
        private int badgeNumber;

        public synchronized void enableRedBadgeWithDefaultStrategy(Context context, boolean autoClean) {
            badgeEnabled = true;
        }

        public synchronized void setRedBadgeNumber(Context context, int number) {
            badgeNumber = Math.max(0, number);
        }

        /** The number shown on the app icon: none until the badge is enabled. */
        public synchronized int getRedBadgeNumber() {
            return badgeEnabled ? badgeNumber : 0;
        }

        public void setOnPushClickListener(OnPushClickListener listener) {
            clickListener = listener;
        }

        public void setOnPushArriveListener(OnPushArriveListener listener) {
            arriveListener = listener;
        }
    }
}
