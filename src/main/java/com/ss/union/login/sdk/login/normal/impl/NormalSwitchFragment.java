/*
 * Switch-account variant of the normal login screen. It is created with action_type_switch. Its
 * title depends on whether the key_from_visitor_limit argument is set. The third-party button runs
 * LoginManager's auth flow and hands the code to presenter.login, creating the presenter first if
 * it is missing. Closing the screen sends a click event and finishes the switch with the cancel
 * message. Guest login does nothing. When SdkBootstrap hides third-party entries, the third-party
 * title and container are removed.
 */
package com.ss.union.login.sdk.login.normal.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ss.union.login.sdk.login.normal.NormalLoginPresenter;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.module.account.report.TrackingReporter;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;
import com.ss.union.login.sdk.result.LGAccountSwitchResult;

import union.light.game.base.env.check.SdkBootstrap;
import app.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

public class NormalSwitchFragment extends NormalBaseFragment {

    public static Fragment newInstance() {
        FragmentRouter.Builder builder = FragmentRouter.create(NormalSwitchFragment.class);
        builder.put("action_type", "action_type_switch");
        return builder.build();
    }

    /**
     * Missing arguments and a missing key both count as false, so the default title is used.
     */
    private boolean isFromVisitorLimit() {
        return getArguments() != null && getArguments().getBoolean("key_from_visitor_limit", false);
    }

    @Override
    protected void onCloseClicked() {
        EventTracker.onEvent("Light_GAME", "click_button",
                "close_switch_account_window");
        // The close click is tracked first, then the switch ends with the CANCEL_SWITCH message
        // from LGAccountSwitchResult.
        finishSwitchAccount(LGAccountSwitchResult.CANCEL_SWITCH.getError_msg());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 如果不是从栈里面恢复的，统计弹出事件
        if (!isFromBackStack()) {
            Map<String, String> map = new HashMap<>();
            map.put("launch_show", "window_show_switch");
            TrackingReporter.reportShow(map);
        }
    }

    /**
     * Guest login is not offered when switching accounts, so the click is ignored.
     */
    @Override
    protected void onGuestLoginClick() {

    }

    @Override
    protected void onDouyinLoginClick() {
        EventTracker.onEvent("Light_GAME", "switch_account",
                "DOUYIN_AUTH");
        LoginManager.getInstance().loginWithDouyin(getActivity(), new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                // presenter may still be null when the auth callback runs. It is built here with
                // the activity, this fragment and actionType, so the login runs under the switch
                // action type.
                if (presenter == null) {
                    presenter = new NormalLoginPresenter(getActivity(), NormalSwitchFragment.this, actionType);
                }
                presenter.login(handler,
                        authCode,
                        LoginConstants.LoginType.LOGIN_TYPE_DY);
            }

            @Override
            public void onError(int error_code, String error_msg) {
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

        // For example, arguments with key_from_visitor_limit set to true select
        // "lg_login_switch_account_from_visitor_limit". No arguments select
        // "lg_login_switch_account".
        return getStringByName(
                isFromVisitorLimit() ? "lg_login_switch_account_from_visitor_limit" : "lg_login_switch_account");
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        // This runs after the base views are built. Each container is null-checked separately, so
        // a missing view is skipped.
        if (SdkBootstrap.isThirdPartyHidden()) {
            if (thirdTitleContainer != null) {
                thirdTitleContainer.setVisibility(View.GONE);
            }
            if (thirdContainer != null) {
                thirdContainer.setVisibility(View.GONE);
            }
        }
    }
}
