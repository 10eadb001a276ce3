package com.ss.union.gamecommon.util;

import com.ss.union.login.sdk.model.AreaInfo;
import com.ss.union.sdk.views.LGFormattedEditText;

/**
 * Phone number rules by area (no area = mainland China, +86).
 */
public class PhoneUtil {

    private static String code(AreaInfo area) {
        return area == null || area.code == null ? "+86" : area.code;
    }

    /** Whether the digits are a number of the area: +86 11 digits from 1, +886 9-10, +852/+853 8. */
    public static boolean isPhoneValid(AreaInfo area, String phone) {
        if (phone == null) {
            return false;
        }
        String digits = phone.replace(" ", "");
        switch (code(area)) {
            case "+86":
                return digits.matches("1\\d{10}");
            case "+886":
                return digits.matches("\\d{9,10}");
            case "+852":
            case "+853":
                return digits.matches("\\d{8}");
            default:
                return digits.matches("\\d{5,15}");
        }
    }

    /** Mainland numbers are sent in their plain 11-digit form. */
    public static boolean needsFormat(AreaInfo area) {
        return "+86".equals(code(area));
    }

    /** The plain mainland number: digits only, without a leading 86 / 0086. */
    public static String formatPhone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        if (digits.length() == 15 && digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** Groups the input as the area writes numbers: +86 "3 4 4", others by threes. */
    public static void applyFormat(LGFormattedEditText input, AreaInfo area) {
        input.setFormatStyle(needsFormat(area) ? "344" : "333333333333333333");
    }
}
