/*
 * Styles the window of a DialogFragment's dialog. windowOf goes from fragment to dialog to window,
 * and each styling method returns silently when any link is null, so a call made before the dialog
 * exists or after it is gone changes nothing. getStatusBarHeight instead reads a system dimension
 * through the context held by AppContextHolder, which must have been set first.
 */
package union.light.game.sdk.app.display;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import sdkcore.common.base.core.env.AppContextHolder;

/**
 * Status bar styling of the window of an SDK dialog.
 */
public class ActivityTracker {
  private static Window windowOf(DialogFragment fragment) {
    Dialog dialog = fragment == null ? null : fragment.getDialog();
    return dialog == null ? null : dialog.getWindow();
  }

  /**
   * Lets the dialog's content draw under a transparent status bar.
   */
  public static void enterImmersive(DialogFragment fragment) {
    Window window = windowOf(fragment);
    if (window == null) {
      return;
    }
    // Without this flag, a colour set later through setStatusBarColor is not drawn behind the
    // status bar.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }

  public static void exitImmersive(DialogFragment fragment) {
    Window window = windowOf(fragment);
    if (window == null) {
      return;
    }
    // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears both layout flags set by enterImmersive; the
    // bar-background window flag stays on.
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
  }

  /**
   * color is "#AARRGGBB" or "#RRGGBB".
   */
  public static void setStatusBarColor(DialogFragment fragment, String color) {
    Window window = windowOf(fragment);
    if (window == null) {
      return;
    }
    // Color.parseColor throws IllegalArgumentException on a malformed string such as "red1", so
    // callers must pass one of the two hex forms.
    window.setStatusBarColor(Color.parseColor(color));
  }

  /**
   * Whether the dialog's content keeps clear of the status bar.
   */
  public static void setFitsStatusBar(DialogFragment fragment, boolean fits) {
    Window window = windowOf(fragment);
    if (window == null) {
      return;
    }
    ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
    // Only the first child of the content frame, the page's root view, is changed;
    // requestApplyInsets makes the new setting take effect without a relayout from elsewhere.
    if (content != null && content.getChildCount() > 0) {
      content.getChildAt(0).setFitsSystemWindows(fits);
      content.getChildAt(0).requestApplyInsets();
    }
  }

  public static int getStatusBarHeight() {
    android.content.res.Resources res = AppContextHolder.getContext().getResources();
    int id = res.getIdentifier("status_bar_height", "dimen", "android");
    // Returns 0 when the platform defines no such dimension.
    return id > 0 ? res.getDimensionPixelSize(id) : 0;
  }
}
