/*
 * Runs the SMS-code step of a phone login, account switch or bind: the user types a four-character
 * code, the code is checked, and the SDK server then returns a user. onCreate reads mobile, area,
 * retry timing and action type from the arguments, and onCreateView binds the views.
 * onActivityCreated styles the code box and wires the finish listener, the resend button and the
 * SmsCountDown. A typed code goes through loginBySmsCode and then requestPhoneLogin, or through
 * verifySmsCode for debug numbers. Both paths post message 10 with the reply body, or message 11
 * with a NetworkError, to handler, and handleMsg then reports the result and finishes by
 * actionType.
 */
package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.HttpClient;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.network.NetworkError;
import com.ss.union.gamecommon.network.ResponseCallback;
import com.ss.union.gamecommon.util.ActivityUtils;
import com.ss.union.gamecommon.util.GlobalLayoutHelper;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ScreenUtils;
import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.login.sdk.LoginUrls;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.helper.SmsCountDown;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.account.profile.callback.NickNameCallback;
import com.ss.union.login.sdk.guide.nickname.util.AccountUtil;
import com.ss.union.login.sdk.module.account.report.TrackingReporter;
import com.ss.union.login.sdk.request.LoginParamBuilder;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.debug.DebugCodeChecker;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.realname.RealNameManager;
import com.ss.union.sdk.views.KeyboardUtils;
import com.ss.union.sdk.views.LGFormattedEditText;
import com.ss.union.sdk.views.VerifyCodeEditText;

import app.lg.sdk.core.ui.toast.ToastHelper;
import lg.game.sdk.core.account.data.ThemeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for global layout so that in landscape it can scroll its root up while the soft keyboard
 * covers the code box. It registers on phoneEditText's tree in onActivityCreated and unregisters
 * in onDestroyView.
 */
public class LGSmsCodeFragment extends LGBaseSendCodeFragment implements GlobalLayoutHelper.GlobalLayoutListener {
    private static final String TAG = "LGSmsCodeFragment";
    private LinearLayout smsCodeLayout;
    private TextView resendButton;
    private VerifyCodeEditText codeEditText;
    /**
     * Dial prefix from the arguments. It is joined to mobile with a dash for the accountApi calls,
     * and any value other than "+86" gives phoneEditText another format style.
     */
    private String area;
    private View rootView;
    private ImageView logoImage;
    /**
     * Created in onActivityCreated from currentTime and retryTime. Each successful send restarts
     * it, and it is paused and resumed with the fragment; its ticks drive the resend button's
     * label, colour and enabled state.
     */
    private SmsCountDown mCountDown;
    /**
     * Taken from the "retry_time" argument, -1 when the key is missing, and passed with
     * currentTime to SmsCountDown.
     */
    private int retryTime;
    private long currentTime;
    /**
     * Starts at 1 and is replaced in onCreate by getSendCount(). It is sent as the last value of
     * the send_message event and of the slider-shown event.
     */
    int sendTimes = 1;
    private TextView logoTitle;
    private TextView noLogoTitle;
    private LGFormattedEditText phoneEditText;

    /**
     * Step after the code check passes. It posts the login request with type BIND when binding and
     * NORMAL otherwise. ServerCallback turns the reply into message 10 (raw body) or 11
     * (NetworkError) on handler, so the result is handled in handleMsg and not inside the network
     * callback. An exception while building or sending is only printed, and the loading view stays
     * shown.
     */
    private void requestPhoneLogin() {
        try {
            List<NameValuePair> params = LoginParamBuilder.build(
                    "action_type_bind".equals(actionType) ? "BIND" : "NORMAL",
                    LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE);
            HttpClient.getInstance().request(LoginUrls.PHONE_LOGIN_URL, params, new ServerCallback() {
                @Override
                public void onSuccess(String data) {
                    Message message = Message.obtain();
                    message.what = 10;
                    message.obj = data;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(NetworkError error) {
                    Message message = Message.obtain();
                    message.what = 11;
                    message.obj = error;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a fresh code for the same mobile and empties the code box, so input typed for the
     * old code is discarded.
     */
    private void resendCode() {
        sendSmsCode(mobile);
        if(codeEditText != null) {
            codeEditText.clearInput();
        }
        LightGameLogger.logSmsSendCode();
    }

    private boolean isPortrait(){
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected ViewGroup getContainer() {
        return smsCodeLayout;
    }

    /**
     * Returns true on every call after logging. It does not pop the fragment itself; popping is
     * done by onNavigateBack.
     */
    @Override
    public boolean onBackPressed() {
        Log.e(TAG, "onBackPressed: 验证码");
        return true;
    }


    /**
     * Handles the two messages posted by the ServerCallbacks: 10 with the reply body and 11 with a
     * NetworkError. It returns early when the fragment has no activity, because the bind paths use
     * the activity to set a result and finish. Loading is hidden for any message that gets this
     * far.
     */
    @Override
    public void handleMsg(Message message) {
        if (getActivity() == null) {
            return;
        }
        final Activity activity = getActivity();
        hideLoading();
        switch (message.what) {
            case 10:
                final String data = (String) message.obj;
                User user = null;
                // An empty body, or a body that fails to parse, leaves user null. The result is
                // still reported as client_success, and the null user is passed on to finishLogin
                // or completeBind.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        JSONObject userJson = dataObject.optJSONObject("data");
                        user = User.fromJson(userJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Map<String, String> loginOperation = new HashMap<>();
                loginOperation.put("launch_result", "client_success");
                // launch_status is added only when the reply carries a login type; that type is
                // lower-cased before it is mapped to a label.
                if (user != null && user.loginType != null) {
                    String label = TrackingReporter.mapLoginStatus(user.loginType.toLowerCase());
                    loginOperation.put("launch_status", label);
                }
                TrackingReporter.reportResult(loginOperation);

                // Branches on the actionType taken from the arguments. Switch and login finish
                // with different source names, and bind returns the user to the calling activity.
                // Any other value reports success and does nothing further.
                if ("action_type_switch".equals(actionType)) {
                    EventTracker.onEvent("Light_GAME", "switch_success", LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue());
                    finishLogin(user, "switch_account");
                } else if ("action_type_login".equals(actionType)) {
                    EventTracker.onEvent("Light_GAME", "login_success", LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue(), "manual");
                    finishLogin(user, "login");
                } else if ("action_type_bind".equals(actionType)) {
                    EventTracker.onEvent("Light_GAME", "bind_success", LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue(), 0, 0L);
                    completeBind(activity, user);
                }
                break;
            case 11:
                final NetworkError error = (NetworkError) message.obj;
                Map<String, String> loginError = new HashMap<>();
                loginError.put("launch_result", "client_fail");
                loginError.put("launch_status", "mobile_phone");
                // The error code becomes text, so code 1004 is reported as "1004".
                loginError.put("launch_error", error.getCode() + "");
                TrackingReporter.reportResult(loginError);

                // A bind failure ends the activity with RESULT_OK and puts the error in the
                // extras, so the caller must read error_code and error_msg and not the result
                // code. Switch and login failures stay on the page and show the error.
                if ("action_type_bind".equals(actionType)) {
                    reportBindResult("bind_fail", error.getCode(), LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE, 6L);
                    Intent intent = new Intent();
                    intent.putExtra("error_code", error.getCode());
                    intent.putExtra("error_msg", error.getMessage());
                    intent.putExtra("result_code", "visitor_bind");
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    if ("action_type_switch".equals(actionType)) {
                        EventTracker.onEvent("Light_GAME", "switch_fail", LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue(), error.getCode(), 6L);
                    } else if ("action_type_login".equals(actionType)) {
                        EventTracker.onEvent("Light_GAME", "login_fail", LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue(), "manual", error.getCode(), 6L);
                    }
                    showError(error.getCode(), error.getMessage());
                    LightGameLogger.printInfo("LightGameLog", "handleMsg() login fail, error:" + error.getCode() + ",msg:" + error.getMessage());
                }
                break;
        }
    }

    /**
     * Pops the top entry of the activity's back stack; when the stack is empty, nothing happens.
     */
    protected void popLastFragment() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The keyboard is hidden first, and the code box asks for input focus again further down.
        KeyboardUtils.hideKeyboard(getContext());
        super.onActivityCreated(savedInstanceState);
        // Added here and removed in onDestroyView, so the listener lasts as long as the view.
        phoneEditText.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Only area "+86" keeps the field's default format. Any other area, including an empty
        // one, gets the fixed style below.
        if (!TextUtils.equals("+86", area)) {
            phoneEditText.setFormatStyle("333333333333333333");
        }

        // Shows the number the code was sent to; this is skipped when the argument was missing or
        // empty.
        if (!StringUtil.isEmpty(mobile)) {
            phoneEditText.setText(mobile);
        }
        VerifyCodeEditText.Style style = new VerifyCodeEditText.Style();
        style.setCursorVisible(true);
        style.setMaskEnabled(true);
        style.setLineColor(ActivityUtils.getColor(getActivity(), ResourceUtil.getInstance().getResId("color", "yellow_line")));
        style.setTextSize(24);
        style.setTextColor(Color.parseColor("#ff333333"));
        style.setBoxColor(Color.parseColor("#FFE5E5E5"));
        style.setFocusedLineColor(Color.parseColor("#FFFFCA00"));
        style.setTipTextSize(13);
        style.setCodeLength(4);
        style.setLineSpacing(0);
        style.setLineWidth(2);
        style.setErrorColor(ActivityUtils.getColor(getActivity(), ResourceUtil.getInstance().getResId("color", "tips_red")));
        codeEditText.setStyle(style);
        codeEditText.setOnTextFinishListener(new VerifyCodeEditText.OnTextFinishListener() {
            @Override
            public void onTextFinish(String text) {
                // Numbers that DebugCodeChecker accepts take the debug path. A code that passes
                // isValidDebugCode goes to verifySmsCode; any other code only shows a toast and
                // sends nothing. All other numbers go through loginBySmsCode.
                if (DebugCodeChecker.isValidDebugPrefix(mobile)) {
                    if (DebugCodeChecker.isValidDebugCode(text)) {
                        verifySmsCode(text);
                        KeyboardUtils.hideKeyboard(getActivity(), codeEditText);
                    } else {
                        ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_virtual_sms_code_error"));
                    }
                } else {
                    // 校验短信验证码
                    loginBySmsCode(text);
                    // The keyboard is hidden only after a request starts. On the rejected debug
                    // code it stays up, so the user can type again.
                    KeyboardUtils.hideKeyboard(getActivity(), codeEditText);
                }
            }
        });
        codeEditText.requestInputFocus();
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> launchClick = new HashMap<>();
                launchClick.put("launch_click", "resend_sms_verification_code");
                TrackingReporter.reportClick(launchClick);
                resendCode();
            }
        });
        // currentTime and retryTime from the arguments seed the countdown. While secondsLeft is
        // above zero, the button is disabled, greyed out and shows a label with the seconds; at
        // zero or below it gets a fixed label and the resend colour, loses its background and is
        // enabled again.
        mCountDown = new SmsCountDown(currentTime, retryTime, new SmsCountDown.TickListener() {
            @Override
            public void onTick(long secondsLeft) {
                // For example, 42 seconds left formats lg_resend_info_time with 42 and keeps the
                // button disabled.
                if (secondsLeft > 0) {
                    resendButton.setText(getString(ResourceUtil.getInstance().getResId("string", "lg_resend_info_time"),
                            secondsLeft));
                    resendButton.setEnabled(false);
                    resendButton.setTextColor(ActivityUtils.getColor(getActivity(),
                            ResourceUtil.getInstance().getResId("color", "gray_transparent")));
                } else {
                    resendButton.setText("重新发送");
                    resendButton.setTextColor(ActivityUtils.getColor(getActivity(),
                            ResourceUtil.getInstance().getResId("color", "lg_sms_captcha_code_resend")));
                    resendButton.setBackground(null);
                    resendButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Reads the arguments before any view exists. Missing keys fall back to an empty mobile and
     * area, retry_time -1, current_time 0 and a login action. With no bundle at all, none of these
     * fields is set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LightGameLogger.logSmsVerifyPage();
        Bundle args = getArguments();
        if (args != null) {
            mobile = args.getString("mobile", "");
            area = args.getString("area", "");
            retryTime = args.getInt("retry_time", -1);
            currentTime = args.getLong("current_time", 0);
            actionType = args.getString("action_type", "action_type_login");
        }

        // The count comes from the base class and replaces the initial 1 before any event uses it.
        sendTimes = getSendCount();

        Map<String, String> launchShow = new HashMap<>();
        launchShow.put("launch_show", "show_sms_verification_code_window");
        TrackingReporter.reportShow(launchShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is found by resource type and name through ResourceUtil and kept in a field
        // for the lifecycle methods that run later.
        rootView = inflater.inflate(ResourceUtil.getInstance().getResId("layout", "lg_fragment_sms_captcha"), container, false);
        phoneEditText = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_send_code_phone"));
        resendButton = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_sms_code_resend_btn"));
        codeEditText = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "sms_code_et"));
        smsCodeLayout = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "ll_sms_code"));
        logoImage = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_head_logo"));
        logoTitle = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_fragment_sms_captcha_logo_title"));
        noLogoTitle = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_fragment_sms_captcha_no_logo_title"));
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        phoneEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if(getActivity() == null) {
            return;
        }

        if(isPortrait()){
            return;
        }

        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        if(KeyboardUtils.isKeyboardShown(getActivity())){
            if(rootView.getScrollY() < ScreenUtils.dpToPx(getActivity(), 100)/2){
                rootView.scrollBy(0, ScreenUtils.dpToPx(getActivity(), 100));
            }
        }else {
            rootView.scrollTo(0,0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // mCountDown is null until onActivityCreated creates it, so both the pause and the resume
        // are guarded.
        if (mCountDown != null) {
            mCountDown.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCountDown != null) {
            mCountDown.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the logo and layout fields are already set when the theme's
        // logo flag is applied.
        updateLayoutForLogoVisibility(ThemeConfig.getInstance().isLogoVisible());
    }

    private void trackBackClick() {
        Map<String, String> launchClick = new HashMap<>();
        launchClick.put("launch_click", "verification_code_back_button");
        TrackingReporter.reportClick(launchClick);
    }


    /**
     * Verifies the typed code through accountApi and sends the phone as area, a dash, then mobile:
     * area "+86" and mobile "123" give "+86-123". The ticket is always null. On success the login
     * request is made by requestPhoneLogin, and loading stays shown until handleMsg runs.
     */
    private void loginBySmsCode(String smsCode) {
        showLoading();
        String ticket = null;
        Logger.debug(TAG, "invokeLoginMethod: " + area + "-" + mobile);
        accountApi.a(area + "-" + mobile, smsCode, ticket, new com.bytedance.sdk.account.k.b.a.a_2() {
            @Override
            public void h(com.bytedance.sdk.account.a.a.b_2 apiResponse) {
                // h casts the generic response and passes it to e. e ignores the response and only
                // starts requestPhoneLogin.
                e((com.bytedance.sdk.account.a.a.d_2) apiResponse);
            }

            public void e(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.k.a.d_2> response) {
                requestPhoneLogin();
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.k.a.d_2> apiResponse, int code) {
                // Hides loading and reports client_fail with the code when actionType is set. It
                // then clears the code box so the user can type again, and shows the error with
                // apiResponse.d as the message.
                hideLoading();
                if(actionType != null) {
                    Map<String, String> loginError = new HashMap<>();
                    loginError.put("launch_result", "client_fail");
                    loginError.put("launch_status", "mobile_phone");
                    loginError.put("launch_error", "" + code);
                    TrackingReporter.reportResult(loginError);
                }

                if(codeEditText != null) {
                    codeEditText.clearInput();
                }
                // 带验证码登录失败
                showError(code, apiResponse.d);
                logDebug("sms login, get ticket fail, errorCode:" + code + ",msg:" + apiResponse.d);
            }
        });

        // Logged as soon as the request starts, before any reply arrives.
        LightGameLogger.logSmsStartVerify();
    }



    /**
     * Debug path with no separate code check. It sends app_id, device_id, telephone and code
     * straight to DEBUG_SMS_LOGIN_URL, and for a bind it adds open_id, token and type BIND from
     * ThemeConfig. The reply goes through the same messages 10 and 11 as requestPhoneLogin, so
     * handleMsg treats both paths alike.
     */
    private void verifySmsCode(String smsCode) {
        showLoading();
        List<NameValuePair> loginParams = new ArrayList<>();
        loginParams.add(new NameValuePair("app_id", GameSdkManager.getInstance().getAppId()));
        loginParams.add(new NameValuePair("device_id", com.bytedance.applog.a_2.f()));
        if ("action_type_bind".equals(actionType)) {
            loginParams.add(new NameValuePair("open_id", ThemeConfig.getInstance().getOpenId()));
            loginParams.add(new NameValuePair("token", ThemeConfig.getInstance().getLoginToken()));
            loginParams.add(new NameValuePair("type", "BIND"));
        }
        // Unlike the accountApi calls, this sends the number without the area prefix.
        loginParams.add(new NameValuePair("telephone", mobile));
        loginParams.add(new NameValuePair("code", smsCode));
        try {
            HttpClient.getInstance().request(LoginUrls.DEBUG_SMS_LOGIN_URL,
                    loginParams,
                    new ServerCallback() {
                        @Override
                        public void onSuccess(String data) {
                            Message message = Message.obtain();
                            message.what = 10;
                            message.obj = data;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onError(NetworkError error) {
                            Message message = Message.obtain();
                            message.what = 11;
                            message.obj = error;
                            handler.sendMessage(message);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        LightGameLogger.logSmsStartVerify();
    }


    /**
     * Called from onViewCreated with the theme's logo flag, and does nothing when logoImage or
     * rootView is null. A visible logo only makes logoImage visible. A hidden logo removes it,
     * tightens the title, code layout, code_frame and code box margins, and swaps the logo title
     * for noLogoTitle.
     */
    private void updateLayoutForLogoVisibility(boolean isLogoVisible) {
        // 隐藏logo时调整布局
        if(logoImage != null && rootView != null) {
            logoImage.setVisibility(isLogoVisible ? View.VISIBLE : View.GONE);
            if (!isLogoVisible) {
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.topMargin = ScreenUtils.dpToPx(getContext(), 25);
                titleParams.leftMargin = ScreenUtils.dpToPx(getContext(), 21);
                titleView.setLayoutParams(titleParams);

                FrameLayout.LayoutParams smsCodeParams = (FrameLayout.LayoutParams) smsCodeLayout.getLayoutParams();
                smsCodeParams.topMargin = 0;
                smsCodeLayout.setLayoutParams(smsCodeParams);
                // Only the bottom padding changes; the other three sides keep their current
                // values.
                smsCodeLayout.setPadding(smsCodeLayout.getPaddingLeft(),
                        smsCodeLayout.getPaddingTop(),
                        smsCodeLayout.getPaddingRight(),
                        ScreenUtils.dpToPx(getContext(), 104));
                View codeFrame = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "code_frame"));

                ViewGroup.MarginLayoutParams codeFrameParams = (ViewGroup.MarginLayoutParams) codeFrame.getLayoutParams();
                codeFrameParams.topMargin = ScreenUtils.dpToPx(getContext(), 15);
                codeFrame.setLayoutParams(codeFrameParams);

                ViewGroup.MarginLayoutParams codeEditTextParams = (ViewGroup.MarginLayoutParams) codeEditText.getLayoutParams();
                codeEditTextParams.topMargin = ScreenUtils.dpToPx(getContext(), 22);
                codeEditText.setLayoutParams(codeEditTextParams);
                // INVISIBLE rather than GONE, so the logo title still takes up its space in the
                // layout.
                logoTitle.setVisibility(View.INVISIBLE);
                noLogoTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNavigateBack() {
        // The keyboard is hidden before the pop so it does not stay up over the previous fragment,
        // and the back click is reported afterwards.
        KeyboardUtils.hideKeyboard(getContext());
        popLastFragment();
        trackBackClick();
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号
     */
    void sendSmsCode(String mobile) {
        // When accountApi is null, nothing happens: the countdown does not restart and no event
        // fires.
        if (null != accountApi) {
            // Uses the same area-dash-mobile form as loginBySmsCode, with null as the second
            // argument.
            accountApi.a(area + "-" + mobile, null, 24, new com.bytedance.sdk.account.k.b.a.b_2() {
                @Override
                public void h(com.bytedance.sdk.account.a.a.b_2 apiResponse) {
                    e((com.bytedance.sdk.account.a.a.d_2) apiResponse);
                }

                public void e(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.k.a.e_2> response) {
                    // Restarts the countdown from the current time using a value from the
                    // response, so the resend button is disabled again. mCountDown is created in
                    // onActivityCreated, in the same method that gives the resend button its
                    // listener.
                    mCountDown.start(System.currentTimeMillis(), response.g.s);
                    EventTracker.onEvent("Light_GAME", "send_message", "success",
                            "sms_code_page", 0, sendTimes);
                }

                @Override
                public void a(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.k.a.e_2> apiResponse, int error) {
                    Map<String, String> loginError = new HashMap<>();
                    loginError.put("launch_result", "client_fail");
                    loginError.put("launch_status", "mobile_phone");
                    loginError.put("launch_error", error + "");
                    TrackingReporter.reportResult(loginError);

                    if (apiResponse != null && apiResponse.g != null) {
                        showError(apiResponse.g.a, apiResponse.g.b);
                    }
                }

                @Override
                public void g(com.bytedance.sdk.account.a.a.d_2<com.bytedance.sdk.account.k.a.e_2> response) {
                    Map<String, String> loginError = new HashMap<>();
                    loginError.put("launch_result", "client_fail");
                    loginError.put("launch_status", "mobile_phone");
                    loginError.put("launch_error", "3");
                    TrackingReporter.reportResult(loginError);

                    EventTracker.onEvent("Light_GAME", "verification_code",
                            "new_show_slider_verification_code", 0, sendTimes);
                    final int finalTimes = getSendCount();
                    if (captchaHelper != null) {
                        captchaHelper.a(LGSmsCodeFragment.this.getActivity(), 2, new com.bytedance.bdturing.d_2() {
                            @Override
                            public void a(int errorCode) {
                                EventTracker.onEvent("Light_GAME", "slide_verification_code_result",
                                        "new_slide_verification_code_fail", errorCode, finalTimes);
                                logDebug("showSliderVerification() dialogOnError error:" + errorCode);
                            }

                            @Override
                            public void a(int state, String msg, String token) {
                                logDebug("showSliderVerification() dialogOnResult suc:" + state + ",mobile:" + token);
                                EventTracker.onEvent("Light_GAME", "slide_verification_code_result",
                                        "new_slide_verification_code_success", 0, finalTimes);
                                // After the slider succeeds, onSliderPassed is called with
                                // null as its first argument and a field of the send response as
                                // its second.
                                onSliderPassed(null, response.g.k);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onSliderPassed(String mobile, int captchaType) {
        sendSmsCode(this.mobile);
        LightGameLogger.logSmsCaptchaVerified();
    }

    @Override
    protected void onPostCreate() {
    }

    /**
     * The SDK server's reply to the login request: its body, or (for a reply with an error) the
     * error code and message.
     */
    private abstract static class ServerCallback implements ResponseCallback {
        public abstract void onSuccess(String data);

        public abstract void onError(NetworkError error);

        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (!"success".equals(json.optString("message"))) {
                    JSONObject data = json.optJSONObject("data");
                    onError(new NetworkError(data == null ? json.optInt("status", -1) : data.optInt("error_code", -1),
                            data == null ? "" : data.optString("error_msg")));
                    return;
                }
            } catch (JSONException e) {
                onError(new NetworkError(-1, String.valueOf(e.getMessage())));
                return;
            }
            // Only a passing reply gets here, and onSuccess receives the raw string, not the
            // parsed object.
            onSuccess(response);
        }

        @Override
        public void onFailure(NetworkError e) {
            // Transport failures go straight to onError, so subclasses see a single error path.
            onError(e);
        }
    }

    /**
     * Saves the user to ThemeConfig with true, then lets RealNameManager check the user with
     * extras that match the intent. When that check returns true, nothing more happens here.
     * Otherwise, a user who needs a nickname gets the nickname page, and the activity finishes
     * with the success intent only when that page completes. Any other user finishes the activity
     * at once with RESULT_OK.
     */
    private void completeBind(final Activity activity, User user) {
        final Intent intent = new Intent();
        intent.putExtra("error_code", 0);
        intent.putExtra("error_msg", "成功");
        intent.putExtra("result_code", "visitor_bind");
        intent.putExtra("success", true);
        intent.putExtra("user", user);
        ThemeConfig.getInstance().saveUser(user, true);
        Bundle extras = new Bundle();
        extras.putString("result_code", "visitor_bind");
        extras.putInt("error_code", 0);
        extras.putString("error_msg", "成功");
        if (!RealNameManager.getInstance().checkAntiAddiAndShow(activity, user, extras, true)) {
            if (AccountUtil.needSetNickName(user)) {
                // intent is final so that this callback can set it as the result later, after
                // closeLoginPage has already run.
                OperationDispatch.showUpdateNickName(activity, "visitor_bind", new NickNameCallback() {
                    @Override
                    public void onComplete() {
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
                // 关闭登录页
                closeLoginPage();
            } else {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
