/*
 * Runs an identity verification form: a name and an ID card number are checked locally, submitted
 * to a verification request, and the result is turned into an activity result, a login callback,
 * or an anti-addiction check. initArguments runs in onCreate and sets the real-name type, the
 * user, the device info and the handler before onCreateView binds the views and onViewCreated
 * wires the listeners. A null user sends every later step down the device (guest) path instead of
 * the account path. Network replies and the internal submit message all arrive through handleMsg
 * on one MessageHandler. Every deliberate exit sets finishRequested first, because onDestroy
 * relaunches this page whenever that flag is still false.
 */
package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.a_2;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.StringUtil;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.RealNameAuthCallback;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.account.profile.callback.NickNameCallback;
import com.ss.union.login.sdk.guide.nickname.util.AccountUtil;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.realname.AntiAddiRequester;
import com.ss.union.sdk.realname.AntiAddictionBase;
import com.ss.union.sdk.realname.RealNameManager;
import com.ss.union.sdk.realname.RealNameStats;
import com.ss.union.sdk.realname.info.AntiAddiConfig;
import com.ss.union.sdk.realname.info.DeviceRealNameInfo;
import com.ss.union.sdk.realname.request.AntiAddiInfoRequest;
import com.ss.union.sdk.realname.request.IdentifyRequest;
import com.ss.union.sdk.realname.request.RequestResult;
import com.ss.union.sdk.realname.request.SignedIdentifyRequest;
import com.ss.union.sdk.views.LGFormattedEditText;

import app.lg.sdk.core.ui.toast.ToastHelper;
import lg.game.sdk.core.account.data.ThemeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements MessageHandler.Callback so that request replies (MSG_OK, MSG_ERROR) and the submit
 * message 3 posted by the click listener are all handled in handleMsg.
 */
public class LGRealNameAuthFragment extends AbsMobileFragment implements MessageHandler.Callback {
    private static final String TAG = "RealNameAuthFragment";

    /**
     * A null bundle leaves the arguments unset, so initArguments keeps the field defaults:
     * realNameType 0, fromLogin false and no back button. It does not fall back to the 100 used
     * for a bundle without the key.
     */
    public static LGRealNameAuthFragment newInstance(Bundle bundle) {
        LGRealNameAuthFragment fragment = new LGRealNameAuthFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    LinearLayout rootLayout;

    ImageView closeButton;

    ImageView nameClearButton;
    EditText nameEdit;

    ImageView cardClearButton;
    LGFormattedEditText cardEdit;

    TextView nameErrorView;
    TextView cardErrorView;

    TextView nextButton;

    ProgressBar loadingBar;

    FrameLayout submitLayout;

    TextView realNameMsgView;

    ImageView backButton;
    /**
     * Read from "show_back_btn", false by default; onViewCreated uses it to show or hide
     * backButton.
     */
    private boolean showBackBtn;

    /**
     * Created at the end of initArguments and passed to each requester as the reply target, so all
     * replies come back through handleMsg.
     */
    private MessageHandler handler;
    /**
     * Stays null for an independent guest. A null value makes isDeviceAuth true and selects the
     * device branches in handleAntiAddictionInfo and handleAuthFailure.
     */
    private User user;
    /**
     * Taken from "real_name_type" with a default of 100. It picks the message text, the
     * window-show stats name and the routing on success and on cancel. The value 108 sends results
     * to the login callback instead of the anti-addiction flow.
     */
    private int realNameType;
    private boolean fromLogin;
    /**
     * Must be set to true before any intentional close, back or finish. Otherwise onDestroy treats
     * the destruction as unexpected and relaunches the page. onDestroy resets it to false either
     * way.
     */
    private boolean finishRequested;
    /**
     * Holds the original arguments. They are reused to build the result intent, to relaunch in
     * onDestroy and to decide close-button visibility.
     */
    private Bundle fragmentArgs;
    /**
     * Only filled for independent guests in initArguments, or replaced after a successful device
     * verification. The guest branches of handleAntiAddictionInfo read its verified and isAdult
     * flags.
     */
    private DeviceRealNameInfo deviceRealNameInfo;

    /**
     * Both flags start true, so the first updateSubmitButtonState call disables submit until the
     * name is non-empty and the card number passes isValidIdCard.
     */
    boolean nameEmpty = true;
    boolean cardInvalid = true;

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 清除姓名
        nameClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEdit != null) {
                    nameEdit.setText("");
                }
            }
        });

        // 清除身份证号
        cardClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardEdit != null) {
                    cardEdit.setText("");
                }
            }
        });

        // With both flags still true, this disables submitLayout and nextButton before the user
        // has typed anything.
        updateSubmitButtonState();

        // 监听输入框焦点变化
        cardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus restores the normal background, hides the error text and clears
                // cardInvalid through updateCardInputState(2). The next text change recomputes the
                // flag.
                if (hasFocus) {
                    updateCardInputState(2, null);
                }
            }
        });

        // 监听身份证号输入变化
        cardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Log.e(TAG, "afterTextChanged: ");

                // getRealText is used rather than the displayed text, and both validation and
                // submit read it. Lengths 1–14 and 16–17 leave the error state unchanged but mark
                // the card invalid. Only 15, 18 and over 18 characters are rechecked here.
                String cardNo = cardEdit.getRealText();
                // A non-null empty string skips both branches. cardInvalid and the clear button's
                // visibility then stay as they were.
                if (cardNo != null) {
                    int length = cardNo.length();
                    if (length > 0) {
                        // Set pessimistically first. Only a 15- or 18-character value that passes
                        // isValidIdCard sets it back to false. For example, 17 digits keeps it
                        // true and submit stays disabled, while 17 digits followed by X clears it.
                        cardInvalid = true;
                        if (length >= 15) {
                            // 长度为15或18位时正则校验
                            if (length == 15 || length == 18) {
                                if (isValidIdCard(cardNo)) {
                                    updateCardInputState(2, null); // 正常
                                } else {
                                    updateCardInputState(1, "填写格式不正确"); // 填写格式不正确
                                }
                            } else if (length > 18) {
                                updateCardInputState(1, "身份证长度不能超过18位！");
                            }
                        }

                        // Any non-empty input shows the clear button. It is only hidden again in
                        // the null branch below.
                        if (cardClearButton != null && cardClearButton.getVisibility() == View.GONE) {
                            cardClearButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    updateCardInputState(2, null);
                    if (cardClearButton != null && cardClearButton.getVisibility() == View.VISIBLE) {
                        cardClearButton.setVisibility(View.GONE);
                    }
                }

                // Runs after every edit, so the button state always reflects the latest validation
                // flags.
                updateSubmitButtonState();
            }
        });

        // 监听姓名输入变化
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清除按钮是否显示
                if (s != null && s.length() > 0) {
                    if (nameClearButton != null && nameClearButton.getVisibility() == View.GONE) {
                        nameClearButton.setVisibility(View.VISIBLE);
                    }
                    nameEmpty = false;
                } else {
                    if (nameClearButton != null && nameClearButton.getVisibility() == View.VISIBLE) {
                        nameClearButton.setVisibility(View.GONE);
                    }
                    nameEmpty = true;
                }

                updateSubmitButtonState();
            }
        });

        // The flag is set before cancelRealName so that the finish it may trigger does not
        // relaunch the page. -1004 maps to the cancel message in getErrorMessage.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRequested = true;
                cancelRealName(-1004);
                RealNameStats.onCloseClick(realNameType);
            }
        });

        // Submission is posted as message 3 rather than run inline, so handleMsg does the work on
        // the handler's thread. Without a network only a toast is shown and finishRequested stays
        // unchanged.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    finishRequested = true;
                    // finishRequested is set here even though the page stays open while the
                    // request runs. A destruction after submitting therefore does not relaunch.
                    handler.sendEmptyMessage(3);
                } else {
                    ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_common_net_work_unavailable"));
                }
            }
        });

        // 是否显示关闭按钮
        if (shouldShowCloseButton()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        // 设置对应的文本
        updateRealNameMessage();

        // Window-show stats are sent only while logged in. Guests are split by whether
        // realNameType is 108; other accounts share one event name.
        if (ThemeConfig.getInstance().isLogin()) {
            boolean isZhudongRN = realNameType == 108;
            if (ThemeConfig.getInstance().isGuestLogin()) {
                RealNameStats.onWindowShow(isZhudongRN ? "realname_window_login_zhudong" : "realname_window_login_beidong");
            } else {
                RealNameStats.onWindowShow("realname_window_login_nontourist");
            }
        }

        // 返回按钮
        backButton.setVisibility(showBackBtn ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This instance is replaced by the select page it came from, with the same
                // arguments, so its destruction must not trigger a relaunch.
                finishRequested = true;

                // The select page is created from the same arguments, so its own flags such as
                // "key_page_from" carry over unchanged.
                switchFragment(LgLoginRealNameSelectFragment.newInstance(getArguments()));
            }
        });
    }

    @Override
    protected void showTips(String s, int i) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so onViewCreated can already rely on
        // realNameType, showBackBtn and handler.
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are looked up by name at runtime through ResourceUtil, not
        // through generated R constants.
        View view = inflater.inflate(ResourceUtil.getInstance().getIdentifier("layout", "lg_real_name_authentication"), container, false);
        //获取控件
        rootLayout = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_rl_ll"));
        closeButton = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_rl_close"));
        nameClearButton = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_name_del_iv"));
        cardClearButton = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_card_del_iv"));
        nameEdit = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_rl_name_et"));
        cardEdit = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_rl_card_et"));
        // 错误提示
        cardErrorView = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_card_error_tv"));
        nameErrorView = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_name_error_tv"));
        nextButton = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_rl_next"));

        loadingBar = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_rl_loading"));
        submitLayout = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_submit_fl"));
        realNameMsgView = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "real_name_msg_tv"));
        backButton = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_real_name_iv_back"));

        return view;
    }


    @Override
    protected ViewGroup getRootLayout() {
        // Gives the base class the container returned from onCreateView.
        return rootLayout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleMsg(Message msg) {
        // Replies may arrive after the fragment has detached. Every branch below uses getActivity,
        // so they are dropped in that case.
        if (getActivity() == null) {
            return;
        }
        switch (msg.what) {
            case BaseRequest.MSG_ERROR:
                // Both identify request types are cast to RequestResult to read the error code and
                // message. The anti-addiction request instead falls back to the stored policy in
                // handleRealNameInfo.
                if (msg.obj instanceof SignedIdentifyRequest || msg.obj instanceof IdentifyRequest) {
                    handleSubmitFailure(((RequestResult) msg.obj).errorCode, ((RequestResult) msg.obj).errorMsg);
                } else if (msg.obj instanceof AntiAddiInfoRequest) {
                    handleRealNameInfo((AntiAddiInfoRequest) msg.obj);
                }
                break;
            case BaseRequest.MSG_OK: {//实名回调
                // Identify replies restore the button before handling the result. An
                // AntiAddiInfoRequest reply is the second stage, started from finishWithResult,
                // and goes to handleRealNameResponse.
                if (msg.obj instanceof RequestResult) {
                    loadingBar.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    RequestResult result = (RequestResult) msg.obj;
                    if (msg.obj instanceof SignedIdentifyRequest) { // 独立游客实名
                        // A guest verification stores a fresh DeviceRealNameInfo. An account
                        // verification updates the cached user and saves it through ThemeConfig
                        // before onRealNameResult runs.
                        updateDeviceRealNameInfo(result.hasIdentifyValidated, result.isAdult);
                    } else if (msg.obj instanceof IdentifyRequest) {// 普通账号实名
                        user.isRealNamed = result.hasIdentifyValidated;
                        user.isAdult = result.isAdult;
                        ThemeConfig.getInstance().saveUser(user, true);
                    }

                    onRealNameResult(result.hasIdentifyValidated, result.isAdult);// 记录实名结果
                } else if (msg.obj instanceof AntiAddiInfoRequest) {
                    handleRealNameResponse((AntiAddiInfoRequest) msg.obj);
                }
                break;
            }
            // Message 3 is posted only by the submit click. It shows the loading bar, hides the
            // keyboard and chooses the request type from isDeviceAuth.
            case 3:
                // 提交实名信息
                loadingBar.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                hideKeyboard(getActivity());

                String name = nameEdit.getText().toString();
                // getRealText is the same value the TextWatcher validated. The name is sent
                // exactly as typed, without trimming.
                String number = cardEdit.getRealText();

                if (isDeviceAuth()) {
                    onDeviceRealNameAuth(number, name);
                } else {
                    onAccountRealNameAuth(number, name);
                }

                // 埋点
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("realname_click", "realname_submit");
                EventTracker.onEvent("ohayoo_sdk_realname", extraMap);
                break;
        }
    }

    /**
     * Uses the current user from ThemeConfig, not the user field. A logged-in account sends its
     * token and id; otherwise only the DEVICE identity type is sent. The reply comes back to
     * handleMsg.
     */
    protected void requestAntiAddictionInfo() {
        Logger.d(TAG, "getAntiAddictionInfo()");
        AntiAddiInfoRequest antiAddiInfo = new AntiAddiInfoRequest();
        User account = ThemeConfig.getInstance().getCurrentUser();
        if (null != account && account.loggedIn) {
            antiAddiInfo.token = account.accessToken;
            antiAddiInfo.userId = account.userId;
            antiAddiInfo.identityType = AntiAddiInfoRequest.IdentityType.ACCOUNT;
        } else {
            antiAddiInfo.identityType = AntiAddiInfoRequest.IdentityType.DEVICE;
        }
        AntiAddiRequester requester = new AntiAddiRequester(getActivity());
        requester.requestAntiAddiInfo(handler, antiAddiInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any deliberate exit already set the flag, and it is consumed here. A missing activity
        // also skips the relaunch.
        if (finishRequested || getActivity() == null) {
            finishRequested = false;
            return;
        }
        try {
            // Recreates the page with the same user, login origin, arguments, close-button choice
            // and type. Any exception from the relaunch is swallowed.
            MobileActivity.relaunch(getActivity().getApplication(), MobileActivity.TYPE_REAL_NAME, user, fromLogin, fragmentArgs, shouldShowCloseButton(), realNameType);
        } catch (Exception e) {
        }
        finishRequested = false;
    }


    /**
     * Returns true only for the five codes 103 through 107. Every other code returns false.
     */
    public static boolean isAntiAddictionError(int errorCode) {
        switch (errorCode) {
            case 105:
            case 106:
            case 107:
            case 104:
            case 103:
                return true;
        }
        return false;
    }

    /**
     * Codes not listed here, including 41000 and 6, fall back to the generic server-error text.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case -1004:
                return "取消实名认证";
            case 4:
                return "参数错误";
            case 10002:
                return "自动登录token不合法";
            case 40000:
                return "不能对游客帐号进行实名";
            case 40001:
                return "该帐号已经完成实名认证";
            case 40002:
                return "身份证号不合法";
            case 40003:
                return "实名认证失败";
        }
        return "服务器出错,请稍后重试";
    }

    private void initArguments() {
        // A failure while reading arguments is only printed. The user, device info and handler
        // below are still set up.
        try {
            fragmentArgs = getArguments();
            if (fragmentArgs != null) {
                fromLogin = fragmentArgs.getBoolean("from_login");
                // With a bundle but no key the type is 100; with no bundle at all it stays 0.
                realNameType = fragmentArgs.getInt("real_name_type", 100);
                showBackBtn = fragmentArgs.getBoolean("show_back_btn", false);
            }
            if (sdkConfig == null) {
                sdkConfig = GameSdkManager.getInstance().getOption();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // For an independent guest, user stays null and the cached device info is loaded instead.
        // Any other state reads the current user, which may itself be null.
        if (ThemeConfig.getInstance().isIndependentGuest()) {// 独立游客
            deviceRealNameInfo = RealNameManager.getInstance().getAntiAddiInfo();
        } else {
            user = ThemeConfig.getInstance().getCurrentUser();
        }

        handler = new MessageHandler(this);
    }

    private boolean isDeviceAuth() {
        return user == null;
    }

    /**
     * The device request carries no token or user id, only the card number and the name.
     */
    private void onDeviceRealNameAuth(String idcardNumber, String realName) {
        Logger.d(TAG, "deviceRealNameAuth()");
        SignedIdentifyRequest req = new SignedIdentifyRequest();
        req.identifyCode = idcardNumber;
        req.identifyName = realName;
        AntiAddiRequester requester = new AntiAddiRequester(getContext());
        requester.requestSignedIdentify(handler, req);
    }

    /**
     * Requires a non-null user; handleMsg only calls this when isDeviceAuth is false.
     */
    private void onAccountRealNameAuth(String idcardNumber, String realName) {
        Logger.d(TAG, "accountRealNameAuth()");
        IdentifyRequest req = new IdentifyRequest();
        req.userId = user.userId;
        req.token = user.accessToken;
        req.identifyCode = idcardNumber;
        req.identifyName = realName;
        AntiAddiRequester requester = new AntiAddiRequester(getContext());
        requester.requestIdentifyVerify(handler, req);
    }

    /**
     * Records the failure stats, then shows the error view again with the button restored. The
     * text set depends on network state and on the code.
     */
    private void handleSubmitFailure(int errorCode, String errorMsg) {

        RealNameStats.onSubmitResult(false, realNameType, errorCode);
        RealNameStats.onSubmitFail("" + errorCode);

        loadingBar.setVisibility(View.GONE);
        cardErrorView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        // When offline the network tips text is used. Online, only -18 replaces the text and also
        // shows a toast; other codes keep whatever text the view had.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            cardErrorView.setText(ResourceUtil.getInstance().getString("game_sdk_network_error_tips"));
        } else {
            if (errorCode == -18) {
                cardErrorView.setText(ResourceUtil.getInstance().getString("lg_common_net_work_unavailable"));
                // 无网络，弹toast提示
                ToastHelper.getInstance().showResource("lg_common_net_work_unavailable");
            }
        }

        // 1.处理不同错误码
        if (errorCode == 40001) {// 帐号已经实名
            cancelRealName(errorCode);
        } else if (errorCode == 40002 || errorCode == 40003
                || errorCode == 41000 || errorCode == 6) {
            cardErrorView.setText(errorMsg);
        }

        // 2. 打印
        Log.d(TAG, "submit fail: error_code =" + errorCode + "--errorMsg = " + errorMsg);

    }

    /**
     * Used when the anti-addiction request fails. The enable flag, play time and holiday flag come
     * from the stored policy, while the remaining time still comes from the failed request object.
     */
    private void handleRealNameInfo(final AntiAddiInfoRequest antiAddiInfo) {
        final AntiAddiConfig config = RealNameManager.getInstance().getAntiAddiPolicy();

        // The remaining game time is multiplied by 60L, turning minutes into seconds in a long
        // before handleAntiAddictionInfo scales it again.
        handleAntiAddictionInfo(config.isAntiEnable(), antiAddiInfo.remainingGameTime * 60L, config.playTime, config.isLegalHoliday);
    }

    private void handleRealNameResponse(final AntiAddiInfoRequest antiAddiInfo) {
        handleAntiAddictionInfo(antiAddiInfo.isAntiEnable(), antiAddiInfo.remainingGameTime * 60L, antiAddiInfo.playTime, antiAddiInfo.isLegalHoliday);
    }

    /**
     * remainTime is in seconds and is multiplied by 1000 to give milliseconds for
     * getRemainMinutes. For example, 30 remaining minutes become 1800 seconds, then 1800000
     * milliseconds.
     */
    private void handleAntiAddictionInfo(final boolean useAntiAddiction, final long remainTime, final long playTime, final boolean isLegalHoliday) {
        // When anti-addiction is off, all real-name state is reset and the activity is closed with
        // no launch.
        if (!useAntiAddiction) {
            Logger.d(TAG, "handleAntiAddiInfo() antiEnable：" + useAntiAddiction);
            RealNameManager.getInstance().resetAll();
            finishActivity(getActivity());
            return;
        }

        final long remainMinutes = AntiAddictionBase.getRemainMinutes(remainTime * 1000);
        // Only a non-zero play time together with non-zero remaining minutes hands control to
        // RealNameManager. After that this method just finishes.
        boolean usePolicy = (playTime != 0 && remainMinutes != 0);

        if (usePolicy) {
            if (user == null) {// 游客账号
                RealNameManager.getInstance().refreshGuestInfo(deviceRealNameInfo.verified, deviceRealNameInfo.isAdult);
            } else {
                RealNameManager.getInstance().startLoginHandler();
            }
        } else {
            // Guest path: whether to block is decided by deviceRealNameInfo, which comes from
            // initArguments or updateDeviceRealNameInfo. The isLegalHoliday argument only picks the
            // launched code, 203 or 204. Zero remaining minutes launches 201 if real-named and 202
            // if not.
            if (user == null) {
                if (remainMinutes == 0) {// 剩余时间为0
                    int errcode = deviceRealNameInfo.verified ? 201 : 202;
                    MobileActivity.launch(getActivity(), errcode);
                    return;
                }

                if (!deviceRealNameInfo.isAdult) {// 非成年
                    int errcode = isLegalHoliday ? 203 : 204;
                    MobileActivity.launch(getActivity(), errcode);
                    return;
                }
            } else {
                // The account branch reads the flags that handleMsg or finishWithResult wrote into
                // user just before this request was sent.
                if (remainMinutes == 0) {// 剩余时间为0
                    int errcode = user.isRealNamed ? 201 : 202;
                    MobileActivity.launch(getActivity(), errcode);
                    return;
                }
                if (!user.isAdult) {// 非成年
                    int errcode = isLegalHoliday ? 203 : 204;
                    MobileActivity.launch(getActivity(), errcode);
                    return;
                }
            }
        }

        // Reached when the policy was handed off, or when time remains and the user or device is
        // an adult.
        finishActivity(getActivity());
    }

    private void finishActivity(final Activity activity) {
        // The activity is finished only if it exists and is not already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Set even when there was no activity to finish, so the following onDestroy never
        // relaunches.
        finishRequested = true;
    }

    /**
     * The context is used only to look up the input method service. The window token still comes
     * from getActivity, so this must run while attached.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * A new object replaces the previous device info. The device id is taken from a_2.f(), and the
     * result is saved through RealNameManager.
     */
    private void updateDeviceRealNameInfo(final boolean isRealNamed, final boolean isAdult) {
        deviceRealNameInfo = new DeviceRealNameInfo();
        deviceRealNameInfo.deviceId = a_2.f();
        deviceRealNameInfo.verified = isRealNamed;
        deviceRealNameInfo.isAdult = isAdult;
        Logger.d(TAG, "updateDeviceRealNameInfo() " + deviceRealNameInfo.toJson().toString());
        RealNameManager.getInstance().saveAntiAddiInfo(deviceRealNameInfo);
    }

    /**
     * Used for closing, and for the already-verified failure code. A result intent is built and
     * set only when the page was opened from login; otherwise only handleAuthFailure runs.
     */
    private void cancelRealName(final int errorCode) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {// 防止activity不存在的情况
            return;
        }

        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("realname_status", "unnamed");
        EventTracker.onEvent("ohayoo_sdk_realname", extraMap);

        final Intent intent = new Intent();
        if (fromLogin) {
            if (null != fragmentArgs) {
                intent.putExtra("result_code", fragmentArgs.getString("result_code", "login"));
                intent.putExtra("error_code", fragmentArgs.getInt("error_code", 0));
                // The explicit Parcelable cast selects the Parcelable overload of putExtra.
                intent.putExtra("user", (Parcelable) fragmentArgs.getParcelable("user"));
            }

            // This reads back the user just copied in. It is null when there were no arguments.
            User extraUser = intent.getParcelableExtra("user");
            if (AccountUtil.needSetNickName(extraUser)) {
                // When a nickname is still needed, setResult and handleAuthFailure are deferred
                // until the nickname dialog completes. The form content is hidden meanwhile.
                OperationDispatch.showUpdateNickName(activity, AccountUtil.getNickNameScene(fragmentArgs != null ? fragmentArgs.getString("result_code", "login") : ""), new NickNameCallback() {
                    @Override
                    public void onComplete() {
                        activity.setResult(Activity.RESULT_OK, intent);
                        handleAuthFailure(errorCode, activity, intent);
                    }
                });
                hideContent();
                return;
            }
            activity.setResult(Activity.RESULT_OK, intent);
        }

        handleAuthFailure(errorCode, activity, intent);
    }

    /**
     * Notifies RealNameManager with the mapped message first. Routing then goes by realNameType,
     * user type and the skip config. For example, an account with account skip disabled and type
     * 106 launches MobileActivity with 201 and returns without finishing. Types 100 to 102 fall
     * through to finishActivity.
     */
    private void handleAuthFailure(int errorCode, FragmentActivity activity, Intent intent) {
        RealNameManager.getInstance().notifyRealNameError(errorCode, getErrorMessage(errorCode));

        // 108 reports the error to the stored login callback, clears it so it cannot fire twice,
        // and finishes.
        if (realNameType == 108) {
            // 回调实名失败
            RealNameAuthCallback loginCallback = RealNameManager.getInstance().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onError(new LGException(errorCode, getErrorMessage(errorCode)));
            }
            RealNameManager.getInstance().setLoginCallback(null);
            finishActivity(activity);
            return;
        } else if (realNameType == 103) {
            // 创建游客失败
            intent.putExtra("error_code", 50000);
            activity.setResult(Activity.RESULT_OK, intent);
            MobileActivity.launch(getActivity(), 205);
            return;
        }

        if (user == null) {// 设备防沉迷处理流程
            Logger.d(TAG, "realname fragment -> handleDeviceAntiAddi()");
            // A device with skip enabled refreshes the guest info as not verified and not adult,
            // then finishes. Without skip, only types 105 and 107 reopen the guest dialog; 107 is
            // passed as its boolean flag.
            if (SdkConfigStore.requireInstance().isDeviceSkipRealName()) {
                Logger.d(TAG, "handleDeviceAntiAddi()");
                RealNameManager.getInstance().refreshGuestInfo(false, false);
            } else {
                if (realNameType == 105 || realNameType == 107) {
                    RealNameManager.getInstance().getGuestController().showRealNameDialog(getActivity(), (realNameType == 107), false);
                    return;
                }
            }
        } else {
            Logger.d(TAG, "realname fragment -> handleAccountAntiAddi()");
            // An account with skip enabled starts the login handler and finishes. Without skip,
            // types 104 to 107 each launch MobileActivity with their own code and do not finish.
            if (SdkConfigStore.requireInstance().isAccountSkipRealName()) {
                RealNameManager.getInstance().startLoginHandler();
            } else {
                if (realNameType == 104) {
                    MobileActivity.launch(getActivity(), 206);
                    return;
                } else if (realNameType == 105) {
                    final AntiAddiConfig config = RealNameManager.getInstance().getAntiAddiPolicy();
                    MobileActivity.launch(getActivity(), config.isLegalHoliday ? 203 : 204);
                    return;
                } else if (realNameType == 107) {
                    MobileActivity.launch(getActivity(), 202);
                    return;
                } else if (realNameType == 106) {
                    MobileActivity.launch(getActivity(), 201);
                    return;
                }
            }
        }

        finishActivity(activity);
    }

    /**
     * Reports the result to RealNameManager and stats before checking the activity, so the result
     * is recorded even if the page has detached. The age stat is sent only when verification
     * succeeded.
     */
    private void onRealNameResult(final boolean isRealNamed, final boolean isAdult) {
        RealNameManager.getInstance().onRealNameAuthResult(isRealNamed, isAdult);
        RealNameStats.onSubmitResult(true, realNameType, 0);

        if (isRealNamed) {
            RealNameStats.onAgeResult(isAdult ? "adult" : "minor");
        }

        final FragmentActivity activity = getActivity();
        if (activity == null) {// 防止activity不存在的情况
            return;
        }

        final Intent intent = new Intent();
        if (fromLogin) {
            if (null != fragmentArgs) {
                intent.putExtra("result_code", fragmentArgs.getString("result_code", "login"));
                intent.putExtra("error_code", fragmentArgs.getInt("error_code", 0));
                intent.putExtra("error_msg", fragmentArgs.getString("error_msg", "成功"));
            }

            // For account users the verification flags are copied into user before it is put into
            // the result intent. Guests get no user extra.
            if (user != null) {
                user.isRealNamed = isRealNamed;
                user.isAdult = isAdult;
                intent.putExtra("user", user);
            }

            if (AccountUtil.needSetNickName(user)) {
                // As in cancelRealName, the nickname step defers both setResult and the next step
                // until the dialog completes.
                OperationDispatch.showUpdateNickName(activity, AccountUtil.getNickNameScene(fragmentArgs != null ? fragmentArgs.getString("result_code", "login") : ""), new NickNameCallback() {
                    @Override
                    public void onComplete() {
                        activity.setResult(Activity.RESULT_OK, intent);
                        finishWithResult(isRealNamed, isAdult, activity);
                    }
                });
                hideContent();
                return;
            }
            activity.setResult(Activity.RESULT_OK, intent);
        }

        finishWithResult(isRealNamed, isAdult, activity);
    }

    /**
     * A verified adult resets anti-addiction state and finishes. Type 108 reports to the login
     * callback and finishes. Any other outcome saves the account flags and starts the
     * anti-addiction request, whose reply reaches handleRealNameResponse.
     */
    private void finishWithResult(final boolean isRealNamed, final boolean isAdult, final FragmentActivity activity) {
        // 1. 先处理防沉迷
        if (isRealNamed && isAdult) {
            RealNameManager.getInstance().resetAll();
        }

        // 2. 再处理登录回调
        if (realNameType == 108) {
            // 回调实名结果
            RealNameAuthCallback loginCallback = RealNameManager.getInstance().getLoginCallback();
            if (loginCallback != null) {
                loginCallback.onResult(isRealNamed, isAdult);
            }
            RealNameManager.getInstance().setLoginCallback(null);
            finishActivity(activity);
            return;
        } else if (isRealNamed && isAdult) {
            finishActivity(activity);
            return;
        } else {
            // 若是账号，将实名信息存入 user 中
            if (user != null) {
                user.isRealNamed = isRealNamed;
                user.isAdult = isAdult;

                // 存储 user 的实名信息
                ThemeConfig.getInstance().saveUser(user, true);

                // An account logged in as a guest also gets its device real-name info updated, so
                // both records agree.
                if (LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.loginType)) {
                    // 游客账号，同步保存设备实名信息
                    updateDeviceRealNameInfo(isRealNamed, isAdult);
                }
                Logger.d(TAG, "realname fragment -> handleAccountAntiAddi()");
            }
        }

        // 3. 走防沉迷流程
        requestAntiAddictionInfo();
    }

    private void updateRealNameMessage() {
        // setText receives a string resource id, which TextView resolves. Types not listed here,
        // such as 0 when there were no arguments, keep the layout's default text.
        if (realNameType == 102) {
            realNameMsgView.setText(ResourceUtil.getInstance().getIdentifier("string", "lg_tt_ss_real_name_msg_visitor"));
        } else if (realNameType == 100 || realNameType == 101) {
            realNameMsgView.setText(ResourceUtil.getInstance().getIdentifier("string", "lg_tt_ss_real_name_after_login"));
        } else if (realNameType == 103) {
            realNameMsgView.setText(ResourceUtil.getInstance().getIdentifier("string", "lg_tt_ss_real_name_msg_create_visitor_fail"));
        } else if (realNameType == 104) {
            realNameMsgView.setText(ResourceUtil.getInstance().getIdentifier("string", "lg_tt_ss_real_name_msg_visitor_anti_addi"));
        } else if (realNameType == 105
                || realNameType == 106
                || realNameType == 107
        ) {
            realNameMsgView.setText(ResourceUtil.getInstance().getIdentifier("string", "lg_tt_ss_real_name_msg_teenager_anti_add"));
        } else if (realNameType == 108) {
            realNameMsgView.setText(ResourceUtil.getInstance().getIdentifier("string", "lg_tt_ss_real_name_msg_outer"));
        }
    }

    /**
     * Starts from the skip config for the current identity type. When the page came from the login
     * select page, the close button is shown only if "key_real_name_show_close_btn" is true.
     * Elsewhere that flag or the config is enough; for example, flag false with account skip true
     * still shows it.
     */
    private boolean shouldShowCloseButton() {
        boolean showCloseButton;
        if (ThemeConfig.getInstance().isIndependentGuest()) {
            showCloseButton = SdkConfigStore.requireInstance().isDeviceSkipRealName();
        } else {
            showCloseButton = SdkConfigStore.requireInstance().isAccountSkipRealName();
        }

        if (fragmentArgs == null) {
            return showCloseButton;
        } else {
            String pageFrom = fragmentArgs.getString("key_page_from", "");
            if ("page_from_login_real_name_select".equals(pageFrom)
                    && !fragmentArgs.getBoolean("key_real_name_show_close_btn")
            ) {
                return false;
            }
        }

        // fragmentArgs is known to be non-null here, because the null case returned above.
        return fragmentArgs.getBoolean("key_real_name_show_close_btn")
                || showCloseButton;
    }

    /**
     * @param checkType 1身份证输入校验失败，2正常
     */
    private void updateCardInputState(int checkType, String tips) {
        // Does nothing if either view is missing. Type 1 with empty tips keeps the previous error
        // text and visibility but still marks the field invalid. Values other than 1 and 2 change
        // nothing.
        if (cardEdit != null && cardErrorView != null) {
            switch (checkType) {
                case 1://错误
                    if (!StringUtil.isEmpty(tips)) {
                        cardErrorView.setVisibility(View.VISIBLE);
                        cardErrorView.setText(tips);
                    }
                    cardEdit.setBackgroundResource(ResourceUtil.getInstance().getIdentifier("drawable", "lg_rl_input_error"));
                    cardInvalid = true;
                    break;

                case 2://正常
                    if (cardErrorView.getVisibility() == View.VISIBLE) {
                        cardErrorView.setVisibility(View.GONE);
                    }
                    cardEdit.setBackgroundResource(ResourceUtil.getInstance().getIdentifier("drawable", "selector_real_name_input"));
                    cardInvalid = false;

                    break;

                default:
                    break;
            }
        }
    }

    private void updateSubmitButtonState() {
        // Checks both the displayed texts and the two flags. For example, a typed name with a
        // 16-digit card keeps cardInvalid true and both controls disabled.
        if (TextUtils.isEmpty(nameEdit.getText().toString()) || TextUtils.isEmpty(cardEdit.getText().toString()) || nameEmpty || cardInvalid) {
            if (submitLayout != null) {
                submitLayout.setEnabled(false);
                nextButton.setEnabled(false);
            }
        } else {
            if (submitLayout != null) {
                submitLayout.setEnabled(true);
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Upper-casing lets a lowercase x pass. Only the shape is checked: 15 digits, or 17 digits
     * followed by a digit or X. For example, "12345678901234567x" passes, while 16 digits fails.
     */
    public static boolean isValidIdCard(String id) {
        id = id.toUpperCase();
        return id.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }
}
