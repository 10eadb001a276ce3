/*
 * Robolectric tests for the game's rewarded-video holder, LGAdManagerHolder, run against library
 * stubs. setUp clears the static SDK and holder state so each test starts from nothing. A test
 * starts the game SDK, builds AppActivity and polls until an ad is ready. It then shows the ad and
 * reads the script sent back through the JS bridge, and checks the analytics events recorded by
 * a_2 or the reload that follows.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.applog.a_2;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.gamecommon.promotion.PrivacyTime;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import sdkcore.common.base.core.env.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LGAdManagerHolderTest {

    @Before
    public void setUp() throws Exception {
        // Clears the private static "instance" by reflection so that initialize in startSdk builds
        // a new SDK. Without this, the second test could find the SDK already started and would
        // not get its load error.
        Field f = GameSdkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // The holder's singleton and ready flag are static, so they are reset here as well;
        // otherwise a ready ad from an earlier test would satisfy waitForReady at once.
        LGAdManagerHolder.mInstace = null;
        LGAdManagerHolder.isRewardAdReady = false;
    }

    private static void startSdk() {
        // the start chain holds the app context before the SDK starts (its anti-addiction reads it)
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        GameSdkManager.initialize(RuntimeEnvironment.getApplication(), new GameSdkOption.Builder()
                .setAppId("10001").setChannel("test").setAppName("Game").setCompanyName("Co")
                .setCompanyAddress("Street 1").setPrivacyPeriod(new PrivacyTime(2020, 1, 1), new PrivacyTime(2030, 1, 1))
                .setLoginMode(1).build());
    }

    private static void waitForReady() throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so that
        // callbacks posted there run; the assert after the loop fails the test on timeout.
        for (int i = 0; i < 500 && !LGAdManagerHolder.isRewardAdReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LGAdManagerHolder.isRewardAdReady());
    }

    /** Shows the ready ad as the game's JS does and returns the script the game got back. */
    private static String showAndGetScript() throws InterruptedException {
        // The count taken before the show is the index where the new script will land.
        int before = Cocos2dxJavascriptJavaBridge.evaluated().size();
        LGAdManagerHolder.showRewardedAd("激励视频", "level_end", "double_gold");
        shadowOf(Looper.getMainLooper()).idle();
        // The script runs on the game's GL thread.
        for (int i = 0; i < 500 && Cocos2dxJavascriptJavaBridge.evaluated().size() == before; i++) {
            Thread.sleep(10);
        }
        List<String> scripts = Cocos2dxJavascriptJavaBridge.evaluated();
        // Exactly one new script is expected; a second one would fail here.
        assertEquals(before + 1, scripts.size());
        return scripts.get(before);
    }

    @Test
    public void gameActivityPreloadsShowsRewardTellsTheScriptAndLoadsTheNext() throws Exception {
        startSdk();
        // No load is called before waitForReady, so the test relies on the activity's start to
        // begin the preload.
        Robolectric.buildActivity(AppActivity.class).setup();
        waitForReady();
        // Kept so the test can later check that a different ad object replaced it.
        LGMediationAdRewardVideoAd first = LGAdManagerHolder.getInstance().rewardVideoAd;
        LGAdManagerHolder.adButtonShowLog("激励视频", "level_end", "double_gold");
        LGAdManagerHolder.adButtonClickLog("激励视频", "level_end", "double_gold");

        assertEquals("cc.director.emit('AdManagerOnRewardAdClosed', true)", showAndGetScript());
        String events = a_2.events().toString();
        assertTrue(events, events.contains("ohayoo_game_button_show {\"ad_type\":\"激励视频\",\"ad_position\":\"level_end\""));
        assertTrue(events, events.contains("ohayoo_game_button_click {"));
        assertTrue(events, events.contains("ohayoo_game_show {"));
        assertTrue(events, events.contains("ohayoo_game_show_end {"));

        // After the show, the holder must load the next ad by itself; assertNotSame shows it is a
        // new object, not the shown one made ready again.
        waitForReady();
        assertNotNull(LGAdManagerHolder.getInstance().rewardVideoAd);
        assertNotSame(first, LGAdManagerHolder.getInstance().rewardVideoAd);
    }

    @Test
    public void loadBeforeTheSdkStartsGetsTheErrorAndALaterLoadStillWorks() throws Exception {
        // The SDK is not started here, so the activity's load must fail.
        Robolectric.buildActivity(AppActivity.class).setup();
        LGAdManagerHolder holder = LGAdManagerHolder.getInstance();
        // The loading flag must be cleared after the failure; otherwise the explicit load below
        // could not start a new load.
        assertFalse(holder.isLoadingAd);
        // The failed load is reported as an ohayoo_game_send event that carries the code id and
        // the error code.
        assertTrue(a_2.events().toString().contains("ohayoo_game_send {\"ad_type\":\"激励视频\",\"rit_id\":\"945889726\",\"ad_code\":\"-204\"}"));

        startSdk();
        holder.loadRewardedVideoAd();
        waitForReady();
        assertEquals("cc.director.emit('AdManagerOnRewardAdClosed', true)", showAndGetScript());
    }
}
