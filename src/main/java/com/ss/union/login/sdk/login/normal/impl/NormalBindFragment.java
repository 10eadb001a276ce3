/*
 * Bind-account variant of the shared normal login screen. The third-party button runs
 * LoginManager's auth flow, and the returned code goes to the presenter's bind call with the
 * handler, so the result comes back through the base class's message handling. Closing the screen
 * ends it with an error and no login type. The guest button does nothing here. When SdkBootstrap
 * says third-party entries are hidden, both third-party containers are removed after the base
 * views are built.
 */
package com.ss.union.login.sdk.login.normal.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.module.account.report.TrackingReporter;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;

import lg.game.sdk.core.account.data.ThemeConfig;
import union.light.game.base.env.check.SdkBootstrap;
import app.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

public class NormalBindFragment extends NormalBaseFragment {


    public static final String TAG = NormalBindFragment.class.getSimpleName();

    /**
     * The only thing separating this builder from the login and switch builders is the action_type
     * value, action_type_bind, stored under the same key.
     */
    public static Fragment newInstance() {
        FragmentRouter.Builder builder = FragmentRouter.create(NormalBindFragment.class);
        builder.put("action_type", "action_type_bind");
        return builder.build();
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        // This runs after super.afterViewsInit so the containers already exist. Each container is
        // null-checked on its own, so a layout without one of them is skipped instead of throwing.
        if (SdkBootstrap.isThirdPartyHidden()) {
            if (thirdTitleContainer != null) {
                thirdTitleContainer.setVisibility(View.GONE);
            }
            if (thirdContainer != null) {
                thirdContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCloseClicked() {
        // Cancelling is reported as a failure with code -1004 and a null LoginType, so no login
        // type is attached to the cancelled bind.
        finishWithError(-1004, "取消绑定", (LoginConstants.LoginType) null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果不是从栈里面恢复的，统计弹出事件
        if (!isFromBackStack()) {
            Map<String, String> map = new HashMap<>();
            map.put("launch_show", "window_show_bind");
            TrackingReporter.reportShow(map);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Guest login is not offered when binding, so the click is ignored.
     */
    @Override
    protected void onGuestLoginClick() {

    }

    @Override
    protected void onDouyinLoginClick() {
        // The click is tracked before the auth flow starts, so it is counted even when the auth
        // later fails.
        trackEvent("click_bind", "DOUYIN_AUTH");
        LoginManager.getInstance().loginWithDouyin(getActivity(), new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                // The returned auth code is bound under the app id from ThemeConfig. It is not used
                // to log in.
                presenter.bind(handler, LoginConstants.LoginType.LOGIN_TYPE_DY,
                        ThemeConfig.getInstance().getAppId(), authCode);
            }

            @Override
            public void onError(int error_code, String error_msg) {
                // The error is shown first, then reported with the code turned into text because
                // the map holds strings. For example, an error_code of -2 is sent as "-2".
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
        // The title string is looked up by resource name, not by id.
        return getStringByName("lg_login_bind_account");
    }
}
