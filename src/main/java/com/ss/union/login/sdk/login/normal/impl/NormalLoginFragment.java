package com.ss.union.login.sdk.login.normal.impl;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.union.login.sdk.common.EventTracker;
import com.ss.union.login.sdk.common.FragmentFactory;
import com.ss.union.login.sdk.presenter.LoginPresenter;
import com.ss.union.login.sdk.data.LoginConstants;
import com.ss.union.login.sdk.data.LoginError;
import com.ss.union.login.sdk.data.LoginResult;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.stats.launch.report.LaunchReporter;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;
import com.ss.union.login.sdk.model.AutoLoginInfo;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.realname.RealNameManager;

import union.light.game.base.config.store.ThemeConfig;
import union.light.game.base.env.check.SdkBootstrap;
import app.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Login panel in login mode. This is the only variant that shows the visitor button and handles
 * guest and auto-login results itself.
 */
public class NormalLoginFragment extends NormalBaseFragment {

    private AutoLoginInfo autoLoginInfo;

    public static Fragment newInstance() {
        FragmentFactory.Builder builder = FragmentFactory.with(NormalLoginFragment.class);
        builder.putString("action_type", "action_type_login");
        return builder.build();
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        visitorView.setVisibility(View.VISIBLE);

        if (SdkBootstrap.isThirdPartyHidden()) {
            if (douyinView != null) {
                douyinView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // A message can arrive after the fragment is detached. Everything below needs the
        // activity, so such messages are dropped.
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case 10:
                // 游客登录成功
                if (msg.obj instanceof LoginError) {
                    dismissLoading();
                    LoginError loginError = (LoginError) msg.obj;
                    EventTracker.trackWithMode("Light_GAME", "login_success", "GUEST", "manual");
                    trackEvent(loginError.openId, "login");
                    super.reportLaunchResult(msg);
                } else {
                    super.handleMsg(msg);
                }
                break;
            case 11:
                dismissLoading();
                // The payload type picks the path: LoginError from guest login, LoginResult from
                // auto-login, and anything else goes to the base class. Loading is dismissed first
                // in every case.
                if (msg.obj instanceof LoginError) {
                    super.reportLaunchResult(msg);
                    // This code is logged as an open-id mismatch and answered with a fresh guest
                    // login instead of an error.
                    if (((LoginError) msg.obj).code == 10012) {
                        LightGameLogger.logOpenIdMismatch("NormalLoginFragment 游客登录 " + msg.obj);
                        LoginPresenter.loginAsGuest(
                                getActivity().getApplicationContext(),
                                loadingHelper);
                    } else {
                        onLoginError((LoginError) msg.obj);
                    }
                } else if (msg.obj instanceof LoginResult) {
                    LoginResult result = (LoginResult) msg.obj;
                    // For these four codes the saved auto-login flag is switched off and
                    // persisted, then a guest login runs. The next guest click then skips
                    // auto-login. Any other code only shows the error.
                    if (result.code == 10000
                            || result.code == 10001
                            || result.code == 10010
                            || result.code == 10012) {
                        if (autoLoginInfo != null) {
                            autoLoginInfo.autoLogin = false;
                            ThemeConfig.getInstance().saveAutoLogin(getActivity(), autoLoginInfo);
                        }
                        if (result.code == 10012) {
                            LightGameLogger.logOpenIdMismatch("NormalLoginFragment 自动登录 " + result.message);
                        }
                        LoginPresenter.loginAsGuest(
                                getActivity().getApplicationContext(),
                                loadingHelper);
                    } else {
                        showError(result.code, result.message);
                    }
                    // Tracked for every LoginResult, including those that fell back to guest
                    // login.
                    EventTracker.trackError("Light_GAME",
                            "login_fail", AbsMobileFragment.getLoginTypeName(result.loginType),
                            "manual", result.code,
                            6L,
                            result.detail);
                    LightGameLogger.logVisitorAutoLoginFail(result.code, result.message);
                } else {
                    super.handleMsg(msg);
                }
                break;
        }
    }

    @Override
    protected void onCloseClicked() {
        finishLogin("用户取消登录");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果不是从栈里面恢复的，统计弹出事件
        if (!isFromBackStack()) {
            Map<String, String> map = new HashMap<>();
            map.put("launch_show", "window_show_normal");
            LaunchReporter.reportLaunchShow(map);
        }
    }

    @Override
    protected void onGuestLoginClick() {
        EventTracker.track("Light_GAME", "click_login", "GUEST");
        showLoading();
        // Kept in a field so that handleMsg can turn auto-login off and save the record after a
        // failed attempt.
        autoLoginInfo = ThemeConfig.getInstance().loadAutoLogin(getActivity());
        // Auto-login needs a saved record with autoLogin set. Otherwise, including when nothing is
        // saved, a fresh guest login runs. The loading shown above is dismissed by the result
        // messages.
        if (autoLoginInfo != null
                && autoLoginInfo.autoLogin) {
            LightGameLogger.logAutoLoginSelect();
            EventTracker.track("Light_GAME", "new_auto_login", "GUEST");
            LoginPresenter.autoLogin(
                    getActivity().getApplicationContext(),
                    loadingHelper,
                    autoLoginInfo.user.openId,
                    autoLoginInfo.user.token,
                    com.bytedance.applog.a_2.f());
        } else {
            LightGameLogger.logVisitorLoginSelect();
            LoginPresenter.loginAsGuest(
                    getActivity().getApplicationContext(),
                    loadingHelper);
        }
    }

    @Override
    protected void onDouyinLoginClick() {
        EventTracker.track("Light_GAME", "click_login", "DOUYIN_AUTH");
        LoginManager.getInstance().loginWithDouyin(getActivity(), new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String open_id) {
                presenter.login(loadingHelper, open_id, LoginConstants.LoginType.LOGIN_TYPE_DY);
            }

            @Override
            public void onError(int error_code, String error_msg) {
                showError(error_code, error_msg);
                Map<String, String> map = new HashMap<>();
                map.put("launch_result", "client_fail");
                map.put("launch_status", "douyin");
                map.put("launch_error", "" + error_code);
                LaunchReporter.reportLaunchFail(map);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getStringByName("lg_login_area_login_game");
    }

    // 游客登录失败
    private void onLoginError(LoginError error) {
        int code = error.code;

        EventTracker.trackError("Light_GAME", "login_fail",
                "GUEST", "manual", code, 6L, error.errorDetail);

        // 50000 ends the flow with the error and then hands the activity to RealNameManager for
        // its login check. Every other code only shows the error.
        if (code == 50000) {
            finishWithErrorSource(code, error.message, "login");
            RealNameManager.getInstance().onActivityLoginCheck(getActivity());
        } else {
            showError(error.code, error.message);
        }
    }

}
