package com.ss.union.gamecommon.util;

import android.util.Log;

/**
 * android.util.Log with a level gate: messages below the level are dropped.
 */
public class Logger {
    private static int logLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isDebug() {
        return logLevel <= Log.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (logLevel <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
