/*
 * Shows a bind prompt for the V account of a bind token and binds either the logged-in non-guest
 * account or, failing that, this device. start packs the token, nickname and two flags into the
 * intent. onCreate reads them back, picks the message text with the same account-or-device test
 * that bind uses, and wires the two buttons. Confirm disables itself and runs bind, whose
 * ResultHandler either leaves after a toast or enables confirm again on failure. Each click and
 * the window display are reported, split by fromScheme.
 */
package com.ss.union.vapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.lg.sdk.core.ui.toast.ToastHelper;

import com.ss.union.gamecommon.device.DeviceIdFetcher;
import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.model.User;
import com.ss.union.vapp.model.BindInfo;
import com.ss.union.vapp.model.result.BindResult;

import lg.game.sdk.core.account.data.ThemeConfig;

/**
 * The bind window: binds the game account (a logged-in player who is not a guest) or else this
 * device to the V account of the bind token. "Think again" leaves, "confirm" binds. Opened from
 * the V app's link ("vg") or from the game ("gv"). With finishBack the page only closes, which
 * returns to the V app; otherwise the game is brought to the front.
 */
public class VBindAccountActivity extends Activity {
    /**
     * Intent extra keys shared by start and onCreate; both sides must use the same names.
     */
    private static final String KEY_BIND_TOKEN = "v_bind_token";
    private static final String KEY_NICK_NAME = "v_nick_name";
    private static final String KEY_FINISH_BACK = "v_return";
    private static final String KEY_FROM_SCHEME = "from_scheme";

    private String bindToken;
    private String nickName;
    private boolean finishBack;
    private boolean fromScheme;
    private View confirmView;

    public static void start(Context context, String bindToken, String nickName, boolean finishBack, boolean fromScheme) {
        Intent intent = new Intent(context, VBindAccountActivity.class);
        intent.putExtra(KEY_BIND_TOKEN, bindToken);
        intent.putExtra(KEY_NICK_NAME, nickName);
        intent.putExtra(KEY_FINISH_BACK, finishBack);
        intent.putExtra(KEY_FROM_SCHEME, fromScheme);
        // A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bindToken = intent.getStringExtra(KEY_BIND_TOKEN);
        nickName = intent.getStringExtra(KEY_NICK_NAME);
        finishBack = intent.getBooleanExtra(KEY_FINISH_BACK, false);
        fromScheme = intent.getBooleanExtra(KEY_FROM_SCHEME, false);

        setContentView(ResourceUtil.getInstance().getLayoutId("lg_v_bind_account"));
        TextView message = findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_v_bind_message"));
        // The nickname fills the string's format argument in both variants.
        message.setText(getString(ResourceUtil.getInstance().getIdentifier("string",
                currentUser() != null ? "lg_v_bind_message_account" : "lg_v_bind_message_device"), nickName));
        confirmView = findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_v_bind_confirm"));

        findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_v_bind_think")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromScheme) {
                    LightGameReporter.reportClickThinkVg();
                } else {
                    LightGameReporter.reportClickThinkGv();
                }
                leave();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromScheme) {
                    LightGameReporter.reportClickConfirmVg();
                } else {
                    LightGameReporter.reportClickConfirmGv();
                }
                // Disabled before the request so that a second tap cannot send a second bind. Only
                // onFailure enables it again, since success leaves the page.
                confirmView.setEnabled(false);
                bind();
            }
        });

        if (fromScheme) {
            LightGameReporter.reportBindingWindowShowVg();
        } else {
            LightGameReporter.reportBindingWindowShowGv();
        }
    }

    /** The logged-in player who is not a guest, or null for the device path. */
    private static User currentUser() {
        // A guest login counts as no account, so guests bind the device.
        if (ThemeConfig.getInstance().isGuestLogin()) {
            return null;
        }
        return ThemeConfig.getInstance().getCurrentUser();
    }

    private void bind() {
        User user = currentUser();
        if (user != null) {
            // The account path binds with the user's openId and accessToken. The device path first
            // fetches the device id and iid asynchronously and only then starts the request.
            VAppBindRequest.newAccountBind(this, bindToken, user.openId, user.accessToken, new ResultHandler()).start();
        } else {
            new DeviceIdFetcher().fetch(new DeviceIdFetcher.Callback() {
                @Override
                public void onFetched(String deviceId, String iid) {
                    VAppBindRequest.newDeviceBind(VBindAccountActivity.this, bindToken, deviceId, iid, new ResultHandler()).start();
                }
            });
        }
    }

    private class ResultHandler extends BindCallback {
        @Override
        public void onSuccess(ApiResult result) {
            // A null data is treated as a fresh binding and shows the success toast.
            BindInfo info = ((BindResult) result).data;
            // An answer saying the account is already bound still ends in leave, with a toast
            // naming the V account's nickname.
            if (info != null && info.alreadyBound) {
                LightGameReporter.reportAlreadyBindingWindow();
                ToastHelper.getInstance().show(getString(ResourceUtil.getInstance().getIdentifier("string", "lg_v_bind_already"), info.vNickName));
            } else {
                ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_v_bind_success"));
            }
            // The V account brings its vouchers: the count follows the new binding.
            VAppUtils.refreshAdVolume();
            leave();
        }

        @Override
        public void onFailure(BindResult result, int code) {
            VAppLog.logErrorWithTag("VBindAccountActivity", "bind fail " + code + " " + result.errorMessage);
            ToastHelper.getInstance().show(getString(ResourceUtil.getInstance().getIdentifier("string", "lg_v_bind_fail"), result.errorMessage));
            // The page stays open after a failure so the player can confirm again.
            confirmView.setEnabled(true);
        }
    }

    private void leave() {
        // With finishBack only finish runs. Otherwise the app's launch intent, when the package
        // has one, is started first to bring the game forward.
        if (!finishBack) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                startActivity(launch);
            }
        }
        finish();
    }
}
