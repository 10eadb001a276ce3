/*
 * Gives SDK dialogs a fixed lifecycle on top of the platform DialogFragment. onCreateDialog
 * applies a theme style found by name. onCreateView configures the window through setupWindow,
 * where errors are only printed, and then inflates the subclass layout. onActivityCreated checks
 * the arguments and then runs readArguments, initListeners, initViews and loadData in that order,
 * or dismisses the dialog. The private showing flag is set by show and cleared on every dismiss
 * path, which lets show ignore duplicate requests. Subclasses tune size, gravity, dim, animations,
 * soft input and back handling by overriding the getters.
 */
package com.ss.union.sdk.base.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.views.KeyboardUtils;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;
import sdkcore.impl.base.common.ui.support.ActivityTracker;

public abstract class BaseDialogFragment extends DialogFragment {
  protected View contentView;
  private boolean showing = false;
  protected BaseDialogFragment.DismissListener dismissListener;

  private Context context;

  public BaseDialogFragment setDismissListener(BaseDialogFragment.DismissListener dismissListener) {
    this.dismissListener = dismissListener;
    return this;
  }

  @Override
  public void dismiss() {
    // Every dismiss goes through the state-loss variant, so dismissing after the host's state is
    // saved does not throw.
    this.dismissAllowingStateLoss();
  }

  @Override
  public void dismissAllowingStateLoss() {
    try {
      // Failures are swallowed, and showing is still cleared so the dialog can be shown again.
      super.dismissAllowingStateLoss();
    } catch (Throwable e) {

    }

    this.showing = false;
  }

  protected abstract int getLayoutId();

  protected abstract boolean isArgumentsValid();

  protected abstract void readArguments();

  protected abstract void initViews();

  protected abstract void initListeners();

  protected abstract void loadData();

  protected boolean isDismissOnBack() {
    return false;
  }

  protected boolean isCanceledOnTouchOutside() {
    return false;
  }

  protected int getEnterAnim() {
    return 0;
  }

  protected int getExitAnim() {
    return 0;
  }

  protected int getWidth() {
    return ViewGroup.LayoutParams.MATCH_PARENT;
  }

  protected int getHeight() {
    return ViewGroup.LayoutParams.MATCH_PARENT;
  }

  protected int getGravity() {
    return Gravity.CENTER;
  }

  protected boolean isNoDim() {
    return false;
  }

  /**
   * The default of -1 keeps the theme's dim. Only values from 0 to 1 are applied, and isNoDim
   * takes priority over this value.
   */
  protected float getDimAmount() {
    return -1.0F;
  }

  protected boolean isBackHandled() {
    return false;
  }

  /**
   * -1 leaves the window's soft input mode unchanged.
   */
  protected int getSoftInputMode() {
    return -1;
  }

  protected void setupWindow() {
    final Dialog dialog = this.getDialog();
    if (dialog == null) {
      return;
    }
    final Window window = this.getDialog().getWindow();
    if (window != null) {

      // requestFeature only takes effect before the dialog's content is set, so setupWindow runs
      // from onCreateView before inflation.
      window.requestFeature(Window.FEATURE_NO_TITLE);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      ActivityTracker.track(this);

      int softInputMode = this.getSoftInputMode();
      if (softInputMode != -1) {
        window.setSoftInputMode(softInputMode);
        if (softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
          final View decorView = window.getDecorView();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
              @Override
              public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // With adjustResize, the decor's bottom padding follows the system window inset.
                // For example, an 800px keyboard pads the bottom by 800 and keeps the content
                // above it.
                decorView.setPadding(decorView.getPaddingLeft(),
                    decorView.getPaddingTop(), decorView.getPaddingRight(), insets.getSystemWindowInsetBottom());

                return insets;
              }
            });
          }
        }
      }

      window.setGravity(getGravity());

      int enterAnim = this.getEnterAnim();
      if (enterAnim != 0) {
        final int exitAnim;
        // The enter style is applied first. After 400 ms it is replaced by the exit style, so the
        // later close uses the exit animation while the opening keeps the enter one.
        window.setWindowAnimations(enterAnim);
        exitAnim = this.getExitAnim();
        if (exitAnim != 0) {
          MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
              window.setWindowAnimations(exitAnim);
            }
          }, 400L);
        }
      }

      this.getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Both the down and up events of back are consumed, so the dialog's default back
          // handling never runs. The action happens only on ACTION_UP.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
              // The first back press only hides an open keyboard. A second press reaches the
              // dismiss check.
              if (KeyboardUtils.isKeyboardShown(BaseDialogFragment.this.getDialog())) {
                KeyboardUtils.hideKeyboard(BaseDialogFragment.this.getDialog());
                return true;
              }

              if (!BaseDialogFragment.this.isBackHandled() && BaseDialogFragment.this.isDismissOnBack()) {
                BaseDialogFragment.this.dismiss();
              }
            }

            return true;
          } else {
            return false;
          }
        }
      });

      // setCancelable(false) turns off the platform's own cancel handling. Touch-outside
      // cancelling is then set separately from the subclass flag.
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside());
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = this.getWidth();
      lp.height = this.getHeight();
      if (this.isNoDim()) {
        lp.dimAmount = 0.0F;
      } else {
        float dimAmount = this.getDimAmount();
        if (dimAmount >= 0.0F && dimAmount <= 1.0F) {
          lp.dimAmount = dimAmount;
        }
      }

      window.setAttributes(lp);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The argument check happens before any setup hook. Invalid arguments dismiss the dialog
    // without calling readArguments or the other hooks.
    if (this.isArgumentsValid()) {
      this.readArguments();
      this.initListeners();
      this.initViews();
      this.loadData();
    } else {
      this.dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    int themeId = ResourceUtil.getInstance().getResourceId("style", "lg_style_dialog_theme");
    // An id of 0 means the style name was not found, and the default dialog theme is kept.
    if (themeId != 0) {
      this.setStyle(DialogFragment.STYLE_NORMAL, themeId);
    }

    return super.onCreateDialog(savedInstanceState);
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    try {
      setupWindow();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    contentView = inflater.inflate(this.getLayoutId(), container, false);
    context = contentView.getContext();
    return contentView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Clearing showing here also covers system-driven dismissal, after which the listener is
    // notified.
    this.showing = false;
    if (this.dismissListener != null) {
      this.dismissListener.onDismiss(dialog);
    }
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // Repeated calls while showing are ignored. An error is printed and lets a later call try again.
      if (!showing) {
        showing = true;
        super.show(manager, tag);
      }
    } catch (Throwable e) {
      showing = false;
      e.printStackTrace();
    }
  }

  public interface DismissListener {
    void onDismiss(DialogInterface dialog);
  }
}
