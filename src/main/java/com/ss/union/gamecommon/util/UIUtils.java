package com.ss.union.gamecommon.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Screen size and toast helpers for the SDK pages.
 */
public class UIUtils {
  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * Does nothing without a live activity.
   */
  public static void showToast(Activity activity, String text, int gravity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }
    Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
    toast.setGravity(gravity, 0, 0);
    toast.show();
  }
}
