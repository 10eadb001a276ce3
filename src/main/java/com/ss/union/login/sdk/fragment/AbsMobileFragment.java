package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.data.AccountResponse;
import com.ss.union.login.sdk.data.LoginResult;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.model.CachedUser;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.request.LoginRequester;
import com.ss.union.sdk.realname.RealNameManager;

import lg.game.sdk.core.account.data.ThemeConfig;

/**
 * Base of the pages shown in MobileActivity: the page's action (login / switch / bind), the
 * handler login results are posted to, loading, errors, page navigation, and finishing the
 * activity with the result the game reads (error_code, error_msg, result_code, user).
 */
public abstract class AbsMobileFragment extends Fragment implements MessageHandler.Callback {
    protected String actionType = "action_type_login";
    protected MessageHandler handler = new MessageHandler(this);
    protected LoginRequester loginRequester;
    protected Object sdkConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginRequester = new LoginRequester(getActivity());
    }

    /**
     * Login results from LoginRequester: 10 finishes the login with the user (a login records
     * login_success with the result's login type), 11 shows the error.
     */
    @Override
    public void handleMsg(Message msg) {
        if (getActivity() == null) {
            return;
        }
        if (msg.what == 10 && msg.obj instanceof LoginResult) {
            hideLoading();
            if ("login".equals(getResultCode())) {
                EventTracker.onEvent("Light_GAME", "login_success", getLoginTypeName(((LoginResult) msg.obj).loginType), "manual");
            }
            finishLogin(((LoginResult) msg.obj).user, getResultCode());
        } else if (msg.what == 11 && msg.obj instanceof LoginResult) {
            hideLoading();
            showError(((LoginResult) msg.obj).errorCode, ((LoginResult) msg.obj).errorMsg);
        } else if (msg.what == 11 && msg.obj instanceof AccountResponse) {
            hideLoading();
            showError(((AccountResponse) msg.obj).errorCode, ((AccountResponse) msg.obj).errorMsg);
        }
    }

    /** The result_code the game gets for this page's action. */
    protected String getResultCode() {
        if ("action_type_switch".equals(actionType)) {
            return "switch_account";
        } else if ("action_type_bind".equals(actionType)) {
            return "visitor_bind";
        }
        return "login";
    }

    /** Whether the system back key may leave this page. */
    public boolean shouldAllowBack() {
        return true;
    }

    /** True when the page handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    protected void showTips(String tips, int type) {
        showToast(getActivity(), type, tips);
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected ViewGroup getRootLayout() {
        return getView() instanceof ViewGroup ? (ViewGroup) getView() : null;
    }

    /** Pushes a page over this one (back returns here). */
    protected void showFragment(Fragment fragment) {
        if (getActivity() instanceof MobileActivity) {
            ((MobileActivity) getActivity()).showFragment(fragment);
        }
    }

    /** Puts a page in this one's place. */
    protected void switchFragment(Fragment fragment) {
        if (getActivity() instanceof MobileActivity) {
            ((MobileActivity) getActivity()).switchFragment(fragment);
        }
    }

    /** Hides this page's views while the activity finishes or another window takes over. */
    protected void hideContent() {
        if (getView() != null) {
            getView().setVisibility(View.INVISIBLE);
        }
    }

    public void showLoading() {
        if (getActivity() instanceof MobileActivity) {
            ((MobileActivity) getActivity()).setLoading(true);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof MobileActivity) {
            ((MobileActivity) getActivity()).setLoading(false);
        }
    }

    public void showError(int code, String msg) {
        showToast(getActivity(), code, getErrorMessage(code, msg));
    }

    protected String getErrorMessage(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        return "错误码:" + code;
    }

    protected void showToast(Activity activity, int code, String text) {
        if (activity != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void log(String msg) {
        Logger.d(getClass().getSimpleName(), msg);
    }

    /** Opens a web page (agreement, service terms) over this page. */
    protected void openWebPage(String url, String title, int index) {
        showFragment(WebPageFragment.newInstance(url, title));
    }

    /** The name the events use for a login type ("" when unknown). */
    public static String getLoginTypeName(LoginConstants.LoginType type) {
        return type == null ? "" : type.getValue();
    }

    /**
     * The user signed in: keeps it as the session's user (a guest also for auto-login, a phone
     * user's number as the remembered mobile), then returns it to the game, unless the real-name
     * check takes over the activity.
     */
    protected void finishLogin(User user, String resultCode) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (user != null) {
            ThemeConfig.getInstance().saveUser(user, true);
            if (LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.loginType)) {
                ThemeConfig.getInstance().saveCachedUser(activity, new CachedUser(user, true));
            } else if (LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue().equals(user.loginType)) {
                ThemeConfig.getInstance().rememberMobile(user.mobile, user.accessToken);
            }
        }
        if (user != null) {
            Bundle extras = new Bundle();
            extras.putString("result_code", resultCode);
            extras.putInt("error_code", 0);
            extras.putString("error_msg", "成功");
            if (RealNameManager.getInstance().checkAntiAddiAndShow(activity, user, extras, true)) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("error_code", user == null ? -1 : 0);
        intent.putExtra("error_msg", user == null ? "登录失败" : "成功");
        intent.putExtra("result_code", resultCode);
        intent.putExtra("success", user != null);
        intent.putExtra("user", user);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /** Ends the page's flow with an error the game reads. */
    protected void finishWithResult(int code, String msg, String resultCode) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("error_code", code);
        intent.putExtra("error_msg", msg);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("success", false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
