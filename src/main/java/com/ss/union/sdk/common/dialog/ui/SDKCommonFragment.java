/*
 * Shows the common dialog page. initData copies the texts and weak-button settings out of the
 * arguments, and initContent puts them on the views found by initView. The click listeners report
 * each press to the callback before closing the dialog or stepping back. With no arguments every
 * text stays null, so the title and description are hidden and the weak button is gone.
 */
package com.ss.union.sdk.common.dialog.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.common.popup.callback.SdkCommonCallback;

/**
 * The common dialog page (flow 4): title, description, a strong button and an optional weak one,
 * as put in the arguments by OperationDispatch.showDialog. The pressed button goes to the callback.
 */
public class SDKCommonFragment extends BaseFragment {
  private TextView titleView;
  private TextView descriptionView;
  private TextView enhanceButton;
  private TextView weaknessButton;
  private SdkCommonCallback callback;

  private String title;
  private String description;
  private String enhanceBtnText;
  private String weaknessBtnText;
  private boolean weaknessBtnBackState;
  private boolean weaknessBtnCloseState;
  private int weaknessBtnState;

  public static SDKCommonFragment newInstance(Bundle args) {
    SDKCommonFragment fragment = new SDKCommonFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void setCallback(SdkCommonCallback callback) {
    this.callback = callback;
  }

  @Override
  protected int getLayoutId() {
    return ResourceUtil.getInstance().getLayoutId("lg_fragment_sdk_common");
  }

  @Override
  protected void initView() {
    titleView = findViewByName("lg_common_title");
    descriptionView = findViewByName("lg_common_description");
    enhanceButton = findViewByName("lg_common_enhance_btn");
    weaknessButton = findViewByName("lg_common_weakness_btn");
  }

  @Override
  protected void initListener() {
    enhanceButton.setOnClickListener(wrapClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The callback is optional; the dialog closes whether or not one was set.
        if (callback != null) {
          callback.onEnhanceBtnClick();
        }
        dismissDialog();
      }
    }));
    weaknessButton.setOnClickListener(wrapClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback != null) {
          callback.onWeaknessBtnClick();
        }
        // Closing wins when both flags are set. With neither flag set, the press only reaches the
        // callback and the page stays open.
        if (weaknessBtnCloseState) {
          dismissDialog();
        } else if (weaknessBtnBackState) {
          goBack();
        }
      }
    }));
  }

  @Override
  protected void initData() {
    Bundle args = getArguments();
    // Without arguments the fields keep null texts and false flags, which initContent turns into a
    // page with no title, description or weak button.
    if (args == null) {
      return;
    }
    title = args.getString("key_title");
    description = args.getString("key_description");
    enhanceBtnText = args.getString("key_enhance_btn_text");
    weaknessBtnText = args.getString("key_weakness_btn_text");
    weaknessBtnBackState = args.getBoolean("key_weakness_btn_back_state");
    weaknessBtnCloseState = args.getBoolean("key_weakness_btn_close_state");
    // A missing key leaves the weak button visible. The value is used only when the weak button
    // has text.
    weaknessBtnState = args.getInt("key_weakness_btn_state", View.VISIBLE);
  }

  /**
   * Empty texts hide their view; the strong button keeps the layout's text when none is given.
   */
  @Override
  protected void initContent() {
    titleView.setText(title);
    titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    descriptionView.setText(description);
    descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    if (!TextUtils.isEmpty(enhanceBtnText)) {
      enhanceButton.setText(enhanceBtnText);
    }
    // An empty weak-button text hides the button with GONE, whatever weaknessBtnState says. For
    // example, the text "Later" with state INVISIBLE keeps the button's space but shows nothing.
    if (TextUtils.isEmpty(weaknessBtnText)) {
      weaknessButton.setVisibility(View.GONE);
    } else {
      weaknessButton.setText(weaknessBtnText);
      weaknessButton.setVisibility(weaknessBtnState);
    }
  }

  /**
   * Messages are ignored, since this page sends no requests.
   */
  @Override
  public void handleMsg(Message msg) {
  }
}
