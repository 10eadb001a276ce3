/*
 * Keeps the ball's docked x and y as two ints in one private preferences file, opened through the
 * app-wide context on every call; save writes both in one edit, applied asynchronously.
 */
package com.ss.union.vapp.buoy;

import android.content.Context;
import android.content.SharedPreferences;

import sdkcore.common.base.core.env.AppContextHolder;

/**
 * The ball's last place on screen, kept across starts; 0 means none.
 */
public class PositionStore {
    private static final String PREFS = "lg_float_ball_position";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getSavedX() {
        return prefs().getInt("x", 0);
    }

    public static int getSavedY() {
        return prefs().getInt("y", 0);
    }

    public static void save(int x, int y) {
        prefs().edit().putInt("x", x).putInt("y", y).apply();
    }
}
