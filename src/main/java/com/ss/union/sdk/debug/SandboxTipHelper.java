/*
 * Shows a one-button dialog warning that the sandbox environment is active, only when isDebug is
 * true. If there is no current activity yet, it posts a retry to the main looper every second
 * until one exists, with no retry limit. Exceptions are swallowed in both the first call and each
 * retry, so callers never see a failure.
 */
package com.ss.union.sdk.debug;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.gamecommon.app.AppHelper;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.common.popup.model.DialogConfig;

public class SandboxTipHelper {

    public static void showSandboxTip(boolean isDebug) {
        try {
            showSandboxTipWhenReady(isDebug);
        } catch (Exception e) {
        }
    }

    private static void showSandboxTipWhenReady(final boolean isDebug) throws Exception {
        if (!isDebug) {
            return;
        }

        Activity mainActivity = AppHelper.getInstance().getCurrentActivity();
        if (mainActivity == null) {
            // no activity yet, retry later
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showSandboxTipWhenReady(isDebug);
                    } catch (Exception e) {
                    }
                }
            }, 1000);
            return;
        }

        DialogConfig dialogConfig = new DialogConfig();
        // The title says "sandbox environment", the description asks for the environment to be
        // switched before going live, and the button reads "got it".
        dialogConfig.title = "沙盒环境";
        dialogConfig.description = "当前为沙盒环境，上线前请切换环境";
        dialogConfig.enhanceBtnText = "知道了";

        OperationDispatch.showDialog(mainActivity, dialogConfig);
    }
}
