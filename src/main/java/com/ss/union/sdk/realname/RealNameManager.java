/*
 * Keeps one process-wide coordinator for real-name checks and anti-addiction. It owns one handler
 * for device players and one for logged-in accounts, picks between them by whether ThemeConfig has
 * a current user, and forwards Activity resume and stop events to them through ActivityCallback.
 * After login, checkAntiAddiAndShow resets both handlers, then either opens the real-name flow or
 * starts the login handler. The game's callbacks are stored here and invoked when limits are
 * reached or real-name results arrive. Device real-name info is stored as JSON in SdkConfigStore.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.gamecommon.util.ActivityUtils;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.account.profile.callback.NickNameCallback;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.RealNameAuthCallback;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.fragment.LGRealNameAuthFragment;
import com.ss.union.login.sdk.fragment.LgLoginRealNameSelectFragment;
import com.ss.union.login.sdk.guide.nickname.util.AccountUtil;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.common.popup.callback.SdkCommonCallback;
import com.ss.union.sdk.common.popup.model.DialogConfig;
import com.ss.union.sdk.realname.callback.GlobalCallback;
import com.ss.union.sdk.realname.info.AntiAddiConfig;
import com.ss.union.sdk.realname.info.DeviceRealNameInfo;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkcore.common.base.core.env.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameManager implements Application.ActivityLifecycleCallbacks {

    /**
     * volatile so that the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile RealNameManager instance;
    /**
     * Filled by registerCallbacks or addCallback; registerCallbacks treats a non-empty list as
     * already registered.
     */
    private List<ActivityCallback> callbacks = new ArrayList<>();
    private DeviceAntiAddiManager guestController = new DeviceAntiAddiManager(this);
    private LoginHandler loginHandler = new LoginHandler(this);
    private RealNameAuthCallback loginCallback;
    // 全局实名认证回调
    private RealNameAuthCallback realNameAuthCallback;

    // 实名全局回调
    GlobalCallback globalCallback;

    /**
     * Registers for lifecycle events on the application context, so the first getInstance needs
     * AppContextHolder to hold a context.
     */
    private RealNameManager() {
        Application application = (Application) AppContextHolder.getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }

        }
        return instance;
    }

    private void resetState() {
        //重置相关状态
        pauseAllTimers();
        // Clears the first-check flags of both handlers and stops both counts, so an earlier
        // session's count is not resumed when the game comes back.
        loginHandler.resetFlags();
        guestController.resetFlags(); //重置flag
        guestController.onTimeUp();
        loginHandler.onTimeUp();
    }

    public DeviceAntiAddiManager getGuestController() {
        return guestController;
    }

    public GlobalCallback getGlobalCallback() {
        return globalCallback;
    }

    public RealNameAuthCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Reads the JSON written by saveAntiAddiInfo; an empty or unparsable string passes null to
     * DeviceRealNameInfo.fromJson.
     */
    public DeviceRealNameInfo getAntiAddiInfo() {
        String antiAddiJson = SdkConfigStore.requireInstance().getDeviceRealNameInfo();
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(antiAddiJson)) {
                jsonObject = new JSONObject(antiAddiJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DeviceRealNameInfo.fromJson(jsonObject);

    }

    public AntiAddiConfig getAntiAddiPolicy() {
        AntiAddiConfig config = null;

        User user = ThemeConfig.getInstance().getCurrentUser();
        // The current user decides the source, not which handler is running: with no user, the
        // device handler's policy is used.
        if (user == null) {
            config = guestController.getAntiAddiPolicy();
        } else {
            config = loginHandler.getAntiAddiPolicy();
        }
        return config;
    }

    public void startLoginHandler() {
        loginHandler.start();
    }

    public void startGuestHandler() {
        guestController.start();
    }

    public void stopGuestHandler() {
        guestController.stop();
    }

    /**
     * Unlike resetState, the first-check flags are kept, so a later start in the same session does
     * not repeat the first-start guidance.
     */
    public void resetAll() {
        pauseAllTimers();
        stopGuestTimer();
        stopLoginTimer();
    }

    public void stopGuestTimer() {
        guestController.onTimeUp();
    }

    public void stopLoginTimer() {
        loginHandler.onTimeUp();
    }

    public void pauseAllTimers() {
        guestController.pause();
        loginHandler.pause();
    }

    /**
     * is_adult is 1 only for a current user marked adult, and 0 otherwise, including when nobody
     * is logged in; open_id is added only when it is non-empty.
     */
    public void updateAppLogHeader() {
        try {
            User loginUser = ThemeConfig.getInstance().getCurrentUser();
            JSONObject lgsdk_header = new JSONObject();
            if (loginUser != null && !TextUtils.isEmpty(loginUser.openId)) {
                lgsdk_header.put("open_id", loginUser.openId);

            }
            lgsdk_header.put("is_adult", loginUser != null ? (loginUser.isAdult ? 1 : 0) : 0);
            lgsdk_header.put("local_app_id", GameSdkManager.getInstance().getAppId());
            HashMap<String, Object> header = new HashMap<>();
            header.put("lgsdk_header", lgsdk_header);
            com.bytedance.applog.a_2.a(header);
        } catch (Exception e) {
            Logger.d("RealNameManager", "updateAppLogHeader() Exception:" + Log.getStackTraceString(e));
        }

        RealNameStats.trackHeaderUpdated();
    }


    /**
     * Registers the manager and both handlers again when an earlier time-up unregistered them.
     */
    void registerCallbacks() {
        // A non-empty list means registered, so repeated session starts add neither the listener
        // nor the handlers twice.
        if (!callbacks.isEmpty()) {
            return;
        }
        Application application = (Application) GameSdkManager.getInstance().getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        callbacks.add(guestController);
        callbacks.add(loginHandler);
    }

    /**
     * Reached when the daily count runs out. Clearing the list lets the next session's
     * registerCallbacks pass its emptiness check.
     */
    void unregisterCallbacks() {
        Application application = (Application) GameSdkManager.getInstance().getContext().getApplicationContext();
        // After this it gets no lifecycle events until the next session calls registerCallbacks().
        application.unregisterActivityLifecycleCallbacks(this);
        callbacks.clear();

    }

    /**
     * With no real-name callback set, the result is only logged and dropped.
     */
    public void onRealNameAuthResult(boolean isSuccess, boolean isAdult) {
        if (realNameAuthCallback == null) {
            Logger.d("RealNameManager", "globalRealNameAuthCallback is null");
            return;
        }

        realNameAuthCallback.onResult(isSuccess, isAdult);
    }


    public void onActivityLoginCheck(Activity activity) {
        loginHandler.checkActivity(activity);
    }

    /**
     * loginUser must not be null. Returns true when the real-name flow was opened, and then the
     * login handler is not started. Otherwise it starts the handler and returns false, or true when
     * the adult tip was shown: its button then ends the page with the login result of the bundle.
     */
    public boolean checkAntiAddiAndShow(final Context context, final User loginUser, final Bundle bundle, boolean fromLogin) {
        // Stops timers from an earlier login and resets first-check flags before checking the new
        // user.
        resetState();
        // When the game style requires real name and the user is not real-named, type 102 is used
        // for guest logins and 101 for others, and the login handler stays unstarted.
        if (SdkConfigStore.requireInstance().isAccountShowRealName() && !loginUser.isRealNamed) {

            if (LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(loginUser.loginType)) { //游客账号
                showRealNameActivity(context, loginUser, fromLogin, bundle, false, 102);
            } else { //普通账号
                showRealNameActivity(context, loginUser, fromLogin, bundle, false, 101);
            }
            return true;
        } else {
            // The adult tip needs an Activity to host its dialog. From any other context, or for
            // users who are not real-named, not adult or without showAdultTip, the handler starts
            // and false is returned.
            if (context instanceof Activity) {
                if (loginUser.isRealNamed) {
                    if (loginUser.isAdult) {
                        if (loginUser.showAdultTip) {
                            // 成年人，展示提示弹窗
                            DialogConfig config = new DialogConfig();
                            config.weaknessBtnText = null;
                            config.title = ResourceUtil.getInstance().getString("lg_real_name_title");
                            config.description = ResourceUtil.getInstance().getString("lg_real_name_adult_dialog_text");
                            config.enhanceBtnText = ResourceUtil.getInstance().getString("lg_real_name_adult_dialog_btn");
                            config.callback = new SdkCommonCallback() {
                                @Override
                                public void onEnhanceBtnClick() {
                                    final Activity page = (Activity) context;
                                    // bundle is read here, so this path needs a non-null bundle.
                                    final Intent result = new Intent().putExtras(bundle).putExtra("success", true).putExtra("user", loginUser);
                                    // At a bind, an account with no nickname names itself first, as completeBind does.
                                    if ("visitor_bind".equals(bundle.getString("result_code")) && AccountUtil.needSetNickName(loginUser)) {
                                        OperationDispatch.showUpdateNickName(page, "visitor_bind", new NickNameCallback() {
                                            @Override
                                            public void onComplete() {
                                                page.setResult(Activity.RESULT_OK, result);
                                                page.finish();
                                            }
                                        });
                                        return;
                                    }
                                    page.setResult(Activity.RESULT_OK, result);
                                    page.finish();
                                }

                                @Override
                                public void onWeaknessBtnClick() {
                                }
                            };
                            OperationDispatch.showDialog((Activity) context, config);
                            RealNameStats.onWindowShow("adult_window");
                            // The handler starts while the dialog is still showing; the page
                            // finishes only when its button is pressed.
                            startLoginHandler();
                            return true;
                        }
                    }
                }
            }
            startLoginHandler();
        }
        return false;
    }

    private void showRealNameActivity(Context context, User loginUser, boolean fromLogin, Bundle bundle, boolean showCloseBtn, int realNameType) {
        // Inside a MobileActivity the real-name page replaces the current fragment instead of
        // starting a new Activity. The caller's bundle is merged last, so its keys override user,
        // from_login and the other keys set above.
        if (context instanceof MobileActivity) {
            Bundle b = new Bundle();
            b.putParcelable("user", loginUser);
            b.putBoolean("key_real_name_show_close_btn", showCloseBtn);
            b.putBoolean("from_login", fromLogin);
            b.putInt("real_name_type", realNameType);
            if (bundle != null) {
                b.putAll(bundle);
            }
            // Select types also attach the current activity to GameSdkManager.
            if (MobileActivity.isSelectType(realNameType)) {
                ((MobileActivity) context).showFragment(LgLoginRealNameSelectFragment.newInstance(b));
                GameSdkManager.getInstance().attachActivity((android.app.Activity) context);
            } else {
                ((MobileActivity) context).showFragment(LGRealNameAuthFragment.newInstance(b));
            }
        } else {
            MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, loginUser, fromLogin, bundle, showCloseBtn, realNameType);
        }
    }

    public void refreshGuestInfo(boolean realNameValid, boolean isAdult) {
        guestController.handleAntiAddi(realNameValid, isAdult);
    }


    /**
     * Persists the info as JSON, then rebuilds the header, which reads the current user rather
     * than this info.
     */
    public void saveAntiAddiInfo(DeviceRealNameInfo antiAddiInfo) {
        SdkConfigStore.requireInstance().setDeviceRealNameInfo(antiAddiInfo.toJson().toString());
        updateAppLogHeader();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("RealNameManager",
                "onActivityResumed:countStart:" + ActivityUtils.isAppForeground(activity) + "name:" + activity.getClass().getSimpleName());

        // Each registered handler gets the event; after unregisterCallbacks, neither the listener
        // nor the list is there, so nothing is forwarded.
        for (ActivityCallback callback : callbacks) {
            if (callback != null) {
                callback.onResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("RealNameManager",
                "onActivityStopped:countStart:foreground:" + ActivityUtils.isAppForeground(activity) + "name:" + activity.getClass().getSimpleName());

        for (ActivityCallback callback : callbacks) {
            if (callback != null) {
                callback.onStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("RealNameManager",
                "onActivityDestroyed:countStart:foreground:" + ActivityUtils.isAppForeground(activity) + "name:" + activity.getClass().getSimpleName());
    }

    /**
     * In this code START is set when a wait is posted, FINISH after a limit is reported, and PAUSE
     * only for the 22:00 wait while a heartbeat is pending.
     */
    enum TimerState {
        START, PAUSE, FINISH
    }

    public void setLoginCallback(RealNameAuthCallback callback) {
        loginCallback = callback;
    }

    public void setRealNameAuthCallback(RealNameAuthCallback callback) {
        realNameAuthCallback = callback;
    }

    public void setGlobalCallback(GlobalCallback callback) {
        globalCallback = callback;
    }

    /**
     * Wraps the code and message in an LGException; like onRealNameAuthResult, it is logged and
     * dropped when no callback is set.
     */
    public void notifyRealNameError(int errorCode, String errorMessage) {
        if (realNameAuthCallback == null) {
            Logger.d("RealNameManager", "globalRealNameAuthCallback is null");
            return;
        }
        realNameAuthCallback.onError(new LGException(errorCode, errorMessage));
    }

    /**
     * null is ignored; duplicates are not checked.
     */
    void addCallback(ActivityCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.add(callback);
    }

    /**
     * Carries only the stop and resume events, which the handlers use to time the app's stay in
     * the background.
     */
    public interface ActivityCallback {

        void onStopped(Activity activity);

        void onResumed(Activity activity);
    }
}
