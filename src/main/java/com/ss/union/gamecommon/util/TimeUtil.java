package com.ss.union.gamecommon.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times and their display.
 */
public class TimeUtil {
    /**
     * A 10-digit time is in seconds and becomes milliseconds; any other value is taken as it is.
     */
    public static long toMillis(long time) {
        return String.valueOf(time).length() == 10 ? time * 1000 : time;
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
