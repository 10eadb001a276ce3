/*
 * Phone-number entry page for signing in, switching or binding an account, with guest and Douyin
 * shortcuts whose handling subclasses supply. The user picks an area code in a separate picker
 * fragment, which hands the choice back through onResult. Each edit of the number re-runs
 * validation to enable or disable the next button. That button, or the keyboard Done key, strips
 * spaces, validates again and passes "areaCode-number" to the presenter's sendCode. The presenter,
 * built in onCreate with the same actionType, calls back through the NormalLoginView methods to
 * show loading, errors and the SMS code page. actionType also picks the event names the tracking
 * helpers send, and handleMsg passes every message to reportLaunchResult.
 */
package com.ss.union.login.sdk.login.normal;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ss.union.gamecommon.util.FragmentUtil;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.PhoneUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ScreenUtils;
import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.fragment.AbsMobileContainerFragment;
import com.ss.union.login.sdk.fragment.LGSmsCodeFragment;
import com.ss.union.login.sdk.login.area.AreaSelectFragment;
import com.ss.union.login.sdk.login.area.AreaSelectListener;
import com.ss.union.login.sdk.model.AreaInfo;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.result.DouyinLoginResult;
import com.ss.union.login.sdk.result.GuestLoginResult;
import com.ss.union.login.sdk.result.PhoneLoginResult;
import com.ss.union.login.sdk.result.ThirdPartyLoginResult;
import com.ss.union.login.sdk.module.account.report.TrackingReporter;
import com.ss.union.sdk.debug.DebugCodeChecker;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.views.KeyboardUtils;
import com.ss.union.sdk.views.LGFormattedEditText;

import app.lg.sdk.core.ui.toast.ToastHelper;
import lg.game.sdk.core.account.data.ThemeConfig;
import light.game.base.common.view.helper.ViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base: subclasses give the title and react to guest and Douyin clicks, while this class
 * owns phone entry, area choice, the landscape keyboard shift and event reporting. The view fields
 * below are null until initViews assigns them.
 */
public abstract class NormalBaseFragment extends AbsMobileContainerFragment implements AreaSelectListener, NormalLoginView {
    protected LoginPresenter presenter;
    protected RelativeLayout phoneContainer;
    protected View thirdTitleContainer;
    protected View thirdContainer;

    protected LGFormattedEditText phoneInput;
    /**
     * 区号视图
     */
    protected TextView areaCodeText;
    protected View clearPhoneView;
    /**
     * Set only when the area picker opens and cleared in onHiddenChanged, so the keyboard is
     * reopened once, and only if it was showing before the picker covered this page.
     */
    private boolean keyboardWasVisible;
    protected TextView nextButton;
    /**
     * 选择区号视图
     */
    protected View phoneSelectView;
    /**
     * 游客登录
     */
    protected View visitorView;
    /**
     * 抖音登录
     */
    protected View douyinView;

    /**
     * 选择的区号
     */
    private AreaInfo selectedArea;

    /**
     * Enabled gets black text and disabled gets white, so this must run after every setEnabled on
     * nextButton, as updateNextButtonState does.
     */
    private void updateNextButtonTextColor() {
        if (nextButton.isEnabled()) {
            nextButton.setTextColor(Color.parseColor("#000000"));
        } else {
            nextButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 构建国际区号列表
     */
    private ArrayList<AreaInfo> buildAreaList() {
        // Four fixed entries, each a string-resource label paired with its dialing code; the
        // picker gets a fresh list on each open.
        ArrayList<AreaInfo> areaList = new ArrayList<>();
        areaList.add(new AreaInfo(getStringByName("lg_login_area_china"), "+86"));
        areaList.add(new AreaInfo(getStringByName("lg_login_area_taiwan"), "+886"));
        areaList.add(new AreaInfo(getStringByName("lg_login_area_hongkong"), "+852"));
        areaList.add(new AreaInfo(getStringByName("lg_login_area_aomen"), "+853"));
        return areaList;
    }

    /**
     * 显示选择区号的页面
     */
    private void showAreaSelect() {

        // This page is hidden rather than removed, so its typed state survives. The picker is
        // added into fragment_container and gets this as its listener, which is how onResult later
        // brings the page back.
        FragmentUtil.hideFragment(this);
        AreaSelectFragment areaSelectFragment = AreaSelectFragment.newInstance(getTitleText(), buildAreaList(), showBackButton);

        FragmentManager fm = getFragmentManager();
        FragmentUtil.addFragment(fm, areaSelectFragment, ResourceUtil.getInstance().getIdentifier("id", "fragment_container"));
        areaSelectFragment.setAreaSelectListener(this);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 点击游客账号登录按钮
     */
    protected abstract void onGuestLoginClick();

    /**
     * 点击抖音登录按钮
     */
    protected abstract void onDouyinLoginClick();

    /**
     * 获取布局名称
     */
    @Override
    protected String getLayoutName() {
        // The layout resource is looked up by this name; subclasses may override it, but initViews
        // expects every view id it finds.
        return "lg_tt_ss_login_otherway";
    }

    /**
     * 获取标题文案
     */
    protected abstract String getTitleText();

    /**
     * 点击手机登录页返回按钮时上报
     */
    private void reportPhoneBackClick() {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("launch_click", "phone_back_button");
        //上报点击事件
        TrackingReporter.reportClick(extraParams);
    }

    /**
     * 当选择"游客登录"时上报
     */
    private void reportGuestLoginClick() {
        // When actionType matches none of the three values, eventType stays empty and the event is
        // still sent with an empty type.
        String eventType = "";
        //当从"登录弹窗-其余登录方式页"页面选择"游客登录",上报
        if (TextUtils.equals(actionType, "action_type_login")) {
            eventType = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            eventType = "guest_binding_login";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            eventType = "scene_switch_account_login";
        }
        trackEventWithValue("login_other_account", eventType, "guest");
    }

    /**
     * 当"手机页/更多登录页选择抖音登录"时上报
     */
    private void reportDouyinLoginClick() {
        String eventType = "";
        //当从"登录弹窗-其余登录方式页"页面选择"抖音登录",上报
        if (TextUtils.equals(actionType, "action_type_login")) {
            eventType = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            eventType = "guest_binding_login";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            eventType = "scene_switch_account_login";
        }
        trackEventWithValue("login_other_account", eventType, "douyin");
    }

    /**
     * 当"手机登录页关闭指定按钮"时上报
     */
    private void reportCloseClick() {
        //当从"登录弹窗-其余登录方式页"页面关闭时,上报
        String eventType = "";
        // Same actionType mapping as the login-click reports, but with close-window event names;
        // an unmatched type sends an empty name.
        if (TextUtils.equals(actionType, "action_type_login")) {
            eventType = "login_box_close_window";
        } else if (TextUtils.equals(actionType, "action_type_bind")) {
            eventType = "guest_binding_close_window";
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            eventType = "scene_switch_account_close_window";
        }
        trackEvent("click_close_button", eventType);
    }


    @Override
    public void handleClick(View child) {
        super.handleClick(child);
        // The keyboard state is read before hiding it, because after hideKeyboard it would always
        // read as hidden and the picker's return could not restore it.
        if (child == phoneSelectView) {
            keyboardWasVisible = KeyboardUtils.isKeyboardShown(this.getActivity());
            KeyboardUtils.hideKeyboard(child.getContext());
            showAreaSelect();
        } else if (child == visitorView) {
            reportGuestLoginClick();
            onGuestLoginClick();
        } else if (child == douyinView) {
            reportDouyinLoginClick();
            onDouyinLoginClick();
        } else if (child == nextButton) {
            onNextClick();
        }
    }

    @Override
    public void onChildFragmentAttached(Fragment fragment) {
        super.onChildFragmentAttached(fragment);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Runs after the superclass has handled the message; reportLaunchResult itself ignores
        // messages other than 10 and 11 and those with a null obj.
        reportLaunchResult(msg);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Views are found by resource name; clickable ones take this fragment as listener, so
        // their clicks reach handleClick and are told apart by reference there.
        this.areaCodeText = (TextView) findView("lg_tv_phone_area");
        ViewWrapper selectView = findViewWrapper("lg_btn_input_phone_select");
        selectView.setOnClickListener(this);
        this.phoneSelectView = selectView.getView();
        ViewWrapper visitorViewWrapper = findViewWrapper("lg_login_visitor_view");
        visitorViewWrapper.setOnClickListener(this);
        this.visitorView = visitorViewWrapper.getView();
        ViewWrapper douyinViewWrapper = findViewWrapper("lg_login_dy_view");
        douyinViewWrapper.setOnClickListener(this);
        this.douyinView = douyinViewWrapper.getView();
        ViewWrapper buttonWrapper = findViewWrapper("lg_btn_next");
        buttonWrapper.setOnClickListener(this);
        this.nextButton = (TextView) buttonWrapper.getView();
        ViewWrapper inputWrapper = findViewWrapper("lg_et_input_phone");
        inputWrapper.setOnClickListener(this);
        this.phoneInput = (LGFormattedEditText) inputWrapper.getView();
        ViewWrapper clearWrapper = findViewWrapper("lg_slice_iv");
        clearWrapper.setOnClickListener(this);
        this.clearPhoneView = clearWrapper.getView();
        phoneContainer = (RelativeLayout) findView("lg_tt_ss_login_phone_container");
        thirdTitleContainer = findView("lg_tt_ss_login_third_title_container");
        thirdContainer = findView("lg_tt_ss_login_third_container");
        // titleView may be absent in the layout, hence the null check.
        if (titleView != null) {
            titleView.setText(getTitleText());
        }

        //非新样式时调整各容器的边距
        if (!ThemeConfig.getInstance().isNewStyle()) {
            /**
             * 手机号容器
             */
            {
                // Each cast assumes the container's parent type in the layout; a different parent
                // would throw ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) phoneContainer.getLayoutParams();
                // dp values are converted to pixels and rounded. For example, 1dp at density
                // 2.75 gives 2.75px, stored as 3.
                params.topMargin = ScreenUtils.dpToPx(getContext(), 1);
                phoneContainer.setLayoutParams(params);
            }

            /**
             * 三方位标题容器
             */
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) thirdTitleContainer.getLayoutParams();
                // 23dp becomes about 63px at density 2.75, rounded as in the note above.
                params.topMargin = ScreenUtils.dpToPx(getContext(), 23);
                thirdTitleContainer.setLayoutParams(params);
            }
            /**
             * 三方位容器
             */
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) thirdContainer.getLayoutParams();
                params.topMargin = ScreenUtils.dpToPx(getContext(), 11);
                thirdContainer.setLayoutParams(params);
            }
            {
                //隐私协议容器
                View view = findView("lg_tt_ss_login_phone_privacy_container");
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                params.topMargin = ScreenUtils.dpToPx(getContext(), 11);
                // Only this container gets both a top and a bottom margin in the older style.
                params.bottomMargin = ScreenUtils.dpToPx(getContext(), 26);
                view.setLayoutParams(params);
            }
        }
        // Must run last, because initPhoneInput uses phoneInput, clearPhoneView and nextButton,
        // all assigned above.
        initPhoneInput();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists; setPresenter can later replace it.
        presenter = new NormalLoginPresenter(getContext(), this, actionType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the layout listener added in initPhoneInput; the null check covers a view that
        // was never built.
        if (phoneInput != null) {
            phoneInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The shift applies only while attached, in landscape, and while this page is visible, not
        // while covered by the area picker.
        if (this.getActivity() == null) {
            return;
        }

        if (isPortrait()) {
            return;
        }

        if (isHidden()) {
            return;
        }

        Rect r = new Rect();
        this.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // With the keyboard up, the page scrolls up by 85dp once: at density 2, 85dp is 170px and
        // the limit is 85px, so scrollY goes 0→170 and later layout passes (170 ≥ 85) add nothing.
        if (KeyboardUtils.isKeyboardShown(getActivity())) {
            //打开软键盘,开始上移
            if (rootView.getScrollY() < ScreenUtils.dpToPx(getActivity(), 85f) / 2) {
                rootView.scrollBy(0, ScreenUtils.dpToPx(getActivity(), 85f));
            }

        } else {
            //关闭软键盘,开始下移
            rootView.scrollTo(0, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires when the page is shown again after the area picker; the flag is cleared first so
        // later show events don't reopen the keyboard.
        if (!hidden && this.keyboardWasVisible) {
            // 从区号选择页返回时重新打开键盘
            this.keyboardWasVisible = false;
            KeyboardUtils.showKeyboard(phoneInput);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // 重置光标位置到末尾
        phoneInput.setSelection(phoneInput.getText().length());
    }

    @Override
    protected void onBeforeClose() {
        // Reports before closing, with an event name picked from actionType.
        reportCloseClick();
    }

    @Override
    protected void goBack() {
        super.goBack();
        // The back-click event is sent after the superclass back action.
        reportPhoneBackClick();
    }

    /**
     * Also called by the Done key and onResendSms, so every send path validates the same way.
     */
    protected void onNextClick() {
        // The formatted field shows spaces, so "138 1234 5678" becomes "13812345678" before any
        // check.
        String mobile = phoneInput.getText().toString().replace(" ", "");
        // A number passing the debug-prefix check skips validation and sendCode and opens the SMS
        // code page at once with a 30-second retry.
        if (DebugCodeChecker.isValidDebugPrefix(mobile)) {
            phoneInput.clearFocus();
            FragmentRouter.Builder builder = FragmentRouter.create(LGSmsCodeFragment.class);
            builder.put("mobile", mobile);
            builder.put("retry_time", 30);
            builder.put("current_time", System.currentTimeMillis());
            builder.put("index", 3);
            builder.put("action_type", this.actionType);
            addChildFragment(builder.build());
            return;
        }
        // An invalid number is only logged: no request, no next-step event, no message to the
        // user.
        if (!PhoneUtil.isPhoneValid(this.selectedArea, mobile)) {
            Logger.debug("NormalBaseFragment", "disallow send sms phone : " + mobile);
            return;
        }
        // Reformatting happens only for areas that need it; other numbers go out as stripped.
        String phone = (PhoneUtil.needsFormat(this.selectedArea)) ? PhoneUtil.formatPhone(mobile) : mobile;
        //当选择"下一步"时上报
        reportNextStepClick();
        // The area text and number are joined by "-", e.g. "+86-13812345678"; the presenter splits
        // on "-" to rebuild the two parts.
        presenter.sendCode(this.areaCodeText.getText() + "-" + phone);
    }

    protected void initPhoneInput() {

        // Paired with the removal in onDestroyView; the listener drives onGlobalLayout's keyboard
        // shift.
        phoneInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onNextClick();
                }
                // Returning false leaves the event unconsumed, so the default Done handling still
                // runs after onNextClick.
                return false;
            }
        });

        // Restricts the keyboard to digits; spaces in the field come from the formatted edit text.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE, not GONE, keeps the clear button's space so the layout doesn't shift
                // as text appears.
                boolean hasText = s.length() > 0;
                if (hasText) {
                    clearPhoneView.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneView.setVisibility(View.INVISIBLE);
                }

                updateNextButtonState(s.toString());
            }
        });
        // The hint is forced to 16dp and the default typeface by spans over its whole length, so
        // its look doesn't follow the input text style.
        String phoneHint = getStringByName("lg_error_mobile_empty");
        SpannableString ss = new SpannableString(phoneHint);
        AbsoluteSizeSpan hintSizeSpan = new AbsoluteSizeSpan(16, true);
        TypefaceSpan hintTypefaceSpan = new TypefaceSpan("default");
        ss.setSpan(hintTypefaceSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(hintSizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneInput.setHint(new SpannedString(ss));

        // Setting empty text also fires afterTextChanged, which hides this button and disables
        // next; the explicit hide repeats that.
        clearPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (phoneInput != null) {
                    phoneInput.setText("");
                }

                if (clearPhoneView != null) {
                    clearPhoneView.setVisibility(View.INVISIBLE);
                }

            }
        });

        // These enabled values are overwritten on the next line, so the final next-button state
        // comes from the validity check, not just emptiness.
        if (TextUtils.isEmpty(phoneInput.getPhone())) {
            clearPhoneView.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        } else {
            clearPhoneView.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
        updateNextButtonState(phoneInput.getPhone());
    }

    private void updateNextButtonState(String phone) {
        // selectedArea is null until onResult receives an area, so early checks get a null area.
        if (PhoneUtil.isPhoneValid(selectedArea, phone)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        updateNextButtonTextColor();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showError(int code, String error) {
        // The toast text comes from getErrorMessage, built from the code and the presenter's
        // message.
        ToastHelper.getInstance().show(getErrorMessage(code, error));
    }

    @Override
    public void onResult(AreaInfo area, boolean isFromLoginPage, boolean isFromRealPage) {
        // The field is cleared because a number typed for the old area may not fit the new area's
        // format. A null area (back from the picker) keeps the area already chosen.
        this.phoneInput.setText("");
        if (area != null) {
            this.selectedArea = area;
            // The new area's format is applied to the already-cleared field, so later typing
            // follows it.
            PhoneUtil.applyFormat(this.phoneInput, area);
            this.areaCodeText.setText(area.code);
        }
        FragmentUtil.showFragment(this);
        // The picker can ask to leave this page too: a back or close click is simulated after it
        // is shown again.
        if (isFromLoginPage) {
            onClick(backButton);
        } else if (isFromRealPage) {
            onClick(closeButton);
        }
    }

    @Override
    protected void afterViewsInit() {
        super.afterViewsInit();
        // Bind and switch use their own texts for the other-way label; login keeps the layout's
        // text.
        if (TextUtils.equals(actionType, "action_type_bind")) {
            findViewWrapper("lg_tv_login_other_way").setText("lg_bind_otherway");
        } else  if (TextUtils.equals(actionType, "action_type_switch")) {
            findViewWrapper("lg_tv_login_other_way").setText("lg_switch_otherway");
        }
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        // Replaces the presenter made in onCreate; later clicks use the new one.
        this.presenter = presenter;
    }

    @Override
    public void addChildFragment(Fragment fragment) {
        super.addChildFragment(fragment);
    }

    @Override
    public void onResendSms(String captcha, int captchaType) {
        // Resending reruns onNextClick with the number still in the field, so it validates,
        // reports and calls sendCode again; without built views it does nothing.
        if (phoneInput != null) {
            onNextClick();
            LightGameLogger.logSmsSendCode();
        }
    }

    /**
     * 上报登录结果
     */
    protected void reportLaunchResult(Message msg) {
        //成功时上报登录类型,失败时上报登录类型和错误信息

        Object data = msg.obj;
        // A message without a result object sends no report at all.
        if (data == null) {
            return;
        }
        int msgWhat = msg.what;
        // 10: 登录成功, 11: 登录失败
        if (msgWhat == 10) {
            //启动成功
            String loginType = "";
            // On success the type comes from the result and is lower-cased before mapping.
            if (data instanceof DouyinLoginResult) {
                loginType = ((DouyinLoginResult) data).loginType.getType().toLowerCase();
            } else if (data instanceof GuestLoginResult) {
                loginType = ((GuestLoginResult) data).loginType.getType().toLowerCase();
            } else if (data instanceof PhoneLoginResult) {
                // A phone result with no user or no user type leaves the type empty, which is
                // still mapped and sent.
                User user = ((PhoneLoginResult) data).user;
                if (user != null && user.loginType != null) {
                    loginType = user.loginType.toLowerCase();
                }
            } else if (data instanceof ThirdPartyLoginResult) {
                loginType = ((ThirdPartyLoginResult) data).loginType.getType().toLowerCase();
            }
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("launch_result", "client_success");
            // The raw type is turned into the reported status by TrackingReporter.mapLoginStatus.
            extraParams.put("launch_status", (TrackingReporter.mapLoginStatus(loginType)));
            TrackingReporter.reportResult(extraParams);
        } else if (msgWhat == 11) {
            //启动失败
            String errorMsg = "";
            String loginType = "";
            // On failure the type is a fixed constant per result class, not lower-cased, and the
            // error is the numeric code as text, e.g. 1001 → "1001".
            if (data instanceof DouyinLoginResult) {
                errorMsg = ((DouyinLoginResult) data).errorCode + "";
                loginType = LoginConstants.LoginType.LOGIN_TYPE_DY.getType();
            } else if (data instanceof GuestLoginResult) {
                errorMsg = ((GuestLoginResult) data).errorCode + "";;
                loginType = LoginConstants.LoginType.LOGIN_TYPE_GUEST.getType();
            } else if (data instanceof PhoneLoginResult) {
                errorMsg = ((PhoneLoginResult) data).errorCode + "";;
                loginType = LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getType();
            } else if (data instanceof ThirdPartyLoginResult) {
                errorMsg = ((ThirdPartyLoginResult) data).errorCode + "";;
                // Only a third-party result carries its own type on failure.
                loginType = ((ThirdPartyLoginResult) data).loginType.getType();

            }
            // An unrecognised result class still sends a failure with empty type and error.
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("launch_result", "client_fail");
            extraParams.put("launch_status", TrackingReporter.mapLoginStatus(loginType));
            extraParams.put("launch_error", errorMsg);
            TrackingReporter.reportResult(extraParams);
        }
    }

    /**
     * 当选择"下一步"时上报
     */
    private void reportNextStepClick() {
        // Sent by onNextClick only after validation passes and before sendCode.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("launch_click", "phone_next_step");
        //上报点击事件
        TrackingReporter.reportClick(extraParams);
    }
}
