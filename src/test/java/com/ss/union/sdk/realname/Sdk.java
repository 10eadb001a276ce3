package com.ss.union.sdk.realname;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.gamecommon.app.AppHelper;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.promotion.PrivacyTime;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.User;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.concurrent.Callable;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkbackend.RealNameRoutes;
import sdkbackend.SdkBackend;
import sdkcore.common.base.core.env.AppContextHolder;

/** Test support: a fresh SDK start against the backend stand-in, on a Wednesday at noon. */
class Sdk {
    static final String ADULT_ID = "110105199003071239";
    static final String MINOR_ID = "110105201506010016";
    static SdkBackend backend;
    static RealNameRoutes.Rules rules;
    static ActivityController<AppActivity> game;
    /** The game's login mode: 1 uses the SDK's login, -1 plays without it. */
    static int loginMode;

    /** The backend with its rules, then the game launched with nobody signed in. */
    static void start(String... option) throws Exception {
        start(1, option);
    }

    /** As start, in the game's login mode (-1: without the SDK's login). */
    static void start(int mode, String... option) throws Exception {
        loginMode = mode;
        backend = SdkBackend.start();
        rules = RealNameRoutes.rules(backend);
        for (int i = 0; i + 1 < option.length; i += 2) {
            rules.option.put(option[i], Boolean.parseBoolean(option[i + 1]));
        }
        clockAt(12);
        ThemeConfig.getInstance().saveUser(null, true);
        launch();
    }

    /** The game's launch (again) against the running backend: the SDK starts as startSdk starts it (the option is fetched). */
    static void launch() throws Exception {
        for (Class<?> type : Arrays.asList(GameSdkManager.class, SdkConfigStore.class, RealNameManager.class, AppHelper.class)) {
            clear(type, "instance");
        }
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        AppHelper.init(app);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        GameSdkManager.initialize(app, new GameSdkOption.Builder().setAppId("10001").setChannel("local")
                .setAppName("Sample Game").setCompanyName("Sample Studio").setCompanyAddress("Sample Address")
                .setPrivacyPeriod(new PrivacyTime(2026, 1, 1), new PrivacyTime(2027, 1, 1)).setLoginMode(loginMode).build());
        while (shadowOf(game.get()).getNextStartedActivity() != null) {
            // the game opens the login once the SDK has started; the tests sign in on their own
        }
        // The option's worker stores it; the main looper waits, so the start's device check reads it.
        for (long end = System.currentTimeMillis() + 5000; !app.getSharedPreferences("game_applog_stats", 0)
                .contains("key_account_un_real_name_can_play_in_22_to_8"); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** The backend's clock on the coming Wednesday at this hour. */
    static void clockAt(int hour) {
        LocalDate wednesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.WEDNESDAY));
        long at = wednesday.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        rules.clockOffsetMillis = at - System.currentTimeMillis();
    }

    static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** Verifies the account at the backend directly, as an earlier session did. */
    static void identify(User user, String id, boolean adult) throws Exception {
        NetUtil.httpPost(ApiUrls.IDENTIFY_URL, Arrays.asList(new NameValuePair("user_id", user.userId),
                new NameValuePair("token", user.accessToken), new NameValuePair("identify_code", id),
                new NameValuePair("identify_name", "李四")));
        user.isRealNamed = true;
        user.isAdult = adult;
        ThemeConfig.getInstance().saveUser(user, true);
    }

    /** The MobileActivity the code started last (from the activity or the app). */
    static Intent started(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        while (intent == null || !MobileActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                return null;
            }
        }
        return intent;
    }

    static MobileActivity open(Intent intent) {
        MobileActivity activity = Robolectric.buildActivity(MobileActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getInstance().getIdentifier("id", id));
    }

    /** Fills the ID-card form and submits it when it lets you. */
    static boolean submit(Activity page, String name, String id) {
        ((EditText) view(page, "lg_rl_name_et")).setText(name);
        ((EditText) view(page, "lg_rl_card_et")).setText(id);
        View submit = view(page, "lg_submit_fl");
        return submit.isEnabled() && submit.performClick();
    }

    static String string(String name) {
        return ResourceUtil.getInstance().getString(name);
    }
}
