package com.ss.union.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows, hides and detects the soft keyboard of an activity or dialog window.
 */
public class KeyboardUtils {
  private static InputMethodManager imm(Context context) {
    return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /**
   * The keyboard counts as shown when it hides more than a quarter of the window's root view.
   */
  private static boolean isKeyboardShown(Window window) {
    if (window == null) {
      return false;
    }
    View root = window.getDecorView().getRootView();
    Rect frame = new Rect();
    root.getWindowVisibleDisplayFrame(frame);
    int height = root.getHeight();
    return height > 0 && height - frame.bottom > height / 4;
  }

  public static boolean isKeyboardShown(Dialog dialog) {
    return dialog != null && isKeyboardShown(dialog.getWindow());
  }

  public static boolean isKeyboardShown(Activity activity) {
    return activity != null && isKeyboardShown(activity.getWindow());
  }

  private static void hideKeyboard(Context context, Window window) {
    if (context == null || window == null) {
      return;
    }
    View focus = window.getCurrentFocus();
    View target = focus != null ? focus : window.getDecorView();
    imm(context).hideSoftInputFromWindow(target.getWindowToken(), 0);
  }

  public static void hideKeyboard(Dialog dialog) {
    if (dialog != null) {
      hideKeyboard(dialog.getContext(), dialog.getWindow());
    }
  }

  /**
   * Needs an activity context: other contexts have no window to take the keyboard from.
   */
  public static void hideKeyboard(Context context) {
    if (context instanceof Activity) {
      hideKeyboard(context, ((Activity) context).getWindow());
    }
  }

  public static void hideKeyboard(Context context, View view) {
    if (context != null && view != null) {
      imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static void showKeyboard(View view) {
    if (view != null) {
      view.requestFocus();
      imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }
}
