package com.ss.union.gamecommon.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
