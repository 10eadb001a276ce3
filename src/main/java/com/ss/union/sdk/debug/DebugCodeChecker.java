/*
 * Two static checks on a code string, one for a fixed prefix and one for an exact fixed value.
 * Both return false for null or empty input.
 */
package com.ss.union.sdk.debug;

import android.text.TextUtils;

public class DebugCodeChecker {
    public static boolean isValidDebugPrefix(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        // Checking the length first keeps substring from throwing. Shorter input, such as "1234",
        // returns false.
        if (code.length() >= "12341234".length()) {
            return "12341234".equals(code.substring(0, "12341234".length()));
        }

        return false;
    }

    public static boolean isValidDebugCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }

        return "1122".equals(code);
    }
}
