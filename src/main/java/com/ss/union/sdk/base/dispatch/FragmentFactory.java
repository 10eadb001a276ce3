/*
 * Turns a Bundle's "flow_type" into the matching BaseFragment. For flows that use one, it attaches
 * the callback passed as an untyped params object. A null bundle, a missing key (read as -1) or an
 * unknown number gives null. For flows 3, 4, 5, 6, 8 and 9, params is cast to the callback type
 * that fragment expects. A wrong type throws ClassCastException, while a null params casts without
 * error.
 */
package com.ss.union.sdk.base.dispatch;

import android.os.Bundle;

import com.ss.union.login.sdk.account.profile.callback.NickNameCallback;
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;
import com.ss.union.login.sdk.module.user.ui.UpdateNickNameFragment;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.common.dialog.ui.SDKCommonFragment;
import com.ss.union.sdk.common.popup.callback.SdkCommonCallback;
import com.ss.union.sdk.customer_system.CustomerSystemFragment;
import com.ss.union.sdk.debug.SdkVersionFragment;
import com.ss.union.sdk.feedback.fragment.LGFeedbackLeaveMessageFragment;
import com.ss.union.sdk.feedback.fragment.LGUserFeedbackDetailFragment;
import com.ss.union.sdk.feedback.fragment.LGUserFeedbackFragment;
import com.ss.union.sdk.feedback.picture.select.PickerCallback;
import com.ss.union.sdk.feedback.picture.select.PicturePickerFragment;
import com.ss.union.sdk.feedback.picture.wall.PictureWallCallback;
import com.ss.union.sdk.feedback.picture.wall.PictureWallFragment;

public class FragmentFactory {
  /**
   * The same Bundle is passed to the fragment's newInstance for flows that take arguments, so that
   * fragment's own keys travel alongside flow_type.
   */
  public static BaseFragment create(Bundle arguments, Object params) {
    if (arguments == null) {
      return null;
    }
    int flowType = arguments.getInt("flow_type", -1);
    BaseFragment f = null;
    switch (flowType) {
      case 1:
        f = CustomerSystemFragment.newInstance(arguments);
        break;
      case 2:
        // Flows 2 and 7 ignore params.
        f = SdkVersionFragment.newInstance();
        break;
      case 3:
        UpdateNickNameFragment updateNickNameFragment = UpdateNickNameFragment.newInstance(arguments);
        updateNickNameFragment.setCallback((NickNameCallback) params);
        f = updateNickNameFragment;
        break;
      case 4:
        SDKCommonFragment sdkCommonFragment = SDKCommonFragment.newInstance(arguments);
        sdkCommonFragment.setCallback((SdkCommonCallback) params);
        f = sdkCommonFragment;
        break;
      case 9:
        PictureWallFragment pictureWallFragment = PictureWallFragment.newInstance(arguments);
        pictureWallFragment.setCallback((PictureWallCallback) params);
        f = pictureWallFragment;
        break;
      case 5:
        LGUserFeedbackFragment lgUserFeedbackFragment = LGUserFeedbackFragment.newInstance(arguments);
        lgUserFeedbackFragment.setCallback((LGUserFeedbackCallback) params);
        f = lgUserFeedbackFragment;
        break;
      case 7:
        f = LGUserFeedbackDetailFragment.newInstance(arguments);
        break;
      case 8:
        PicturePickerFragment pictureFragment = PicturePickerFragment.newInstance(arguments);
        pictureFragment.setCallback((PickerCallback) params);
        f = pictureFragment;
        break;
      case 6:
        LGFeedbackLeaveMessageFragment lgFeedbackCommitTicketFragment = LGFeedbackLeaveMessageFragment.newInstance(arguments);
        // Flow 6 takes a plain Runnable as its submit listener rather than a callback interface.
        lgFeedbackCommitTicketFragment.setSubmitListener((Runnable) params);
        f = lgFeedbackCommitTicketFragment;
        break;
      default:
        break;
    }

    return f;
  }
}
