/*
 * Offers static entry points that open each SDK screen as a dialog. Each entry point creates a
 * DialogBuilder with a flow number, sets a placement, adds arguments and a callback, and calls
 * show with the host activity. Each number used here matches a FragmentFactory case, and the
 * callback passed in has the type that case casts params to. Only showUpdateNickName checks the
 * activity first. Only showDialog returns the dialog that show produces.
 */
package com.ss.union.sdk.base.dispatch;

import android.app.Activity;
import android.os.Bundle;

import com.ss.union.login.sdk.account.profile.callback.NickNameCallback;
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;
import com.ss.union.login.sdk.module.user.ui.UpdateNickNameFragment;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.common.popup.model.DialogConfig;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.feedback.picture.select.PickerCallback;
import com.ss.union.sdk.feedback.picture.wall.PictureWallCallback;
import com.ss.union.sdk.feedback.picture.wall.PictureWallParams;

public class OperationDispatch {
  public static void showUpdateNickName(Activity activity, String params,
      NickNameCallback callback) {
    // A null or finishing activity is logged and nothing is shown.
    if (activity == null || activity.isFinishing()) {
      LightGameLogger.printInfo("OperationDispatch.Builder", "showUpdateNickNameView activity is null or finishing");

      return;
    }
    // Flow 3 is the FragmentFactory case that casts the callback to NickNameCallback, which
    // matches the callback parameter here.
    DialogBuilder builder = new DialogBuilder(3);
    builder.setPlacement(DialogBuilder.Placement.NONE);
    builder.setExitBtnDrawable();
    builder.addString(UpdateNickNameFragment.KEY_PARAMS, params);
    builder.setCallback(callback);
    builder.build();
    builder.show(activity);
  }

  /**
   * The bundled SDK versions page (flow 2); back closes it.
   */
  public static void showSdkVersion(Activity activity) {
    DialogBuilder builder = new DialogBuilder(2);
    builder.setPlacement(DialogBuilder.Placement.NONE);
    builder.setIsCancelableOutside(true);
    builder.build();
    builder.show(activity);
  }

  /**
   * The customer-support web page (flow 1); back steps the page's history, then closes.
   */
  public static void showCustomerSystem(Activity activity) {
    DialogBuilder builder = new DialogBuilder(1);
    builder.setPlacement(DialogBuilder.Placement.NONE);
    builder.setIsCancelableOutside(true);
    builder.build();
    builder.show(activity);
  }

  /**
   * The feedback page (flow 5), with the game's callback.
   */
  public static void showUserFeedback(Activity activity, LGUserFeedbackCallback callback) {
    DialogBuilder builder = new DialogBuilder(5);
    builder.setPlacement(DialogBuilder.Placement.NONE);
    builder.setCallback(callback);
    builder.setIsCancelableOutside(true);
    builder.build();
    builder.show(activity);
  }

  /**
   * Copies each DialogConfig field into the string, boolean and int arguments that flow 4 reads.
   * The callback is config.callback, which flow 4 casts to SdkCommonCallback.
   */
  public static MainDialog showDialog(Activity activity, DialogConfig config) {
    DialogBuilder builder = new DialogBuilder(4);
    builder.setPlacement(DialogBuilder.Placement.NONE);
    builder.addString("key_title", config.title);
    builder.addString("key_description", config.description);
    builder.addString("key_enhance_btn_text", config.enhanceBtnText);
    builder.addString("key_weakness_btn_text", config.weaknessBtnText);
    builder.addBoolean("key_weakness_btn_back_state", config.weaknessBtnBackState);
    builder.addBoolean("key_weakness_btn_close_state", config.weaknessBtnCloseState);
    builder.addInt("key_weakness_btn_state", config.weaknessBtnState);
    builder.setCallback(config.callback);
    builder.build();
    return builder.show(activity);
  }

    /**
     * Shows flow 6 anchored to the bottom, with the caller's bundle as arguments and the Runnable
     * as its submit listener.
     */
    public static void showBottomSheet(Activity activity, Bundle bundle, Runnable runnable) {
        DialogBuilder builder = new DialogBuilder(6);
        builder.setPlacement(DialogBuilder.Placement.BOTTOM);
        builder.setCallback(runnable);
        builder.setIsCancelableOutside(true);
        builder.setArguments(bundle);
        builder.show(activity);
    }

  /**
   * Shows flow 8, the picture picker, from the bottom with a PickerCallback. No extra arguments
   * are added.
   */
  public static void showPicturePicker(Activity activity, PickerCallback callback) {
    DialogBuilder builder = new DialogBuilder(8);
    builder.setPlacement(DialogBuilder.Placement.BOTTOM);
    builder.setCallback(callback);
    builder.setIsCancelableOutside(true);
    builder.show(activity);
  }

  /**
   * Shows flow 9 from the right. Whether delete is offered, the starting index and the list of
   * picture paths are copied from PictureWallParams into arguments.
   */
  public static void showPictureWall(Activity activity, PictureWallParams params, PictureWallCallback callback) {
    DialogBuilder builder = new DialogBuilder(9);
    builder.setPlacement(DialogBuilder.Placement.RIGHT);
    builder.addBoolean("show_delete", params.showDelete);
    builder.addInt("init_position", params.initPosition);
    builder.addStringArrayList("picture_paths", params.picturePaths);
    builder.build();
    builder.setCallback(callback);
    builder.setIsCancelableOutside(true);
    builder.show(activity);
  }
}
