package com.ss.union.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.a_2;

import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.LoginUrls;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.realname.request.AntiAddiInfoRequest;
import com.ss.union.sdk.realname.request.SignedIdentifyRequest;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkbackend.SdkBackend;

/** The server's settings, the guest and account countdowns, the night rule, the windows. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private final List<Integer> codes = new ArrayList<>();
    private DeviceAntiAddiManager guest;
    /** The listener of a request made here: held by the test, as MessageHandler holds it weakly. */
    private MessageHandler.Callback replyListener;

    private void start(String... option) throws Exception {
        start(1, option);
    }

    private void start(int loginMode, String... option) throws Exception {
        Sdk.start(loginMode, option);
        attach();
    }

    /** The game's callback on the SDK now started, and its guest handler. */
    private void attach() {
        RealNameManager.getInstance().setGlobalCallback(result -> codes.add(result.getCode()));
        guest = RealNameManager.getInstance().getGuestController();
    }

    @After
    public void tearDown() {
        SdkBackend.stop();
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * After the start's check of the new device has opened the real-name window (so no reply of that
     * start is left to come), the device verified as a minor at the server (the SDK's signed request),
     * then the game launched again with the allowance in minutes.
     */
    private void startMinorGuest(int minutes) throws Exception {
        assertEquals(100, window(null).getIntExtra("real_name_type", 0));
        Sdk.rules.dailyMinutes = minutes;
        List<Object> replies = new ArrayList<>();
        SignedIdentifyRequest request = new SignedIdentifyRequest();
        request.identifyCode = Sdk.MINOR_ID;
        request.identifyName = "小明";
        new AntiAddiRequester(RuntimeEnvironment.getApplication()).requestSignedIdentify(new MessageHandler(Looper.getMainLooper(), replyListener = replies::add), request);
        Sdk.waitFor(() -> !replies.isEmpty());
        Sdk.launch();
        attach();
        Sdk.waitFor(() -> guest.timerState == RealNameManager.TimerState.START);
        assertEquals(minutes * 60, guest.remainingTime);
    }

    private static Intent window(android.app.Activity from) throws Exception {
        Intent[] found = new Intent[1];
        Sdk.waitFor(() -> (found[0] = Sdk.started(from)) != null);
        return found[0];
    }

    private static LoginHandler loginHandler() throws Exception {
        Field field = RealNameManager.class.getDeclaredField("loginHandler");
        field.setAccessible(true);
        return (LoginHandler) field.get(RealNameManager.getInstance());
    }

    /** The SDK asks the server for its option at start and keeps what the server says. */
    @Test
    public void sdkOptionComesFromServer() throws Exception {
        start("account_show_real_name", "false", "device_skip_real_name", "true", "account_un_real_name_can_play_in_22_to_8", "true");
        SdkConfigStore store = SdkConfigStore.requireInstance();
        assertFalse(store.isAccountShowRealName());
        assertTrue(store.isDeviceSkipRealName());
        assertTrue(store.isAccountUnRealNameCanPlayIn22To8());
        assertFalse(store.isDeviceUnRealNameCanPlayIn22To8());
        assertTrue(store.isDeviceShowRealName());
    }

    /** Without the SDK's login, its start checks the device at once: a new one gets the real-name window, a minor counts the allowance down, the game gets -5001, the next start shows the time-up window. */
    @Test
    public void minorGuestSeesTimeUpWindow() throws Exception {
        start(-1);
        startMinorGuest(1);
        pass(59);
        assertTrue(codes.isEmpty());
        pass(1);
        assertEquals("[-5001]", codes.toString());

        Sdk.rules.clockOffsetMillis += 61_000;
        Sdk.launch();
        Intent intent = window(null);
        assertEquals(204, intent.getIntExtra(MobileActivity.KEY_TYPE, 0));
        MobileActivity page = Sdk.open(intent);
        assertEquals(Sdk.string("lg_anti_addi_204"), ((TextView) Sdk.view(page, "lg_sdk_common_dialog_tv_content")).getText().toString());
    }

    /** An SDK page over the game keeps the count going; leaving the game pauses it, coming back resumes it with what was left; also after an earlier time-up. */
    @Test
    public void leavingPausesAndComingBackResumes() throws Exception {
        start(-1, "device_real_name_can_play_in_22_to_8", "true");
        startMinorGuest(1);
        pass(60);
        Sdk.rules.clockOffsetMillis += 60_000;
        Sdk.rules.dailyMinutes = 3;
        guest.refreshAntiAddiInfo();
        Sdk.waitFor(() -> guest.timerState == RealNameManager.TimerState.START && guest.remainingTime == 120);
        pass(30);
        // the login page opens over the game and closes back, in a phone's order
        ActivityController<MobileActivity> page = Robolectric.buildActivity(MobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class).putExtra(MobileActivity.KEY_TYPE, MobileActivity.TYPE_LOGIN));
        Sdk.game.pause();
        page.setup();
        Sdk.game.stop();
        pass(20);
        page.pause();
        Sdk.game.restart().resume();
        page.stop().destroy();
        assertEquals(RealNameManager.TimerState.START, guest.timerState);
        pass(20);
        Sdk.game.pause().stop();
        assertEquals(RealNameManager.TimerState.PAUSE, guest.timerState);
        pass(600);
        Sdk.game.start().resume();
        pass(49);
        assertEquals(1, codes.size());
        pass(1);
        assertEquals("[-5001, -5001]", codes.toString());
    }

    /** With the SDK's login, the start waits ten minutes for one: a login within them drops the device check; a guest who never signs in gets it then. */
    @Test
    public void guestIsCheckedAfterTheWaitUnlessItSignsIn() throws Exception {
        start();
        pass(300);
        User user = LoginTestSupport.signIn("back");
        RealNameManager.getInstance().checkAntiAddiAndShow(Sdk.game.get(), user, null, true);
        assertEquals(101, window(Sdk.game.get()).getIntExtra("real_name_type", 0));
        pass(600);
        assertNull(Sdk.started(null));

        ThemeConfig.getInstance().saveUser(null, true);
        Sdk.launch();
        pass(599);
        assertNull(Sdk.started(null));
        pass(1);
        assertEquals(100, window(null).getIntExtra("real_name_type", 0));
    }

    /** One countdown at a time: another reply restarts the count instead of adding a second one, and an adult's login ends the device's count for good. */
    @Test
    public void oneCountdownAtATime() throws Exception {
        start(-1, "device_real_name_can_play_in_22_to_8", "true");
        startMinorGuest(2);
        pass(5);
        guest.refreshAntiAddiInfo();
        Sdk.waitFor(() -> guest.elapsedTime == 0);
        pass(10);
        assertEquals(10, guest.elapsedTime);

        User adult = LoginTestSupport.signIn("adult");
        Sdk.identify(adult, Sdk.ADULT_ID, true);
        RealNameManager.getInstance().checkAntiAddiAndShow(Sdk.game.get(), adult, new Bundle(), true);
        Sdk.game.pause().stop();
        pass(10);
        Sdk.game.start().resume();
        pass(300);
        assertTrue(codes.isEmpty());
    }

    /** The server's rules through the SDK's request: none at night, the allowance less what was played, more on holidays. */
    @Test
    public void remainingTimeRules() throws Exception {
        start();
        AntiAddiRequester requester = new AntiAddiRequester(RuntimeEnvironment.getApplication());
        List<AntiAddiInfoRequest> replies = new ArrayList<>();
        MessageHandler handler = new MessageHandler(Looper.getMainLooper(), replyListener = msg -> replies.add((AntiAddiInfoRequest) msg.obj));
        int[][] expected = {{23, 0, 90}, {12, 90, 90}, {-30, 60, 90}, {-1, 150, 180}};
        for (int[] step : expected) {
            if (step[0] > 0) {
                Sdk.clockAt(step[0]);
            } else if (step[0] == -30) {
                // half an hour played, less a few seconds: the time between the requests counts too, and minutes round down
                Sdk.rules.clockOffsetMillis += 30 * 60_000 - 10_000;
            } else {
                Sdk.rules.holidays.add(LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.WEDNESDAY)).toString());
            }
            int n = replies.size() + 1;
            requester.requestAntiAddiInfo(handler, new AntiAddiInfoRequest());
            Sdk.waitFor(() -> replies.size() == n);
            AntiAddiInfoRequest reply = replies.get(n - 1);
            assertEquals(step[1], reply.remainingGameTime);
            assertEquals(step[2], reply.playTime);
            assertEquals(step[2] == 180, reply.isLegalHoliday);
            assertTrue(reply.isAntiEnable());
            assertEquals(Sdk.rules.now() / 1000, reply.serverTime, 2);
        }
    }

    /** An account minor counts down by day through LoginHandler, and at night gets the night window. */
    @Test
    public void accountMinorCountsByDayAndIsStoppedAtNight() throws Exception {
        start();
        User user = LoginTestSupport.signIn("kid");
        Sdk.identify(user, Sdk.MINOR_ID, false);
        assertFalse(RealNameManager.getInstance().checkAntiAddiAndShow(Sdk.game.get(), user, null, true));
        Sdk.waitFor(() -> loginHandler().timerState == RealNameManager.TimerState.START);
        assertEquals(90 * 60, loginHandler().remainingTime);

        Sdk.clockAt(23);
        RealNameManager.getInstance().checkAntiAddiAndShow(Sdk.game.get(), user, null, true);
        assertEquals(201, window(Sdk.game.get()).getIntExtra(MobileActivity.KEY_TYPE, 0));
        int elapsed = loginHandler().elapsedTime;
        pass(60);
        assertEquals(elapsed, loginHandler().elapsedTime);
        assertTrue(codes.isEmpty());
    }

    /** A verified adult signs in on the login page: the tip stays on it until its button returns the login, none at the next login, no countdown. */
    @Test
    public void adultSeesTipOnceAndNoCountdown() throws Exception {
        start();
        User guestAccount = User.fromJson(new JSONObject(NetUtil.httpPost(LoginUrls.VISITOR_LOGIN_URL,
                Arrays.asList(new NameValuePair("device_id", a_2.f())))).getJSONObject("data"));
        Sdk.identify(guestAccount, Sdk.ADULT_ID, true);
        MobileActivity page = guestLogin();
        MainDialog[] tip = new MainDialog[1];
        Sdk.waitFor(() -> (tip[0] = (MainDialog) page.getFragmentManager().findFragmentByTag("MainDialog_4")) != null);
        View root = tip[0].getDialog().getWindow().getDecorView();
        TextView text = root.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_common_description"));
        assertEquals(Sdk.string("lg_real_name_adult_dialog_text"), text.getText().toString());
        pass(60);
        assertFalse(page.isFinishing());
        root.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_common_enhance_btn")).performClick();
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("login", result.getStringExtra("result_code"));
        assertTrue(((User) result.getParcelableExtra("user")).isAdult);

        MobileActivity again = guestLogin();
        Sdk.waitFor(again::isFinishing);
        assertNull(again.getFragmentManager().findFragmentByTag("MainDialog_4"));
        Sdk.waitFor(() -> !SdkConfigStore.requireInstance().getAccountAntiAddiCountDown().isEmpty());
        assertFalse(loginHandler().getAntiAddiPolicy().isAntiEnable());
        assertEquals(RealNameManager.TimerState.FINISH, loginHandler().timerState);
    }

    private static MobileActivity guestLogin() {
        MobileActivity page = Sdk.open(new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class)
                .putExtra(MobileActivity.KEY_TYPE, MobileActivity.TYPE_LOGIN));
        Sdk.view(page, "visitor_login_btn").performClick();
        return page;
    }
}
