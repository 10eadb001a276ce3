/*
 * Drives device anti-addiction checks on the main thread: it decides when to ask the server about
 * real-name status, reacts to the answers and runs the play-time countdown for minors. start()
 * either asks at once when login is disabled or goes through scheduleDeviceCheck, which can wait
 * ten minutes; requests go out through AntiAddiRequester and return to handleMsg via a main-looper
 * MessageHandler. Real-name results are saved with RealNameManager and then open the real-name
 * screen or refresh anti-addiction info, while anti-addiction info is stored in SdkConfigStore as
 * JSON and starts the countdowns. Activity resume and stop events restart and pause the countdown,
 * writing remaining minutes back to that JSON.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.a_2;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.gamecommon.util.ActivityUtils;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.realname.callback.RealNameCallback;
import com.ss.union.sdk.realname.info.AntiAddiConfig;
import com.ss.union.sdk.realname.info.DeviceRealNameInfo;
import com.ss.union.sdk.realname.request.AntiAddiInfoRequest;
import com.ss.union.sdk.realname.request.RealNameCheckRequest;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkcore.common.base.core.env.AppContextHolder;

import org.json.JSONObject;

/**
 * The handler, context, requester, manager and timer fields used here are inherited; setUp fills
 * the first three and registers this object with the manager for activity callbacks.
 */
public class DeviceAntiAddiManager extends AntiAddictionBase implements MessageHandler.Callback, RealNameManager.ActivityCallback {
    private static final String TAG = "DeviceAntiAddi";

    private RealNameCallback realNameCallback;
    /**
     * Becomes true once a ten-minute delay has run, after which scheduleDeviceCheck acts at once;
     * nothing in this class sets it back to false.
     */
    private boolean delayPassed = false;
    private Runnable delayAntiAddiRunnable;

    DeviceAntiAddiManager(RealNameManager realNameManager) {
        this.manager = realNameManager;
        setUp();
    }

    private void setUp() {
        // Built on the main looper, so handleMsg and every delayed runnable run on the UI thread.
        handler = new MessageHandler(Looper.getMainLooper(), this);
        context = AppContextHolder.getContext();
        requester = new AntiAddiRequester(context);
        // Registration is what delivers onResumed and onStopped, which pause and restart the
        // countdown.
        manager.addCallback(this);
    }

    @Override
    void start() {
        // With login disabled the device check goes out immediately with type 102; otherwise
        // scheduleDeviceCheck chooses between acting now and waiting.
        if (!ThemeConfig.getInstance().isLoginDisabled()) {
            scheduleDeviceCheck();
        } else {
            Logger.d(TAG, "handleDeviceRealNameCheck() handle no use login");
            requestRealNameCheck(102);
        }
    }

    @Override
    public void handleMsg(Message message) {
        // super handles the message before the device-specific branches below run.
        super.handleMsg(message);
        int what = message.what;
        switch (what) {
            // request succeeded
            case BaseRequest.MSG_OK:
                Object obj = message.obj;
                if (obj instanceof AntiAddiInfoRequest) {
                    AntiAddiInfoRequest antiAddiRequest = (AntiAddiInfoRequest) obj;
                    // A request marked ignored is dropped before any config is stored or timer
                    // started, on success and on failure alike.
                    if (antiAddiRequest.ignored) {
                        return;
                    }
                    handleGetAntiAddiInfoSuc(antiAddiRequest);
                } else if (obj instanceof RealNameCheckRequest) {
                    RealNameCheckRequest realNameCheck = (RealNameCheckRequest) obj;
                    DeviceRealNameInfo antiAddiInfo = new DeviceRealNameInfo();
                    antiAddiInfo.deviceId = a_2.f();
                    antiAddiInfo.verified = realNameCheck.hasIdentifyValidated;
                    antiAddiInfo.isAdult = realNameCheck.isAdult;
                    Logger.d(TAG, "handleDeviceRealNameCheck() " + antiAddiInfo.toJson().toString());

                    // Saved before handleRealNameCheckResult runs, so anything reading the stored
                    // info during that call sees this result.
                    RealNameManager.getInstance().saveAntiAddiInfo(antiAddiInfo);
                    handleRealNameCheckResult(true, realNameCheck);
                }
                break;
            // request failed
            case BaseRequest.MSG_ERROR:
                obj = message.obj;
                if (obj instanceof AntiAddiInfoRequest) {
                    AntiAddiInfoRequest antiAddiRequest = (AntiAddiInfoRequest) obj;
                    if (antiAddiRequest.ignored) {
                        return;
                    }
                    handleGetAntiAddiInfoFail(antiAddiRequest);
                } else if (obj instanceof RealNameCheckRequest) {
                    handleRealNameCheckResult(false, (RealNameCheckRequest) obj);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void pause() {
        // Only the runnable most recently stored by scheduleDeviceCheck is removed.
        if (delayAntiAddiRunnable == null) {
            return;
        }
        Logger.d(TAG, "removeDelay10MinRunnable:" + delayAntiAddiRunnable);
        handler.removeCallbacks(delayAntiAddiRunnable);
    }

    void scheduleDeviceCheck() {
        if (ThemeConfig.getInstance().isLoginDisabled()) {
            return;
        }

        // The user is read once and captured by the runnable, so a delayed check uses this user
        // even if the current user changes meanwhile.
        User user = ThemeConfig.getInstance().getCurrentUser();
        if (user == null) {
            // With no user, once the delay has passed the check is sent immediately; otherwise it
            // is postponed 10 * 60 * 1000 = 600000 ms.
            if (delayPassed) {
                requestRealNameCheck(102);
            } else {
                delayAntiAddiRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "handleDeviceRealNameCheck() delayAntiAddiRunnable ");
                        delayPassed = true;
                        // If a login is in progress when the delay ends nothing is sent, but
                        // delayPassed is already true, so the next scheduleDeviceCheck call acts
                        // at once.
                        if (!GameSdkManager.getInstance().isLoggingIn()) {
                            requestRealNameCheck(102);
                        }
                    }
                };
                handler.postDelayed(delayAntiAddiRunnable, 10 * 60 * 1000);
                Logger.d(TAG, "handleDeviceRealNameCheck() handle use login but login fail delay 10 minutes");
            }
        } else {
            // With a user the same delay rule applies, but the check goes through
            // RealNameManager.checkAntiAddiAndShow instead of a device request.
            if (delayPassed) {
                RealNameManager.getInstance().checkAntiAddiAndShow(context, user, null, false);
            } else {
                delayAntiAddiRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "handleDeviceRealNameCheck() delayAntiAddiRunnable ");
                        delayPassed = true;
                        if (!GameSdkManager.getInstance().isLoggingIn()) {
                            RealNameManager.getInstance().checkAntiAddiAndShow(context, user, null, false);
                        }
                    }
                };
                handler.postDelayed(delayAntiAddiRunnable, 10 * 60 * 1000);
                Logger.d(TAG, "handleDeviceRealNameCheck() handle already login but no auto login delay 10 minutes");
            }
        }
    }

    private void requestRealNameCheck(int checkFromType) {
        Logger.d(TAG, "realNameCheck() device: checkFromType:" + checkFromType);

        RealNameCheckRequest realNameCheck = new RealNameCheckRequest();
        // The origin type travels on the request and returns with it in handleMsg, which lets
        // handleRealNameCheckResult tell callers apart.
        realNameCheck.checkFromType = checkFromType;
        requester.requestRealNameCheck(handler, realNameCheck);
    }

    private void handleRealNameCheckResult(boolean isSuc, RealNameCheckRequest realNameCheck) {
        // Type 101 only reports to realNameCallback and then clears it, so one callback is
        // notified at most once; it never opens screens or starts counting.
        if (101 == realNameCheck.checkFromType) {
            if (this.realNameCallback == null) {
                return;
            }
            if (isSuc) {
                this.realNameCallback.onSuccess(realNameCheck.hasIdentifyValidated, realNameCheck.isAdult);
            } else {
                this.realNameCallback.onFail(realNameCheck.errorCode, realNameCheck.errorMsg);
            }
            this.realNameCallback = null;
            return;
        }
        // For other types isSuc is not consulted and the request's flags decide: a verified adult
        // needs nothing, an unverified device sees the real-name window if the config enables it,
        // and every other case, including a verified minor, goes to handleAntiAddi.
        if (realNameCheck.hasIdentifyValidated && realNameCheck.isAdult) {
            Logger.d(TAG, "handleRealNameCheckResult() realname valid, isadult true. return ");
            return;
        }
        if (!realNameCheck.hasIdentifyValidated && SdkConfigStore.requireInstance().isDeviceShowRealName()) {
            showRealNameWindow();
            Logger.d(TAG, "handleRealNameCheckResult() showRealNameWindow");
        } else {
            handleAntiAddi(realNameCheck.hasIdentifyValidated, realNameCheck.isAdult);
        }
    }

    @Override
    protected AntiAddiConfig getAntiAddiPolicy() {
        // Starting from a default config means an empty stored string or unparsable JSON both
        // yield defaults instead of an exception; the store is parsed again on every call.
        AntiAddiConfig antiAddiInfo = new AntiAddiConfig();
        String antiAddiCountDown = SdkConfigStore.requireInstance().getDeviceAntiAddiCountDown();
        try {
            JSONObject jsonObject = TextUtils.isEmpty(antiAddiCountDown) ? null : new JSONObject(antiAddiCountDown);
            if (jsonObject != null) {
                antiAddiInfo = AntiAddiConfig.fromJson(jsonObject);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getRemainingTime() JSONException:" + Log.getStackTraceString(e));
        }
        return antiAddiInfo;
    }

    private void handleGetAntiAddiInfoSuc(AntiAddiInfoRequest antiAddiRequest) {
        Logger.d(TAG, "handleGetAntiAddiInfoSuc()");
        // save
        AntiAddiConfig antiAddiInfo = new AntiAddiConfig();
        antiAddiInfo.remainingGameTime = antiAddiRequest.remainingGameTime;
        antiAddiInfo.deviceId = a_2.f();
        antiAddiInfo.isLegalHoliday = antiAddiRequest.isLegalHoliday;
        antiAddiInfo.playTime = antiAddiRequest.playTime;
        antiAddiInfo.antiEnable = antiAddiRequest.isAntiEnable();
        Logger.d(TAG, "handle AntiAddictionInfo:" + antiAddiInfo.toJson().toString());
        SdkConfigStore.requireInstance().setDeviceAntiAddiCountDown(antiAddiInfo.toJson().toString());

        if (!antiAddiRequest.isAntiEnable()) {
            Logger.d(TAG, "handleGetAntiAddiInfoSuc() antiEnable：false");
            return;
        }
        startCountdown(antiAddiRequest.serverTime);
        startTeenageAntiAddiCount();
    }

    private void startCountdown(long serverTime) {
        // Cleared before any early return, so each call starts with this flag false.
        till22PointShowing = false;
        DeviceRealNameInfo antiAddiInfo = manager.getAntiAddiInfo();
        // Unverified devices on a guest-server config and adults are not counted toward 22; a
        // minor is counted only when the config for its verified state forbids play between 22 and
        // 8.
        if (AntiAddiPolicy.isGuestServer(antiAddiInfo.verified)) {
            LightGameLogger.printInfo(TAG, "handleTimeCountTill22Point unRealName and server config is guest");
            return;
        }
        if (!antiAddiInfo.isAdult) {
            boolean canPlayIn22To8 = false;
            if (!antiAddiInfo.verified) {
                Logger.d(TAG, "handleRealNameCheckResult() realname false, isadult false");
                canPlayIn22To8 = SdkConfigStore.requireInstance().isDeviceUnRealNameCanPlayIn22To8();
            } else {
                Logger.d(TAG, "handleRealNameCheckResult() realname true, isadult false");
                canPlayIn22To8 = SdkConfigStore.requireInstance().isDeviceRealNameCanPlayIn22To8();
            }
            Logger.d(TAG, "handleRealNameCheckResult() realname false, device CanPlayIn22To8：" + canPlayIn22To8);
            if (!canPlayIn22To8) {
                startTimeCountTill22Point(serverTime);
            }
        }
    }

    private void handleGetAntiAddiInfoFail(AntiAddiInfoRequest antiAddiRequest) {
        Logger.d(TAG, "handleGetAntiAddiInfoFail()");
        // Without a response, the last stored policy decides whether limits apply; with nothing
        // stored, the default AntiAddiConfig decides.
        if (!getAntiAddiPolicy().isAntiEnable()) {
            Logger.d(TAG, "handleGetAntiAddiInfoFail() antiEnable：false");
            return;
        }
        startCountdown(antiAddiRequest.serverTime);
        startTeenageAntiAddiCount();
    }

    @Override
    public void showRealNameDialog(Context context, boolean isNight, boolean isRealNameUser) {
        // On a guest server, night starts the guest count and day opens MobileActivity with 206;
        // otherwise night picks 201 or 202 by real-name status, and day picks 203 on a legal
        // holiday in the stored policy, else 204.
        if (AntiAddiPolicy.isGuestServer(isRealNameUser)) {
            if (isNight) {
                startGuestAntiAddiCount();
            } else {
                MobileActivity.start(context, 206);
            }
            return;
        }
        if (isNight) {
            if (isRealNameUser) {
                MobileActivity.start(context, 201);
            } else {
                MobileActivity.start(context, 202);
            }
        } else if (getAntiAddiPolicy().isLegalHoliday) {
            MobileActivity.start(context, 203);
        } else {
            MobileActivity.start(context, 204);
        }
    }

    private void showRealNameWindow() {
        MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, null, false, null, false, 100);
    }

    @Override
    protected int getTotalMinutes() {
        AntiAddiConfig config = getAntiAddiPolicy();
        // -1 is the parse default for a missing remaining time; a stored -1 gives 90 minutes, a
        // stored 45 gives 45.
        return config.remainingGameTime == -1 ? 90 : config.remainingGameTime;
    }

    @Override
    public void onResumed(Activity activity) {
        super.onResumed(activity);
        Logger.d(TAG, "onActivityResumed:countStart:" + timerState + ",foreground:" + ActivityUtils.isForeground(activity));
        // Restarting needs a foreground activity and a paused timer, so a START or FINISH state is
        // left alone; the first tick comes 1000 ms later.
        if (ActivityUtils.isForeground(activity)) {
            if (timerState == RealNameManager.TimerState.PAUSE) {
                // 重新开启
                handler.postDelayed(countDownTask, 1000);
                timerState = RealNameManager.TimerState.START;
            }
        }
    }

    @Override
    public void onStopped(Activity activity) {
        super.onStopped(activity);
        Logger.d(TAG, "onActivityStopped:countStart:" + timerState + ",foreground:" + ActivityUtils.isForeground(activity));
        if (!ActivityUtils.isForeground(activity)) {
            if (timerState == RealNameManager.TimerState.START) {
                // 暂停计时
                handler.removeCallbacks(countDownTask);
                timerState = RealNameManager.TimerState.PAUSE;

                AntiAddiConfig config = getAntiAddiPolicy();
                // This updates the in-memory remaining time (seconds) as well as the stored one
                // (minutes), and restarts the elapsed count: 5400 s with 1800 s elapsed leaves
                // 3600 s, stored as 60.
                remainingTime -= elapsedTime;
                elapsedTime = 0;
                // Integer division drops leftover seconds: 3599 s remaining is stored as 59
                // minutes.
                config.remainingGameTime = remainingTime / 60;
                SdkConfigStore.requireInstance().setDeviceAntiAddiCountDown(config.toJson().toString());
            }
        }
    }

    @Override
    protected void onTimeUp() {
        Logger.d(TAG, "stop()");
        // Both tasks are null-checked so time-up before either task exists passes nothing null to
        // removeCallbacks.
        if (countDownTask != null) {
            handler.removeCallbacks(countDownTask);
        }
        if (timeTillTask != null) {
            handler.removeCallbacks(timeTillTask);
        }
        // A stopped count is not resumed when the game comes back.
        timerState = RealNameManager.TimerState.FINISH;
    }

    void handleAntiAddi(boolean realNameValid, boolean isAdult) {
        // Both arguments are only logged; the work is left to refreshAntiAddiInfo.
        Logger.d(TAG, "handleAntiAddi()，resRealNameValid:" + realNameValid + ",isAdult:" + isAdult);
        refreshAntiAddiInfo();
    }

}
