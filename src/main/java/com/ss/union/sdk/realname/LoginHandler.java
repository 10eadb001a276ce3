/*
 * Runs the anti-addiction timers for the signed-in account. It is built on the main looper,
 * registers itself as a RealNameManager callback, and on start records the current user before the
 * base logic runs. Replies to AntiAddiInfoRequest arrive in handleMsg, which saves them as the
 * account policy in SdkConfigStore and starts the 22:00 and play-time countdowns.
 * getAntiAddiPolicy and getTotalMinutes read that stored policy back. onStopped writes the
 * remaining minutes into it when the app leaves the foreground, and onResumed restarts the
 * countdown.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.gamecommon.util.ActivityUtils;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.realname.info.AntiAddiConfig;
import com.ss.union.sdk.realname.request.AntiAddiInfoRequest;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkcore.common.base.core.env.AppContextHolder;

import org.json.JSONObject;

/**
 * 账号防沉迷：the account side of the anti-addiction timers, the twin of DeviceAntiAddiManager for a
 * signed-in user. Its policy is kept under the account keys of SdkConfigStore.
 */
public class LoginHandler extends AntiAddictionBase {
    private static final String TAG = "LoginAntiAddi";

    LoginHandler(RealNameManager realNameManager) {
        this.manager = realNameManager;
        // The handler uses the main looper, so handleMsg and the posted countdown tasks run on the
        // main thread.
        handler = new MessageHandler(Looper.getMainLooper(), this);
        context = AppContextHolder.getContext();
        requester = new AntiAddiRequester(context);
        manager.addCallback(this);
    }

    @Override
    void start() {
        // The identity is the user signed in when the session starts.
        user = ThemeConfig.getInstance().getCurrentUser();
        super.start();
    }

    /**
     * 登录被防沉迷拒绝（50000，游客创建失败）：打开实名页
     */
    void checkActivity(Activity activity) {
        Logger.d(TAG, "checkActivity() login refused, show real name 103");
        MobileActivity.start(activity, MobileActivity.TYPE_REAL_NAME, null, true, null, false, 103);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Only finished info requests go further: other messages and other request types end here,
        // after the base class has seen them.
        if (!(msg.obj instanceof AntiAddiInfoRequest) || (msg.what != BaseRequest.MSG_OK && msg.what != BaseRequest.MSG_ERROR)) {
            return;
        }
        AntiAddiInfoRequest antiAddiRequest = (AntiAddiInfoRequest) msg.obj;
        if (msg.what == BaseRequest.MSG_OK) {
            AntiAddiConfig config = new AntiAddiConfig();
            config.remainingGameTime = antiAddiRequest.remainingGameTime;
            config.isLegalHoliday = antiAddiRequest.isLegalHoliday;
            config.playTime = antiAddiRequest.playTime;
            config.antiEnable = antiAddiRequest.isAntiEnable();
            // Saved before the policy is read below, so getAntiAddiPolicy sees this reply's
            // values.
            SdkConfigStore.requireInstance().setAccountAntiAddiCountDown(config.toJson().toString());
        }
        // On failure the last stored policy decides.
        if (user == null || !getAntiAddiPolicy().isAntiEnable()) {
            Logger.d(TAG, "handleAntiAddiInfo() antiEnable：false");
            return;
        }
        till22PointShowing = false;
        if (!user.isAdult) {
            // The 22:00 countdown starts only for a minor, and only when the store flag for their
            // real-name state (real-named or not) is false; it counts from this reply's server
            // time.
            boolean canPlayIn22To8 = user.isRealNamed
                    ? SdkConfigStore.requireInstance().isAccountRealNameCanPlayIn22To8()
                    : SdkConfigStore.requireInstance().isAccountUnRealNameCanPlayIn22To8();
            if (!canPlayIn22To8) {
                startTimeCountTill22Point(antiAddiRequest.serverTime);
            }
        }
        // The play-time countdown starts for every user who gets this far, adult or not.
        startTeenageAntiAddiCount();
    }

    @Override
    protected void showAntiAddiDialog(Context context, int code) {
        MobileActivity.start(context, code);
    }

    @Override
    protected AntiAddiConfig getAntiAddiPolicy() {
        AntiAddiConfig config = new AntiAddiConfig();
        String countDown = SdkConfigStore.requireInstance().getAccountAntiAddiCountDown();
        try {
            if (!TextUtils.isEmpty(countDown)) {
                // An empty or unparsable stored value leaves the default config: remainingGameTime
                // -1 and antiEnable true, so anti-addiction counts as on.
                config = AntiAddiConfig.fromJson(new JSONObject(countDown));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getAntiAddiPolicy() JSONException:" + Log.getStackTraceString(e));
        }
        return config;
    }

    @Override
    protected int getTotalMinutes() {
        AntiAddiConfig config = getAntiAddiPolicy();
        // -1 means the server never sent a time, so 90 minutes is used; a stored 45 gives 45.
        return config.remainingGameTime == -1 ? 90 : config.remainingGameTime;
    }

    @Override
    public void onResumed(Activity activity) {
        super.onResumed(activity);
        // Only a paused timer resumes, one second later; a FINISH timer set by onTimeUp stays
        // stopped.
        if (ActivityUtils.isAppForeground(activity) && timerState == RealNameManager.TimerState.PAUSE) {
            handler.postDelayed(countDownTask, 1000);
            timerState = RealNameManager.TimerState.START;
        }
    }

    @Override
    public void onStopped(Activity activity) {
        super.onStopped(activity);
        if (!ActivityUtils.isAppForeground(activity) && timerState == RealNameManager.TimerState.START) {
            // 暂停计时，保存剩余分钟数
            handler.removeCallbacks(countDownTask);
            timerState = RealNameManager.TimerState.PAUSE;
            remainingTime -= elapsedTime;
            elapsedTime = 0;
            AntiAddiConfig config = getAntiAddiPolicy();
            // Integer division by 60 stores whole minutes: 1830 becomes 30, dropping the part
            // under a minute, and getTotalMinutes reads this value back next time.
            config.remainingGameTime = remainingTime / 60;
            SdkConfigStore.requireInstance().setAccountAntiAddiCountDown(config.toJson().toString());
        }
    }

    @Override
    protected void onTimeUp() {
        Logger.d(TAG, "stop()");
        // Both countdowns are removed and the state is set to FINISH, which neither onResumed nor
        // onStopped acts on.
        handler.removeCallbacks(countDownTask);
        handler.removeCallbacks(timeTillTask);
        timerState = RealNameManager.TimerState.FINISH;
    }
}
