package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine helper: it keeps the game's activity, which the engine's activity
 * hands it when it is created.
 */
public class Cocos2dxHelper {
    private static Activity activity;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }
}
