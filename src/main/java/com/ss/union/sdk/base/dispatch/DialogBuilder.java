package com.ss.union.sdk.base.dispatch;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.sdk.base.dialog.MainDialog;

import java.util.ArrayList;

/**
 * Collects the arguments of one SDK flow and shows it in a MainDialog. show() does all the work,
 * so build() is optional, and a caller's bundle given to setArguments keeps the flow type and
 * placement.
 */
public class DialogBuilder {
  private final int flowType;
  private Placement placement = Placement.DEFAULT;
  private Bundle arguments = new Bundle();
  private Object callback;

  public DialogBuilder(int flowType) {
    this.flowType = flowType;
  }

  public void setPlacement(Placement placement) {
    this.placement = placement;
  }

  /**
   * Asks the page to show its exit button.
   */
  public void setExitBtnDrawable() {
    arguments.putBoolean("bundle_exit_btn", true);
  }

  public void addString(String key, String value) {
    arguments.putString(key, value);
  }

  public void addBoolean(String key, boolean value) {
    arguments.putBoolean(key, value);
  }

  public void addInt(String key, int value) {
    arguments.putInt(key, value);
  }

  public void addStringArrayList(String key, ArrayList<String> value) {
    arguments.putStringArrayList(key, value);
  }

  /**
   * Handed to the first page by FragmentFactory, cast to the type the flow expects.
   */
  public void setCallback(Object callback) {
    this.callback = callback;
  }

  /**
   * Whether back closes the dialog (MainDialog reads it as bundle_cancelable).
   */
  public void setIsCancelableOutside(boolean cancelable) {
    arguments.putBoolean("bundle_cancelable", cancelable);
  }

  /**
   * Puts the caller's bundle over the collected values; values set before (cancelable) stay, and
   * flow type and placement are put back at build().
   */
  public void setArguments(Bundle bundle) {
    if (bundle != null) {
      arguments.putAll(bundle);
    }
  }

  public Bundle build() {
    arguments.putInt("flow_type", flowType);
    arguments.putInt("flow_animation", placement.value);
    return arguments;
  }

  /**
   * Returns null when there is no usable activity.
   */
  public MainDialog show(Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return null;
    }
    MainDialog dialog = new MainDialog();
    dialog.setArguments(build());
    dialog.setParam(callback);
    dialog.show(activity.getFragmentManager(), "MainDialog_" + flowType);
    return dialog;
  }

  public enum Placement {
    DEFAULT(0), RIGHT(1), LEFT(2), BOTTOM(3), TOP(4), NONE(5);

    public final int value;

    Placement(int value) {
      this.value = value;
    }
  }
}
