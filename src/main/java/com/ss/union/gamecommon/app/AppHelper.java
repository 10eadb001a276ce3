/*
 * Registered once with the Application, it follows activity lifecycle callbacks. Created and
 * resumed activities become the current one, held weakly so it does not keep a finished activity
 * alive. Started and stopped events move a counter that isForeground reads.
 */
package com.ss.union.gamecommon.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the app's activities (the current one and how many are started) from lifecycle callbacks.
 */
public class AppHelper implements Application.ActivityLifecycleCallbacks {
    private static volatile AppHelper instance;
    private WeakReference<Activity> current = new WeakReference<>(null);
    private int startedCount;

    public static void init(Context context) {
        if (instance == null) {
            instance = new AppHelper();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
    }

    public static AppHelper getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public boolean isForeground() {
        // Example: two starts and then one stop leave 1, so the app still counts as foreground.
        return startedCount > 0;
    }

    /** Called before the process is ended on the user's request. */
    public void onAppExit() {
        Activity activity = current.get();
        if (activity != null) {
            // finishAffinity closes this activity and those below it in the same task.
            activity.finishAffinity();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Floored at zero so a stop without a matching start cannot push the count negative.
        startedCount = Math.max(0, startedCount - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one, so destroying a background
        // activity keeps the resumed one as current.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
