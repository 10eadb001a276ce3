package com.ss.union.gamecommon.util;

import android.content.Context;

import sdkcore.common.base.core.env.AppContextHolder;

/**
 * Density conversions.
 */
public class ScreenUtils {
  /**
   * Rounded to the nearest pixel, e.g. 48 dp at density 2.0 gives 96 px.
   */
  public static int dpToPx(Context context, float dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }

  /**
   * Same conversion with the application's density.
   */
  public static int dpToPx(float dp) {
    return dpToPx(AppContextHolder.getContext(), dp);
  }
}
