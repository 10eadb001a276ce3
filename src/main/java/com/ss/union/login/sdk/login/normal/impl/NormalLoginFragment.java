/*
 * Login screen variant that offers guest login and third-party login. A guest click does one of
 * two things. If a valid cached user exists, it refreshes that user's session with the cached
 * token and openId. Otherwise it starts a fresh visitor login. Both requests report back as
 * Messages to handleMsg, which routes them by what and payload type. The autoLoginInfo field is
 * set on each guest click and read by handleMsg. When a refresh fails with certain codes,
 * handleMsg marks the cached user invalid, saves it, and falls back to a visitor login.
 * Third-party auth codes go to presenter.login.
 */
package com.ss.union.login.sdk.login.normal.impl;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.request.LoginRequester;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.data.AccountResponse;
import com.ss.union.login.sdk.data.LoginResult;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.module.account.report.TrackingReporter;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;
import com.ss.union.login.sdk.model.CachedUser;
import com.ss.union.login.sdk.result.GuestLoginResult;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.realname.RealNameManager;

import lg.game.sdk.core.account.data.ThemeConfig;
import union.light.game.base.env.check.SdkBootstrap;
import app.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

public class NormalLoginFragment extends NormalBaseFragment {

    /**
     * Holds the cached user read at the most recent guest click. It is null before any guest click
     * or when nothing is cached. handleMsg uses it to invalidate the cache after a failed refresh.
     */
    private CachedUser autoLoginInfo;

    public static Fragment newInstance() {
        FragmentRouter.Builder builder = FragmentRouter.create(NormalLoginFragment.class);
        builder.put("action_type", "action_type_login");
        return builder.build();
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        // Unlike the bind and switch screens, this one shows the guest button, because its
        // onGuestLoginClick actually does something.
        visitorView.setVisibility(View.VISIBLE);

        // Only the single third-party button is hidden here, not the title and container as on the
        // bind and switch screens.
        if (SdkBootstrap.isThirdPartyHidden()) {
            if (douyinView != null) {
                douyinView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Results can arrive after the fragment is detached. Dropping them when there is no
        // activity also keeps the getActivity().getApplicationContext() calls below from failing.
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            // For what 10, only a GuestLoginResult payload is handled here: loading is hidden,
            // success is tracked, the login finishes with source "login", and the launch result is
            // reported last. Any other payload goes to the base class.
            case 10:
                // 游客登录成功
                if (msg.obj instanceof GuestLoginResult) {
                    hideLoading();
                    LoginResult loginResult = (LoginResult) msg.obj;
                    EventTracker.onEvent("Light_GAME", "login_success", "GUEST", "manual");
                    finishLogin(loginResult.user, "login");
                    super.reportLaunchResult(msg);
                } else {
                    super.handleMsg(msg);
                }
                break;
            case 11:
                hideLoading();
                // The payload type picks the path: LoginResult from guest login, AccountResponse
                // from auto-login, and anything else goes to the base class. Loading is dismissed
                // first in every case.
                if (msg.obj instanceof LoginResult) {
                    super.reportLaunchResult(msg);
                    // Error 10012 from a guest login is logged as an openId mismatch and answered
                    // with another visitor login on the same handler. Every other code goes to
                    // onLoginError.
                    if (((LoginResult) msg.obj).errorCode == 10012) {
                        LightGameLogger.logOpenIdMismatch("NormalLoginFragment 游客登录 " + msg.obj);
                        LoginRequester.visitorLogin(
                                getActivity().getApplicationContext(),
                                handler);
                    } else {
                        onLoginError((LoginResult) msg.obj);
                    }
                } else if (msg.obj instanceof AccountResponse) {
                    AccountResponse result = (AccountResponse) msg.obj;
                    // Four refresh codes trigger the fallback. For example, a refresh that fails
                    // with 10001 saves the cached user with valid=false and then starts a visitor
                    // login. On the next guest click, onGuestLoginClick sees valid is false and
                    // goes straight to visitorLogin. Any other code is only shown to the user.
                    if (result.errorCode == 10000
                            || result.errorCode == 10001
                            || result.errorCode == 10010
                            || result.errorCode == 10012) {
                        // autoLoginInfo can be null here if the cache was empty at the last guest
                        // click, so the invalidation is skipped.
                        if (autoLoginInfo != null) {
                            autoLoginInfo.valid = false;
                            ThemeConfig.getInstance().saveCachedUser(getActivity(), autoLoginInfo);
                        }
                        if (result.errorCode == 10012) {
                            LightGameLogger.logOpenIdMismatch("NormalLoginFragment 自动登录 " + result.errorMsg);
                        }
                        LoginRequester.visitorLogin(
                                getActivity().getApplicationContext(),
                                handler);
                    } else {
                        showError(result.errorCode, result.errorMsg);
                    }
                    // The login_fail event and the auto-login failure log are sent for every
                    // AccountResponse error, including the codes that fall back to a visitor
                    // login.
                    EventTracker.onEvent("Light_GAME",
                            "login_fail", AbsMobileFragment.getLoginTypeName(result.loginType),
                            "manual", result.errorCode,
                            6L,
                            result.extra);
                    LightGameLogger.logVisitorAutoLoginFail(result.errorCode, result.errorMsg);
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
            TrackingReporter.reportShow(map);
        }
    }

    @Override
    protected void onGuestLoginClick() {
        EventTracker.onEvent("Light_GAME", "click_login", "GUEST");
        // Loading is shown before either request. handleMsg hides it when the what 10 or 11 reply
        // arrives.
        showLoading();
        autoLoginInfo = ThemeConfig.getInstance().getCachedUser(getActivity());
        // A session refresh is tried only when a cached user exists and is still marked valid.
        // Otherwise a new visitor login is started.
        if (autoLoginInfo != null
                && autoLoginInfo.valid) {
            LightGameLogger.logAutoLoginSelect();
            EventTracker.onEvent("Light_GAME", "new_auto_login", "GUEST");
            LoginRequester.refreshLogin(
                    getActivity().getApplicationContext(),
                    handler,
                    autoLoginInfo.user.accessToken,
                    autoLoginInfo.user.openId,
                    com.bytedance.applog.a_2.f());
        } else {
            LightGameLogger.logVisitorLoginSelect();
            LoginRequester.visitorLogin(
                    getActivity().getApplicationContext(),
                    handler);
        }
    }

    @Override
    protected void onDouyinLoginClick() {
        EventTracker.onEvent("Light_GAME", "click_login", "DOUYIN_AUTH");
        LoginManager.getInstance().loginWithDouyin(getActivity(), new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                // The auth code is passed to presenter.login as LOGIN_TYPE_DY, and the result
                // comes back through the handler.
                presenter.login(handler, authCode, LoginConstants.LoginType.LOGIN_TYPE_DY);
            }

            @Override
            public void onError(int error_code, String error_msg) {
                // The failure is shown, then reported with the code as a string, the same way as
                // on the bind and switch screens.
                showError(error_code, error_msg);
                Map<String, String> map = new HashMap<>();
                map.put("launch_result", "client_fail");
                map.put("launch_status", "douyin");
                map.put("launch_error", "" + error_code);
                TrackingReporter.reportResult(map);
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getStringByName("lg_login_area_login_game");
    }

    // 游客登录失败
    private void onLoginError(LoginResult error) {
        int code = error.errorCode;

        EventTracker.onEvent("Light_GAME", "login_fail",
                "GUEST", "manual", code, 6L, error.extra);

        // Code 50000 finishes the screen with error source "login" and then asks RealNameManager
        // to run its login check on the activity. Any other code only shows the error and leaves
        // the screen open.
        if (code == 50000) {
            finishWithErrorSource(code, error.errorMsg, "login");
            RealNameManager.getInstance().onActivityLoginCheck(getActivity());
        } else {
            showError(error.errorCode, error.errorMsg);
        }
    }

}
