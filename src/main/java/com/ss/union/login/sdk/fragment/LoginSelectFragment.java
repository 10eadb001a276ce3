/*
 * Presents the first login screen with four sign-in choices and two agreement links, and turns
 * clicks into login requests whose results come back through the fragment's message handler. Every
 * click goes through dispatchOrDefer. When com.bytedance.applog.a_2.f() was empty at creation
 * (tracked in hasDeviceId), the click type is parked in pendingClickType, and a loading spinner
 * waits for message -1001, sent either by a listener on ThemeConfig or by a 2-second timer.
 * dispatchClickEvent maps the click string to an action. Guest login refreshes a valid cached
 * user, and certain failure codes in message 11 mark that cache invalid and fall back to a fresh
 * visitor login.
 */
package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.AgreementUrls;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.model.CachedUser;
import com.ss.union.login.sdk.login.normal.impl.NormalLoginFragment;
import com.ss.union.login.sdk.request.LoginRequester;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.realname.RealNameManager;

import lg.game.sdk.core.account.data.ThemeConfig;
import app.login.LoginManager;

public class LoginSelectFragment extends AbsMobileFragment implements MessageHandler.Callback {

    /**
     * Click type held while waiting for message -1001. It is cleared after every -1001, whether or
     * not it was run.
     */
    private String pendingClickType;
    private TextView toutiaoLoginBtn;
    private TextView douyinLoginBtn;
    private TextView visitorLoginBtn;
    private TextView smsLoginBtn;
    private TextView userAgreementBtn;
    private TextView userServiceBtn;
    private Activity activity;
    /**
     * Starts from a_2.f() in onCreate and becomes true only through the listener. While it is
     * false, every click is deferred.
     */
    private boolean hasDeviceId;
    /**
     * Set by autoLoginGuest and read in handleMsg case 11, so a refresh failure can mark that same
     * cached user invalid and save it.
     */
    private CachedUser cachedUserInfo;

    public static final String TAG = LoginSelectFragment.class.getSimpleName();

    /**
     * Back is allowed only when Logger.isDebug() is false.
     */
    @Override
    public boolean shouldAllowBack() {
        return !Logger.isDebug();
    }

    @Override
    public void handleMsg(Message msg) {
        // Activity 不存在则不处理消息
        if (getActivity() == null) {
            return;
        }

        getActivity();

        switch (msg.what) {
            // A deferred click: -1001 is posted 2000 ms later, so the wait ends even if the
            // listener never reports.
            case -1000:
                showLoading();
                //wait & retry
                handler.sendMessageDelayed(Message.obtain(handler, -1001), 2000);
                break;
            case -1001:
                // Drops any queued -1001, so the listener's message and the timed one do not both
                // dispatch. For example, if the listener fires first, the timer's later message is
                // removed. A -1001 with no parked click passes null to dispatchClickEvent, which
                // returns at once.
                handler.removeMessages(-1001);
                hideLoading();
                // a_2.f() is checked again rather than hasDeviceId, so the timed retry also
                // proceeds when the value became available without the listener firing. When it is
                // still empty, error -25 is shown and the parked click is discarded.
                if (StringUtil.isEmpty(com.bytedance.applog.a_2.f())) {
                    showError(-25, "获取初始化信息失败,请稍后重试");
                } else {
                    dispatchClickEvent(pendingClickType);
                    EventTracker.onEvent("Light_GAME", "window_show", "login");
                }
                pendingClickType = null;
                break;
            case 10:
                // On 10, a GuestLoginResult means the guest or refresh login succeeded. Any other
                // payload (a Douyin or Toutiao sign-in) goes to the base handling.
                if (msg.obj instanceof com.ss.union.login.sdk.result.GuestLoginResult) {
                    hideLoading();
                    com.ss.union.login.sdk.data.LoginResult loginResult = (com.ss.union.login.sdk.data.LoginResult) msg.obj;
                    EventTracker.onEvent("Light_GAME", "login_success", "GUEST", "manual");
                    finishLogin(loginResult.user, "login");
                    return;
                }
                super.handleMsg(msg);
                break;
            case 11:
                hideLoading();
                Object obj = msg.obj;
                // A LoginResult arriving as 11 goes to handleLoginResult. An AccountResponse takes
                // the cache-invalidation path below, and any other payload goes to the base
                // handling.
                if (obj instanceof com.ss.union.login.sdk.data.LoginResult) {
                    handleLoginResult((com.ss.union.login.sdk.data.LoginResult) obj);
                } else if (obj instanceof com.ss.union.login.sdk.data.AccountResponse) {
                    com.ss.union.login.sdk.data.AccountResponse response = (com.ss.union.login.sdk.data.AccountResponse) obj;
                    // 刷新失败时清除缓存用户的有效状态
                    if (response.errorCode == 10000 || response.errorCode == 10001 || response.errorCode == 10010) {
                        if (cachedUserInfo != null) {
                            // 刷新失败，将用户缓存状态改为过期
                            cachedUserInfo.valid = false;
                            ThemeConfig.getInstance().saveCachedUser(getActivity(), cachedUserInfo);
                        }
                        // 重新走游客登录
                        LoginRequester.visitorLogin(getActivity().getApplicationContext(), handler);
                    } else {
                        showError(response.errorCode, response.errorMsg);
                    }
                    // The failure event and log are sent for every AccountResponse, including the
                    // three codes that retry.
                    EventTracker.onEvent("Light_GAME", "login_fail",
                            AbsMobileFragment.getLoginTypeName(response.loginType), "manual", response.errorCode, 6L, response.extra);
                    LightGameLogger.logVisitorAutoLoginFail(response.errorCode, response.errorMsg);
                } else {
                    super.handleMsg(msg);
                }
                break;
        }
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
            // The default applies only when arguments exist. With no bundle, actionType keeps
            // whatever value the base class holds.
            actionType = args.getString("action_type", "action_type_login");
        }
        hasDeviceId = !StringUtil.isEmpty(com.bytedance.applog.a_2.f());
        if (!hasDeviceId) {
            // The listener acts only on a non-empty deviceId. It then sets hasDeviceId and posts
            // -1001, which runs any click parked by dispatchOrDefer.
            ThemeConfig.getInstance().addDeviceIdListener(new ThemeConfig.DeviceIdListener() {
                @Override
                public void onDeviceIdReady(String deviceId) {
                    if (!StringUtil.isEmpty(deviceId)) {
                        hasDeviceId = true;
                        handler.sendEmptyMessage(-1001);
                    }
                }
            });
        } else {
            // window_show is reported here only when the value was present at creation. Otherwise
            // -1001 reports it once a deferred click can go through.
            EventTracker.onEvent("Light_GAME", "window_show", "login");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getInstance().getResId("layout", "lg_tt_ss_login_select_layout"),
                parent, false);

        toutiaoLoginBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "tt_login_btn"));
        douyinLoginBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "dy_login_btn"));
        visitorLoginBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "visitor_login_btn"));
        smsLoginBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "sms_login_btn"));
        userAgreementBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "btn_user_agreement"));
        userServiceBtn = view.findViewById(ResourceUtil.getInstance().getResId("id", "btn_user_service"));

        underlineText(userAgreementBtn);
        underlineText(userServiceBtn);

        bindClickListeners();
        return view;
    }

    /**
     * setFlags replaces all of the paint's flags with the underline flag, so antialiasing has to
     * be switched back on right after.
     */
    private void underlineText(TextView v) {
        v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        v.getPaint().setAntiAlias(true);
    }

    /**
     * Single entry point for all six clicks. A second click during the wait overwrites
     * pendingClickType, so only the latest one runs.
     */
    private void dispatchOrDefer(String clickType) {
        if (!hasDeviceId) {
            pendingClickType = clickType;
            handler.sendEmptyMessage(-1000);
        } else {
            dispatchClickEvent(clickType);
        }
    }

    private void bindClickListeners() {
        toutiaoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOrDefer("TOUTIAO_AUTH");
            }
        });
        douyinLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOrDefer("DOUYIN_AUTH");
            }
        });
        visitorLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOrDefer("GUEST");
            }
        });
        smsLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOrDefer("APP_CLOUD_MOBILE");
            }
        });
        userAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOrDefer("user_agree");
            }
        });
        userServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOrDefer("phone_privacy");
            }
        });
    }

    private void dispatchClickEvent(String click_type) {
        log("clickEventDispatch() click_type:" + click_type);
        if (StringUtil.isEmpty(click_type)) {
            return;
        }

        // Two-step mapping: the click string picks an id, then the id picks the action. For
        // example, "GUEST" gives 2, which calls loginAsGuest. An unknown string keeps -1 and hits
        // the empty default.
        int eventId = -1;
        switch (click_type) {
            case "TOUTIAO_AUTH":
                eventId = 1;
                break;
            case "DOUYIN_AUTH":
                eventId = 0;
                break;
            case "user_agree":
                eventId = 4;
                break;
            case "APP_CLOUD_MOBILE":
                eventId = 3;
                break;
            case "GUEST":
                eventId = 2;
                break;
            case "phone_privacy":
                eventId = 5;
                break;
        }

        switch (eventId) {
            case 0:
                loginByDouyin();
                break;
            case 1:
                loginByToutiao();
                break;
            case 2:
                loginAsGuest();
                break;
            case 3:
                loginByCloudMobile();
                break;
            case 4:
                showUserAgreement();
                break;
            case 5:
                showUserServiceTerm();
                break;
            default:
                break;
        }
    }

    private void showUserAgreement() {
        EventTracker.onEvent("Light_GAME", "click_button", "user_agreement", 0, 1L);
        openWebPage(AgreementUrls.getUserAgreementUrl(), getString(ResourceUtil.getInstance().getResId(
                "string", "tt_ss_user_agreement")), 1);
    }

    private void showUserServiceTerm() {
        EventTracker.onEvent("Light_GAME", "click_button", "phone_privacy", 0, 1L);
        openWebPage(AgreementUrls.getServiceTermUrl(), getString(ResourceUtil.getInstance().getResId("string", "tt_ss_user_service_term")), 1);
    }

    private void loginByCloudMobile() {
        EventTracker.onEvent("Light_GAME", "click_login", "APP_CLOUD_MOBILE");
        openSmsLogin();
    }

    private void loginAsGuest() {
        EventTracker.onEvent("Light_GAME", "click_login", "GUEST");
        autoLoginGuest();
    }

    private void loginByDouyin() {
        EventTracker.onEvent("Light_GAME", "click_login", "DOUYIN_AUTH");
        authWithDouyin();
    }

    private void loginByToutiao() {
        EventTracker.onEvent("Light_GAME", "click_login", "TOUTIAO_AUTH");
        authWithToutiao();
    }

    private void authWithToutiao() {
        // Uses the activity stored in onActivityCreated. On success the auth code goes to
        // loginRequester with LOGIN_TYPE_TT and the reply comes back to handleMsg through handler;
        // with no requester, nothing is sent.
        LoginManager.getInstance().loginWithToutiao(activity, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                if (loginRequester != null) {
                    loginRequester.loginWithAuthCode(
                            handler,
                            authCode,
                            LoginConstants.LoginType.LOGIN_TYPE_TT);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Auth failures show the error right away and report login_fail with tag 1L. They
                // do not pass through handleMsg.
                showError(errorCode, errorMsg);
                EventTracker.onEvent("Light_GAME", "login_fail",
                        "TOUTIAO_AUTH", "manual", errorCode, 1L);
            }
        });
    }

    private void authWithDouyin() {
        // Same flow as authWithToutiao, with LOGIN_TYPE_DY on success and failure tag 2L.
        LoginManager.getInstance().loginWithDouyin(activity, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String authCode) {
                loginRequester.loginWithAuthCode(
                        handler,
                        authCode,
                        LoginConstants.LoginType.LOGIN_TYPE_DY);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                showError(errorCode, errorMsg);
                EventTracker.onEvent("Light_GAME", "login_fail",
                        "DOUYIN_AUTH", "manual", errorCode, 2L);
            }
        });
    }

    private void autoLoginGuest() {
        // The spinner is hidden by handleMsg when case 10 carries a guest result or when case 11
        // arrives.
        showLoading();

        // 读取缓存的游客用户信息
        cachedUserInfo = ThemeConfig.getInstance().getCachedUser(activity);
        // A cached user is refreshed only when it is marked valid, using its stored token and
        // openId. A missing or invalidated cache goes straight to visitorLogin, the same fallback
        // that case 11 takes after marking the cache invalid.
        if (cachedUserInfo != null && cachedUserInfo.valid) {
            // 缓存有效时直接刷新登录
            LightGameLogger.logAutoLoginSelect();
            EventTracker.onEvent("Light_GAME", "new_auto_login", "GUEST");
            LoginRequester.refreshLogin(
                    activity.getApplicationContext(),
                    handler,
                    cachedUserInfo.user.accessToken,
                    cachedUserInfo.user.openId,
                    com.bytedance.applog.a_2.f());
        } else {
            // 否则走游客登录
            LightGameLogger.logVisitorLoginSelect();
            LoginRequester.visitorLogin(activity.getApplicationContext(), handler);
        }
    }

    private void openSmsLogin() {
        // The SMS login screen gets index 1 and the current actionType.
        FragmentRouter.Builder builder = FragmentRouter.create(NormalLoginFragment.class);
        builder.put("index", 1);
        builder.put("action_type", actionType);
        showFragment(builder.build());
    }

    /**
     * login_fail with tag 6L is reported for every code before branching. Code 50000 hands the
     * activity to the real-name check instead of showing an error.
     */
    private void handleLoginResult(com.ss.union.login.sdk.data.LoginResult loginResult) {
        int errorCode = loginResult.errorCode;
        EventTracker.onEvent("Light_GAME", "login_fail", "GUEST", "manual", errorCode, 6L, loginResult.extra);
        if (errorCode == 50000) {
            RealNameManager.getInstance().onActivityLoginCheck(getActivity());
        } else {
            showError(loginResult.errorCode, loginResult.errorMsg);
        }
    }
}
