package com.ss.union.sdk.common.popup.callback;

/**
 * Told which button of the common dialog was pressed.
 */
public interface SdkCommonCallback {
  /** The strong button; the dialog closes after this call. */
  void onEnhanceBtnClick();

  /** The weak button. */
  void onWeaknessBtnClick();
}
