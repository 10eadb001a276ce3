/*
 * Enforces play-time limits for one kind of player. It asks the server for anti-addiction info,
 * counts down the allowed play time once a second, and separately waits until 22:00, then calls
 * the game back when either limit is reached. Requests go out through requester and their replies
 * return on handler into handleMsg, which restarts the 22:00 wait for heartbeat replies or resets
 * everything when the feature is off. Both waits are Runnables posted on handler, so pause drops
 * them, and the lifecycle hooks ask for a fresh heartbeat when the app comes back from the
 * background. Subclasses supply the policy, the allowed minutes and the time-up handling.
 */
package com.ss.union.sdk.realname;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.gamecommon.util.ActivityUtils;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.realname.callback.GlobalCallback;
import com.ss.union.sdk.realname.info.AntiAddiConfig;
import com.ss.union.sdk.realname.info.DeviceRealNameInfo;
import com.ss.union.sdk.realname.request.AntiAddiInfoRequest;
import com.ss.union.sdk.realname.result.RealNameResult;

import lg.game.sdk.core.account.data.ThemeConfig;

import java.util.Calendar;

/**
 * 防沉迷管理基类
 */
public abstract class AntiAddictionBase implements MessageHandler.Callback, RealNameManager.ActivityCallback {
    protected Context context;
    protected User user;


    /**
     * 总时长
     */
    int remainingTime; //单位：秒

    /**
     * 当前时长
     */
    int elapsedTime; //单位: 秒

    /**
     * 倒计时任务
     */
    Runnable countDownTask;

    /**
     * 22点计时任务
     */
    Runnable timeTillTask;

    /**
     * 未使用的任务
     */
    Runnable unusedTask;

    /**
     * 应用进入后台的时间
     */
    private long pauseTimestamp;

    /**
     * True until the first countdown start of a session; while it is true, a start with zero
     * allowed time guides the player instead of counting. The first 22:00 check also clears it
     * when that check falls in the night window, and resetFlags sets it back.
     */
    private boolean firstCountPending = true;
    private boolean firstTill22PointCheck = true;
    /**
     * Once set, by the night check or by the 22:00 task, startCountRemainingTime returns at once,
     * so no daily countdown runs after 22:00; resetFlags leaves it unchanged.
     */
    boolean till22PointShowing = false;

    /**
     * 22点计时器的状态
     */
    private RealNameManager.TimerState till22TimerState;

    /**
     * 倒计时器的状态
     */
    RealNameManager.TimerState timerState;

    /**
     * Receives the request replies in handleMsg and runs both timer tasks; every post is preceded
     * by removeCallbacks, which keeps at most one copy of each task queued.
     */
    protected MessageHandler handler;

    RealNameManager manager;
    AntiAddiRequester requester;

    @Override
    public void handleMsg(Message msg) {
        // Only AntiAddiInfoRequest replies are handled. A non-heartbeat reply with the feature on
        // does nothing here; only heartbeats restart the 22:00 wait.
        switch (msg.what) {
            case BaseRequest.MSG_OK:
                if (msg.obj instanceof AntiAddiInfoRequest) {
                    AntiAddiInfoRequest info = (AntiAddiInfoRequest) msg.obj;
                    if (info.isAntiEnable()) {
                        if (info.heartBeat) {
                            startTimeCountTill22Point(info.serverTime);
                        }
                    } else {
                        Logger.d("BaseAntiAddi", "MSG_OK handleAntiAddiInfo() antiEnable：false");
                        RealNameManager.getInstance().resetAll();
                    }
                }
                break;
            case BaseRequest.MSG_ERROR:
                if (msg.obj instanceof AntiAddiInfoRequest) {
                    AntiAddiInfoRequest info = (AntiAddiInfoRequest) msg.obj;
                    // An error reply carries no usable policy, so the decision uses the policy the
                    // manager holds for the current player; the request's serverTime is still
                    // passed on, and 0 there makes the wait use the device clock.
                    if (RealNameManager.getInstance().getAntiAddiPolicy().isAntiEnable()) {
                        if (info.heartBeat) {
                            startTimeCountTill22Point(info.serverTime);
                        }
                    } else {
                        Logger.d("BaseAntiAddi", "MSG_ERROR handleAntiAddiInfo() antiEnable：false");
                        RealNameManager.getInstance().resetAll();
                    }

                }
                break;
            // 101 is the heartbeat sent by restartCountTimer; it asks the server again so that the
            // time left until 22:00 is measured anew.
            case 101: //防沉迷信息检查
                Logger.d("BaseAntiAddi", "MSG_CHECK_ANTI_ADDI_INFO");
                fetchAntiAddictionInfo(true);
                break;
        }
    }

    protected void showAntiAddiDialog(Context context, int code) {

    }

    protected abstract void onTimeUp();

    protected abstract int getTotalMinutes();

    @Override
    public void onResumed(Activity activity) {
        // Acts only when the app is foreground after the resume, a 22:00 wait was started and has
        // not finished, and the app has gone to the background at least once. If the 22:00 task
        // fired while the app was in the background, the state is still START, so this path
        // retries and reports the limit now.
        if (ActivityUtils.isAppForeground(activity)) {
            if (till22TimerState != null && till22TimerState != RealNameManager.TimerState.FINISH
                    && pauseTimestamp != 0
                    && System.currentTimeMillis() - pauseTimestamp > 0) {
                Logger.d("BaseAntiAddi", "onActivityResumed() restartTimeCountTill22Hour();");
                restartCountTimer();
            }
        }
    }

    public void showRealNameDialog(Context context, boolean isNight, boolean isRealNameUser) {

    }

    @Override
    public void onStopped(Activity activity) {
        Logger.d("BaseAntiAddi", "onActivityStopped：checkCurAppForeGround：" + ActivityUtils.isAppForeground(activity));
        // Switching between the app's own activities keeps it foreground, so only a real move to
        // the background records the time.
        if (!ActivityUtils.isAppForeground(activity)) {
            Logger.d("BaseAntiAddi", "onActivityStopped()");
            pauseTimestamp = System.currentTimeMillis();
        }
    }

    protected abstract AntiAddiConfig getAntiAddiPolicy();

    /**
     * Only the 22:00 task is removed; the daily countdown keeps running.
     */
    private void pauseCountTimer() {
        handler.removeCallbacks(timeTillTask);
        till22TimerState = RealNameManager.TimerState.PAUSE;
    }

    /**
     * The state stays PAUSE until the heartbeat reply reaches startTimeCountTill22Point, which
     * sets START again.
     */
    private void restartCountTimer() {
        pauseCountTimer();
        handler.sendEmptyMessage(101);
    }


    private void startCountRemainingTime() {
        int totalMinutes = getTotalMinutes();
        // Seconds allowed for this start: 90 minutes gives 5400.
        remainingTime = totalMinutes * 60;
        String tag = "BaseAntiAddi";
        Logger.d(tag, "startCountRemainingTime() remainingTime:" + remainingTime + ",till22PointShowing:" + till22PointShowing);
        // After 22:00 the night limit has already been shown or reported, so no daily count
        // starts.
        if (till22PointShowing) {
            Logger.d(tag, "startCountRemainingTime() till22PointShowing true return .");
            return;
        }
        // With no time left at the first start, the player is guided to real-name or shown a limit
        // dialog instead of counting.
        if (firstCountPending && remainingTime == 0) { //首次计时且剩余时间为0
            Logger.d(tag, "启动 剩余时间为0->优先引导去实名，实名完成之后 再展示防沉迷弹窗");

            // Without a game login, the device's stored verification and the device real-name
            // style setting choose between the dialog and the real-name page.
            if (user == null) { //未登录游戏，认证方式和游戏风格有关。
                DeviceRealNameInfo deviceRealNameInfo = manager.getAntiAddiInfo();
                if (deviceRealNameInfo.verified || SdkConfigStore.requireInstance().isDeviceShowRealName()) { //游戏风格展示实名 或者 用户主动实名，展示防沉迷弹窗
                    showRealNameDialog(context, false, deviceRealNameInfo.verified);
                } else {
                    MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, null, false, null, false, 105);
                }
                firstCountPending = false;
                return;

            } else { //游戏玩家，游客 or 账号
                // A signed-in player who is real-named, or whose game style shows real name, gets
                // a limit dialog. Its code depends on RealNameUtils.isLimited and, when the player
                // is not limited, on isLegalHoliday. Other players get the real-name page.
                if (user.isRealNamed || SdkConfigStore.requireInstance().isAccountShowRealName()) { //用户已主动实名 游戏风格展示实名
                    if (RealNameUtils.isLimited(this.user)) {
                        showAntiAddiDialog(context, 206);
                    } else {
                        AntiAddiConfig config = getAntiAddiPolicy();
                        showAntiAddiDialog(context, config.isLegalHoliday ? 203 : 204);
                    }
                } else {
                    if (RealNameUtils.isLimited(this.user)) {
                        MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, null, false, null, false, 104);
                    } else {
                        MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, null, false, null, false, 105);
                    }
                }

            }
            // Cleared so that a later start counts normally even when the time is still 0; that
            // count then ends on its first tick.
            firstCountPending = false;
            return;
        }


        // Created once and reused. It reads the fields on every tick, so a new start only has to
        // reset elapsedTime.
        if (countDownTask == null) {
            countDownTask = new Runnable() {
                @Override
                public void run() {
                    // 每秒执行一次倒计时
                    // Passes the seconds left before this tick. With remainingTime 3600 the first
                    // tick passes 3600, and 1800 is passed on tick 1801.
                    handleRemindingTime(remainingTime - elapsedTime);
                    // With remainingTime 3 the ticks pass 3, 2 and 1, and the third tick finishes.
                    // With remainingTime 0 the single tick finishes one second after the start.
                    if (++elapsedTime >= remainingTime) {
                        onCountDownFinished();

                    } else {
                        handler.postDelayed(this, 1000);

                    }
                }
            };
        }

        // Reset so that each start counts the full allowance again.
        elapsedTime = 0;

        firstCountPending = false;

        timerState = RealNameManager.TimerState.START;
        // The first tick runs one second after start; a countdown already posted is dropped.
        handler.removeCallbacks(countDownTask);
        handler.postDelayed(countDownTask, 1000);
    }

    private void onCountDownFinished() {
        Logger.d("BaseAntiAddi", "startCountRemainingTime() CountDownState finish. and callback to CP ");
        // The code is -5004 when RealNameUtils.isLimited holds for the device's verification or
        // for the signed-in user, and -5001 otherwise. Without a global callback nothing is
        // reported, but the state still becomes FINISH.
        if (manager.globalCallback != null) {
            RealNameResult realNameResult = new RealNameResult();
            if (user == null) {
                DeviceRealNameInfo deviceRealNameInfo = RealNameManager.getInstance().getAntiAddiInfo();
                if (RealNameUtils.isLimited(deviceRealNameInfo.verified)) {

                    realNameResult.setCode(-5004);
                } else {
                    realNameResult.setCode(-5001);
                }

            } else {
                if (RealNameUtils.isLimited(user)) {
                    realNameResult.setCode(-5004);
                } else {
                    realNameResult.setCode(-5001);
                }
            }
            manager.globalCallback.onResult(realNameResult);
            RealNameStats.trackAntiAddiCallback();


        }
        // After this the manager gets no lifecycle events and every ActivityCallback is cleared,
        // so resume-triggered heartbeats stop until the next session registers them again.
        manager.unregisterCallbacks();
        timerState = RealNameManager.TimerState.FINISH;
    }

    private void handleRemindingTime(int remindingTime) {
        GlobalCallback globalCallback = RealNameManager.getInstance().getGlobalCallback();
        // Only exact values report, which works because the countdown passes every whole second.
        // 1800 and 900 seconds left are 30 and 15 minutes, and both are sent with the same code,
        // -5005.
        switch (remindingTime) {
            case 1800: // 30 分钟
                if (globalCallback != null) {
                    RealNameResult realNameResult = new RealNameResult();
                    realNameResult.setCode(-5005);
                    globalCallback.onResult(realNameResult);
                } else {
                    LightGameLogger.printInfo("BaseAntiAddi", "LGAntiAddictionGlobalCallback is null ," + "ANTI_ADDITION_REMINDING_TIME_30_SECONDS");
                }
                break;
            case 900:
                if (globalCallback != null) {
                    RealNameResult realNameResult = new RealNameResult();
                    realNameResult.setCode(-5005);
                    globalCallback.onResult(realNameResult);
                } else {
                    LightGameLogger.printInfo("BaseAntiAddi", "LGAntiAddictionGlobalCallback is null ," + "ANTI_ADDITION_REMINDING_TIME_15_SECONDS");
                }
                break;
        }

    }

    /**
     * Runs the same count as startGuestAntiAddiCount; the allowance comes from the subclass's
     * getTotalMinutes.
     */
    void startTeenageAntiAddiCount() {
        Logger.d("BaseAntiAddi", "startTeenageAntiAddiCount()");
        startCountRemainingTime();

    }

    void refreshAntiAddiInfo() {
        // A new session tracks the activities again, also after an earlier time-up.
        manager.registerCallbacks();
        // false marks the session's first request; handleMsg acts on its reply only when the
        // feature is off.
        fetchAntiAddictionInfo(false);
    }

    private void fetchAntiAddictionInfo(boolean heartBeatRequest) {
        Logger.d("BaseAntiAddi", "getAntiAddictionInfo() :heartBeatRequest :" + heartBeatRequest);
        AntiAddiInfoRequest antiAddictionInfo = new AntiAddiInfoRequest();
        antiAddictionInfo.heartBeat = heartBeatRequest;

        // The player is read from ThemeConfig when the request is sent, not from the user field,
        // so a login after start shows up in later heartbeats.
        User user = ThemeConfig.getInstance().getCurrentUser();
        // Only a logged-in user sends a token and an id; otherwise the request identifies the
        // device.
        if (user != null && user.loggedIn) {
            antiAddictionInfo.token = user.accessToken;
            antiAddictionInfo.userId = user.userId;
            antiAddictionInfo.identityType = AntiAddiInfoRequest.IdentityType.ACCOUNT;
        } else {
            antiAddictionInfo.identityType = AntiAddiInfoRequest.IdentityType.DEVICE;
        }
        // The reply arrives through handler at handleMsg.
        requester.requestAntiAddiInfo(handler, antiAddictionInfo);
    }

    void startGuestAntiAddiCount() {
        Logger.d("BaseAntiAddi", "startGuestAntiAddiCount()");
        startCountRemainingTime();
    }

    /**
     * 开始防沉迷：拉取防沉迷信息，按回包开始计时
     */
    void start() {
        refreshAntiAddiInfo();
    }

    /**
     * Delegates to the subclass's onTimeUp; no tasks are removed here.
     */
    void stop() {
        onTimeUp();
    }

    /**
     * 暂停计时：倒计时和22点计时都不再执行
     */
    void pause() {
        // Only the queued tasks are dropped; timerState, till22TimerState and elapsedTime keep
        // their values.
        handler.removeCallbacks(countDownTask);
        handler.removeCallbacks(timeTillTask);
    }

    /**
     * Whole minutes in the given milliseconds: 90000 gives 1.
     */
    public static long getRemainMinutes(long millis) {
        return millis / (60 * 1000);
    }

    /**
     * The next session's first countdown and first 22:00 check handle zero time by guiding the
     * player again.
     */
    void resetFlags() {
        firstTill22PointCheck = true;
        firstCountPending = true;
    }

    /**
     * Reads the hour in the device's default time zone.
     */
    public static long remainTimeTill22Point(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        Logger.d("BaseAntiAddi", "cur time hour:" + hour + ",:" + minute + ",:" + second);

        long remainTime = 0;
        //8:00-22:00 之间计算到22点的剩余秒数，其余时间为0
        if (hour >= 8 && hour < 22) {
            // Counts the remaining whole hours and minutes plus the rest of the current minute. At
            // 21:30:15 that is 0 h + 29 min + 45 s = 1785 s, returned as 1785000 ms. At 08:00:00
            // it is 13 h + 59 min + 60 s = 50400 s, exactly 14 hours.
            remainTime = 60 * 60 * (22 - hour - 1) + 60 * (60 - minute - 1) + (60 - second);
        } else {
            remainTime = 0;
        }
        remainTime = remainTime * 1000;
        Logger.d("BaseAntiAddi", "remainTimeTill22Point() remainTotalTime:" + remainTime);
        return remainTime;
    }

    void startTimeCountTill22Point(final long serverTimestamp) {
        Logger.d("BaseAntiAddi", "startTimeCountTill22Point() serverTime:" + serverTimestamp);
        // serverTimestamp is in seconds; 0 means no server time, and the device clock is used.
        long time = serverTimestamp * 1000;
        time = time == 0 ? System.currentTimeMillis() : time;
        //计算当天剩余时间毫秒数
        long delayMillis = remainTimeTill22Point(time);
        String tag = "BaseAntiAddi";
        // Only the session's first check that falls between 22:00 and 08:00 guides the player.
        // onTimeUp then ends the counting, and the flags block both first-start paths and the
        // daily count.
        if (firstTill22PointCheck && delayMillis == 0) {
            if (user == null) { //未登录
                Logger.d(tag, "startTimeCountTill22Point()  user == null, firstTill22PointCheck:" + firstTill22PointCheck);
                DeviceRealNameInfo deviceRealNameInfo = manager.getAntiAddiInfo();
                if (deviceRealNameInfo.verified || SdkConfigStore.requireInstance().isDeviceShowRealName()) { // 游戏风格展示实名 或者 用户主动实名，展示防沉迷弹窗
                    showRealNameDialog(context, true, deviceRealNameInfo.verified);
                } else {
                    MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, null, false, null, false, 107);
                }
            } else {
                Logger.d(tag, "startTimeCountTill22Point()  user != null, firstTill22PointCheck:" + firstTill22PointCheck);

                if (user.isRealNamed || SdkConfigStore.requireInstance().isAccountShowRealName()) {
                    // Guest and normal accounts get the same dialog code here.
                    if (LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.loginType)) { //游客账号
                        showAntiAddiDialog(context, 201);
                    } else { //普通账号
                        showAntiAddiDialog(context, 201);
                    }


                } else {
                    if (LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.loginType)) { //游客账号
                        MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, null, false, null, false, 107);
                    } else {
                        MobileActivity.start(context, MobileActivity.TYPE_REAL_NAME, null, false, null, false, 107);
                    }
                }
            }
            onTimeUp();

            firstTill22PointCheck = false;
            firstCountPending = false;
            till22PointShowing = true;
            return;
        }

        // A later check at night posts the task with delay 0, so it runs at once and reports
        // through onTimeCountFinished.
        if (delayMillis == 0) {
            till22PointShowing = true;
        }
        // Created once; it marks the night window before reporting.
        if (timeTillTask == null) {
            timeTillTask = new Runnable() {
                @Override
                public void run() {
                    // 到达22点
                    till22PointShowing = true;
                    onTimeCountFinished();
                }
            };
        }

        firstTill22PointCheck = false;

        // Removing first keeps repeated heartbeats from queuing more than one 22:00 task.
        handler.removeCallbacks(timeTillTask);
        handler.postDelayed(timeTillTask, delayMillis);
        till22TimerState = RealNameManager.TimerState.START;
    }

    private void onTimeCountFinished() {
        Logger.d("BaseAntiAddi", "handleTimeCount22PointFinished()");

        // In the background nothing is reported and the state stays START. The next foreground
        // resume sends a heartbeat, the recomputed delay is 0, and the report is made then.
        if (ActivityUtils.isAppForeground(context)) {
            Logger.d("BaseAntiAddi", "handleTimeCount22PointFinished() CountDownState finish. and callback to CP ");
            if (manager.globalCallback != null) {
                RealNameResult realNameResult = new RealNameResult();
                realNameResult.setCode(-5002);
                manager.globalCallback.onResult(realNameResult);
                RealNameStats.trackAntiAddiCallback();

            }
            till22TimerState = RealNameManager.TimerState.FINISH;
        }
    }
}
