package com.ss.union.sdk.common.popup.model;

import com.ss.union.sdk.common.popup.callback.SdkCommonCallback;

/**
 * Settings of the common dialog (OperationDispatch.showDialog): a title, a description, the strong
 * button and an optional weak button. Leaving weaknessBtnText empty gives a single-button dialog.
 */
public class DialogConfig {
  public String title;
  public String description;
  public String enhanceBtnText;
  public String weaknessBtnText;
  /** The weak button steps back (pops the page, or closes the dialog on its first page). */
  public boolean weaknessBtnBackState;
  /** The weak button closes the dialog. */
  public boolean weaknessBtnCloseState;
  /** Visibility of the weak button when it has text: View.VISIBLE, INVISIBLE or GONE. */
  public int weaknessBtnState;
  public SdkCommonCallback callback;
}
