package com.ss.union.gamecommon.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.ss.union.gamecommon.app.AppHelper;

public class ActivityUtils {
    /** True while one of the app's activities is started. */
    public static boolean isAppForeground(Context context) {
        AppHelper helper = AppHelper.getInstance();
        return helper != null && helper.isForeground();
    }

    /**
     * Whether the app is still in the foreground as this activity stops or resumes (the same as
     * isAppForeground): one of its pages closing over another is not leaving the app.
     */
    public static boolean isForeground(Activity activity) {
        return activity != null && isAppForeground(activity);
    }

    public static int getColor(Context context, int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    /**
     * Prepares an SDK screen's window before its content is set: the screen draws its own title
     * bar, so the window's title is dropped.
     */
    public static void onPreCreate(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
