package com.ss.union.gamecommon.util;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {
  /**
   * Sets the background and keeps the view's padding, which a background with padding of its own
   * would otherwise replace.
   */
  public static void setBackgroundResource(View view, int resId) {
    if (view == null) {
      return;
    }
    int left = view.getPaddingLeft();
    int top = view.getPaddingTop();
    int right = view.getPaddingRight();
    int bottom = view.getPaddingBottom();
    view.setBackgroundResource(resId);
    view.setPadding(left, top, right, bottom);
  }
}
