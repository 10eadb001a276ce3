package union.light.game.sdk.core.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;

/**
 * Small dialog and message helpers for the SDK pages.
 */
public class UiHelper {
  /**
   * themeId 0 keeps the context's default dialog theme.
   */
  public static ProgressDialog createProgressDialog(Context context, int themeId) {
    return new ProgressDialog(context, themeId);
  }

  /**
   * The string telling the user what an error code means.
   */
  public static int getErrorMessageResId(int errorCode) {
    String name;
    switch (errorCode) {
      case NetUtil.ERROR_NO_NETWORK:
        name = "lg_dialog_error_no_network";
        break;
      case NetUtil.ERROR_TIMEOUT:
        name = "lg_dialog_error_timeout";
        break;
      case NetUtil.ERROR_CONNECT:
        name = "lg_dialog_error_connect";
        break;
      default:
        name = "lg_dialog_error_unknown";
        break;
    }
    return ResourceUtil.getInstance().getIdentifier("string", name);
  }
}
