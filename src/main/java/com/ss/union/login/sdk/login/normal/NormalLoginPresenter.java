/*
 * Presenter behind the phone page: its constructor fetches the account API and sets up the slider
 * captcha, then sendCode turns "area-number" strings into a request whose callbacks drive the
 * view. The callback overrides show the SMS code page, run the slider captcha and then ask the
 * view to resend, or report and show an error. Each of them hides the loading shown before the
 * request. login and bind pass straight to a new LoginRequester. actionType feeds both the SMS
 * page arguments and the numeric code in captcha events.
 */
package com.ss.union.login.sdk.login.normal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.account.a.j;
import com.bytedance.sdk.account.k.a.e_2;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.fragment.LGSmsCodeFragment;
import com.ss.union.login.sdk.module.account.report.TrackingReporter;
import com.ss.union.login.sdk.request.LoginRequester;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.views.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the view and context for its lifetime; every view call comes from the request callbacks
 * below.
 */
public class NormalLoginPresenter implements LoginPresenter {

    private Context context;
    private NormalLoginView view;
    /**
     * Set in init from the application context; sendCode skips the request when it is null.
     */
    j accountApi;
    protected String actionType;
    /**
     * 验证码
     */
    com.bytedance.bdturing.a_2 captchaManager;
    /**
     * 事件上报中的页面参数
     */
    private int pageType = 1;

    /**
     * init runs at once, so the API and captcha manager are ready before the first sendCode.
     */
    public NormalLoginPresenter(Context context, NormalLoginView view, String actionType) {
        this.context = context;
        this.view = view;
        this.actionType = actionType;
        init();
    }

    private void initCaptchaSdk() {
        // Any setup failure is only logged; captchaManager then stays null and the captcha step is
        // skipped.
        try {
            Logger.debug("NormalLoginPresenter", "initSliderVerificationCodeSDK: getAppID ---" + com.bytedance.applog.a_2.c());
            com.bytedance.bdturing.c_2.c_3 builder = new com.bytedance.bdturing.c_2.c_3();
            builder.a(com.bytedance.applog.a_2.c());
            builder.b(GameSdkManager.getInstance().getOption().getAppName());
            builder.c("1.6.8.1");
            builder.d(context.getResources().getConfiguration().locale.getLanguage());
            builder.e(GameSdkManager.getInstance().getOption().getChannel());
            builder.a(com.bytedance.bdturing.c_2.b_2.REGION_CHINA);
            builder.g(com.bytedance.applog.a_2.f());
            builder.f(com.bytedance.applog.a_2.j());
            // The config is built with the application context, and captchaManager is assigned
            // only after every setter succeeded.
            com.bytedance.bdturing.c_2 bdTuringConfig = builder.a(context.getApplicationContext());
            bdTuringConfig.a(1105);
            captchaManager = com.bytedance.bdturing.a_2.d().a(bdTuringConfig);
        } catch (Exception e) {
            Log.e("BdTuringConfig", Log.getStackTraceString(e));
        }
    }

    public void init() {
        accountApi = com.bytedance.sdk.account.f.d_2.b(context.getApplicationContext());
        initCaptchaSdk();
    }

    public void logEvent(String log) {
        LightGameLogger.logInfo("LightGameLog", "fun_account 帐号", log);
    }

    /**
     * "action_type_bind" → 3 and "action_type_switch" → 2; "action_type_login", any other value,
     * null or empty → 1.
     */
    int getActionTypeCode() {
        //登录行为类型 1: 登录 2: 切换账号 3: 绑定
        int actionTypeCode = 1;
        if (!StringUtil.isEmpty(actionType)) {
            switch (actionType) {
                case "action_type_bind":
                    actionTypeCode = 3;
                    break;
                case "action_type_switch":
                    actionTypeCode = 2;
                    break;
                case "action_type_login":
                default:
                    actionTypeCode = 1;
                    break;
            }
        }
        return actionTypeCode;
    }

    @Override
    public void sendCode(String mobile) {
        if (Logger.isDebug()) {
            Log.e("NormalLoginPresenter", "sendCode: mobile--->" + mobile);
        }
        // Loading is shown before the request; each callback override below hides it.
        view.showLoading();
        if (accountApi != null) {
            KeyboardUtils.hideKeyboard(context);
            accountApi.a(mobile, null, 24, new com.bytedance.sdk.account.k.b.a.b_2() {
                public void e(com.bytedance.sdk.account.a.a.d_2<e_2> response) {
                    Log.e("NormalLoginPresenter", "onSuccess: accountAPI.sendCode==");
                    view.hideLoading();
                    EventTracker.onEvent("Light_GAME", "phone_send_message", "success", "phone_page", 0, pageType);
                    // 30 seconds is kept unless response.g is present, then response.g.s replaces
                    // it.
                    int retryTime = 30;
                    if (response != null && response.g != null) {
                        retryTime = response.g.s;
                    }


                    FragmentRouter.Builder builder = FragmentRouter.create(LGSmsCodeFragment.class);
                    // Relies on the "area-number" form from the fragment: "+86-13812345678" gives
                    // mobile "13812345678" and area "+86".
                    builder.put("mobile", mobile.split("-")[1]);
                    builder.put("area", mobile.split("-")[0]);
                    builder.put("retry_time", retryTime);
                    builder.put("current_time", System.currentTimeMillis());
                    builder.put("index", 3);
                    builder.put("action_type", actionType);
                    view.addChildFragment(builder.build());
                    LightGameLogger.logSmsSendCodeSuccess();
                }

                @Override
                public void h(com.bytedance.sdk.account.a.a.b_2 response) {
                    // Casts and forwards to e, so this path also opens the SMS code page.
                    e((com.bytedance.sdk.account.a.a.d_2) response);
                }

                @Override
                public void g(com.bytedance.sdk.account.a.a.d_2<e_2> response) {
                    // This override reports a failure, logs a slider-captcha event and shows the
                    // slider.
                    Log.e("NormalLoginPresenter", "onNeedSecureCaptcha: accountAPI.sendCode needSecureCaptcha=="+ response.c);
                    view.hideLoading();
                    Map<String, String> params = new HashMap<>();
                    params.put("launch_result", "client_fail");
                    params.put("launch_status", "mobile_phone");
                    // A fixed error "3" is reported for this path, unlike the numeric code sent by
                    // the error override.
                    params.put("launch_error", "3");
                    TrackingReporter.reportResult(params);
                    int passportActionType = getActionTypeCode();
                    EventTracker.onEvent("Light_GAME", "verification_code", "new_show_slider_verification_code", 0, passportActionType);
                    // With no captcha manager, the page only hides loading and reports; no resend
                    // follows.
                    if (captchaManager != null) {
                        // The cast needs the presenter's context to be an Activity.
                        captchaManager.a((Activity) context, 2, new com.bytedance.bdturing.d_2() {
                            @Override
                            public void a(int errorCode) {
                                EventTracker.onEvent("Light_GAME", "slide_verification_code_result", "new_slide_verification_code_fail", errorCode, passportActionType);
                                logEvent("showSliderVerification() dialogOnError error:" + errorCode);
                            }

                            @Override
                            public void a(int state, String msg, String token) {
                                logEvent("showSliderVerification() dialogOnResult suc:" + state + ",mobile:" + token);
                                EventTracker.onEvent("Light_GAME", "slide_verification_code_result", "new_slide_verification_code_success", 0, passportActionType);
                                // After the slider, resendSms reaches the view's onResendSms,
                                // which calls onNextClick and so sendCode again.
                                resendSms(null, response.g.k);
                            }
                        });
                    }
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.d_2<e_2> response, int errorCode) {
                    // This override always reports the failure code, then shows an error only when
                    // response and response.g exist.
                    Log.e("NormalLoginPresenter", "onError: accountAPI.sendCode error ="+  errorCode + " msg ="+ (response == null ? null : response.d));
                    view.hideLoading();
                    Map<String, String> params = new HashMap<>();
                    params.put("launch_result", "client_fail");
                    params.put("launch_status", "mobile_phone");
                    params.put("launch_error", errorCode + "");
                    TrackingReporter.reportResult(params);
                    if (response == null || response.g == null) return;
                    String error = response.g.b;
                    int code = response.g.a;
                    // An empty message falls back to the network-error string while keeping
                    // response.g.a as the code.
                    if (TextUtils.isEmpty(error)) {
                        error = ResourceUtil.getInstance().getString("lg_net_work_error");
                    }
                    view.showError(code, error);
                }
            });
        }
    }

    @Override
    public void login(Handler handler, String authCode, LoginConstants.LoginType type) {
        // A non-Activity context gives LoginRequester null; the result reaches the handler.
        new LoginRequester(context instanceof Activity ? (Activity) context : null).loginWithAuthCode(handler, authCode, type);
    }

    @Override
    public void bind(Handler handler, LoginConstants.LoginType type, String appId, String authCode) {
        new LoginRequester(context instanceof Activity ? (Activity) context : null).bind(handler, type, appId, authCode);
    }

    protected void resendSms(String captcha, int captchaType) {
        // The resend click is reported before the view is asked to send again.
        Map<String, String> params = new HashMap<>();
        params.put("launch_click", "resend_sms_verification_code");
        TrackingReporter.reportClick(params);
        view.onResendSms(captcha, captchaType);
    }
}
