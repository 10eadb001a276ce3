/*
 * Shows the account-switch dialog, where the user picks a new sign-in route or closes the dialog
 * to cancel. onCreateView finds the widgets and wires the clicks, and each route has a text button
 * and an icon that call the same method. The two auth routes get an auth code from LoginManager
 * and pass it to a lazily created LoginRequester, which replies to the handler. The SMS route
 * opens either a remembered-number screen or the normal switch screen. Closing returns a cancel
 * result to the activity and finishes it.
 */
package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.AgreementUrls;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.login.normal.impl.NormalSwitchFragment;
import com.ss.union.login.sdk.request.LoginRequester;
import com.ss.union.login.sdk.result.LGAccountSwitchResult;

import lg.game.sdk.core.account.data.ThemeConfig;
import app.login.LoginManager;

public class SwitchAccountFragment extends AbsMobileFragment implements MessageHandler.Callback {
    public static final String TAG = SwitchAccountFragment.class.getSimpleName();
    private ImageView smsLoginBtnIcon;
    private ImageView toutiaoLoginBtnIcon;
    private ImageView dyLoginBtnIcon;
    private TextView toutiaoLoginBtn;
    private TextView douyinLoginBtn;
    private TextView smsLoginBtn;
    private TextView userAgreementBtn;
    private TextView userServiceBtn;
    private ImageView closeBtn;
    /**
     * Set in onActivityCreated. cancelSwitch and both LoginManager calls use it, so they rely on
     * that callback having run first.
     */
    private Activity activity;

    /**
     * The text and the icon of a route share one handler, so a change to a route's method applies
     * to both. The close button reports its event before cancelling.
     */
    private void bindClickListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("Light_GAME", "click_button", "close_switch_account_window");
                cancelSwitch();
            }
        });
        toutiaoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToToutiao();
            }
        });
        toutiaoLoginBtnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToToutiao();
            }
        });
        douyinLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToDouyin();
            }
        });
        dyLoginBtnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToDouyin();
            }
        });
        smsLoginBtnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToSmsLogin();
            }
        });
        smsLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToSmsLogin();
            }
        });
        userAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("Light_GAME", "click_button", "user_agreement", 0, 2L);
                openWebPage(AgreementUrls.getUserAgreementUrl(), getString(
                        ResourceUtil.getInstance().getResId("string", "tt_ss_user_agreement")), 5);
            }
        });
        userServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("Light_GAME", "click_button", "phone_privacy", 0, 2L);
                openWebPage(AgreementUrls.getServiceTermUrl(), getString(
                        ResourceUtil.getInstance().getResId("string", "tt_ss_user_service_term")), 1);
            }
        });
    }

    private void switchToDouyin() {
        EventTracker.onEvent("Light_GAME", "switch_account", "DOUYIN_AUTH");
        LoginManager.getInstance().loginWithDouyin(activity, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                // The requester is created on first use from getActivity(), and later auth replies
                // reuse it. The result is posted to handler.
                if (loginRequester == null) {
                    loginRequester = new LoginRequester(getActivity());
                }

                loginRequester.loginWithAuthCode(handler,
                        authCode,
                        LoginConstants.LoginType.LOGIN_TYPE_DY);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showError(errorCode, errorMsg);
                // switch_fail uses tag 2L for this route and 1L for the other auth route.
                EventTracker.onEvent("Light_GAME", "switch_fail",
                        "DOUYIN_AUTH", "manual", errorCode, 2L);
            }
        });
    }

    private void switchToSmsLogin() {
        EventTracker.onEvent("Light_GAME", "switch_account", "APP_CLOUD_MOBILE");
        // The remembered-number screen needs all three conditions: the remember flag, a non-empty
        // last mobile and a non-empty token stored under that mobile in the mobile prefs.
        boolean isRememberMobile = ThemeConfig.getInstance().isRememberMobile();
        String mobile = ThemeConfig.getInstance().getLastMobile();
        // The prefs lookup is skipped when mobile is empty, which leaves token null. For example,
        // an empty last mobile gives a null token and so the normal switch screen.
        String token = StringUtil.isEmpty(mobile) ? null : ThemeConfig.getInstance().getMobilePrefs().getString(mobile, "");
        if (isRememberMobile && !StringUtil.isEmpty(mobile) && !StringUtil.isEmpty(token)) {
            log("smsLogin() switch remember login mobile:" + mobile);
            FragmentRouter.Builder builder = FragmentRouter.create(SwitchSmsLoginFragment.class);
            // Both branches pass index 5 and actionType. Only this branch also passes the mobile.
            builder.put("index", 5);
            builder.put("action_type", actionType);
            builder.put("mobile", mobile);
            showFragment(builder.build());
        } else {
            log("smsLogin() switch sms login");
            FragmentRouter.Builder builder = FragmentRouter.create(NormalSwitchFragment.class);
            builder.put("index", 5);
            builder.put("action_type", actionType);
            showFragment(builder.build());
        }
    }

    private void switchToToutiao() {
        EventTracker.onEvent("Light_GAME", "switch_account", "TOUTIAO_AUTH");
        LoginManager.getInstance().loginWithToutiao(activity, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                if (loginRequester == null) {
                    // Same lazy creation as the other auth route, so whichever route runs first
                    // creates the shared requester.
                    loginRequester = new LoginRequester(getActivity());
                }

                loginRequester.loginWithAuthCode(handler,
                        authCode,
                        LoginConstants.LoginType.LOGIN_TYPE_TT);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showError(errorCode, errorMsg);
                EventTracker.onEvent("Light_GAME", "switch_fail",
                        "TOUTIAO_AUTH", "manual", errorCode, 1L);
            }
        });
    }

    @Override
    public boolean shouldAllowBack() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        if (activity == null) {

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to action_type_switch only when a bundle exists.
            actionType = args.getString("action_type", "action_type_switch");
        }
        // Reported on every onCreate, so a recreated fragment reports the window again.
        EventTracker.onEvent("Light_GAME", "window_show", "switch_account");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getInstance().getResId("layout", "lg_tt_ss_switch_account_layout"),
                parent, false);

        closeBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "btn_close"));
        smsLoginBtnIcon = view.findViewById(ResourceUtil.getInstance().getResId("id", "sms_login_btn_iv"));
        toutiaoLoginBtnIcon = view.findViewById(ResourceUtil.getInstance().getResId("id", "tt_login_btn_iv"));
        dyLoginBtnIcon = view.findViewById(ResourceUtil.getInstance().getResId("id", "dy_login_btn_iv"));
        toutiaoLoginBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "tt_login_btn"));
        douyinLoginBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "dy_login_btn"));
        smsLoginBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "sms_login_btn"));
        userAgreementBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "btn_user_agreement"));
        userServiceBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "btn_user_service"));

        underlineText(userAgreementBtn);
        underlineText(userServiceBtn);

        bindClickListeners();
        return view;
    }

    /**
     * setFlags replaces the paint's flags, so antialiasing is set again after the underline flag.
     */
    private void underlineText(TextView v) {
        v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        v.getPaint().setAntiAlias(true);
    }

    /**
     * Skipped when the activity is already finishing, so a second close does not reset the result.
     * Otherwise the CANCEL_SWITCH code and message go back under RESULT_OK, and result_code marks
     * the result as coming from account switching.
     */
    private void cancelSwitch() {
        if (!activity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra("error_code", LGAccountSwitchResult.CANCEL_SWITCH.getError_code());
            intent.putExtra("error_msg", LGAccountSwitchResult.CANCEL_SWITCH.getError_msg());
            intent.putExtra("result_code", "switch_account");
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
