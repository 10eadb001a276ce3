/*
 * Tests MediationAdServiceImpl loading and showing rewarded and full-screen ads, recording
 * everything the game's listeners receive. Each listener writes into seen through see, which marks
 * entries that arrived off the main looper, so the string comparisons also check threading. setUp
 * clears GameSdkManager's static instance, so each test decides whether and when startSdk runs.
 * waitFor polls while idling the main looper until enough entries arrive. After a show, the
 * recorded event strings are checked for the load, show and close entries.
 */
package com.ss.union.sdk.ad_mediation.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.bytedance.applog.a_2;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.gamecommon.promotion.PrivacyTime;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import sdkcore.common.base.core.env.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationAdServiceImplTest {

    /** What reached the game, in order; each entry is marked when it did not arrive on the main thread. */
    private final List<Object> seen = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Resets the singleton through reflection. Without this, a manager started by an earlier
        // test would carry over and the not-started case could not be checked.
        Field f = GameSdkManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void startSdk() {
        // the start chain holds the app context before the SDK starts (its anti-addiction reads it)
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        GameSdkManager.initialize(RuntimeEnvironment.getApplication(), new GameSdkOption.Builder()
                .setAppId("10001").setChannel("test").setAppName("Game").setCompanyName("Co")
                .setCompanyAddress("Street 1").setPrivacyPeriod(new PrivacyTime(2020, 1, 1), new PrivacyTime(2030, 1, 1))
                .setLoginMode(1).build());
    }

    private void see(Object what) {
        // Compares the current looper with the main looper. An entry delivered from another thread
        // becomes "off-main ..." and then fails the expected strings.
        seen.add(Looper.myLooper() == Looper.getMainLooper() ? what : "off-main " + what);
    }

    private void waitFor(int size) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds, idling the main looper on
        // each pass so posted callbacks run. It returns quietly on timeout and leaves the caller's
        // size or content assertion to report the shortfall.
        for (int i = 0; i < 500 && seen.size() < size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The name "gold" and amount 3 come back through onRewardVerify as "verify true 3.0 gold". The
     * amount arrives as a float.
     */
    private LGMediationAdRewardVideoAdDTO rewardDto(String codeId) {
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = codeId;
        dto.rewardName = "gold";
        dto.rewardAmount = 3;
        return dto;
    }

    /**
     * Load and cached record the ad object itself rather than a label. This lets the test compare
     * identity and then cast the entry back to an ad.
     */
    private final LGMediationAdService.MediationRewardVideoAdListener rewardListener = new LGMediationAdService.MediationRewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            see("error " + code + " " + message);
        }

        @Override
        public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
            see(ad);
        }

        @Override
        public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
            see(ad);
        }
    };

    @Test
    public void rewardedAdLoadsAndPlaysThroughToClose() throws Exception {
        startSdk();
        MediationAdServiceImpl.getInstance().loadRewardVideoAd(activity, rewardDto("945889726"), rewardListener);
        waitFor(2);
        assertEquals(2, seen.size());
        // Load and cached deliver the same ad instance.
        assertSame(seen.get(0), seen.get(1));
        LGMediationAdRewardVideoAd ad = (LGMediationAdRewardVideoAd) seen.get(1);
        assertTrue(ad.isReady());
        // Cleared so the next comparison lists only the interaction callbacks.
        seen.clear();
        ad.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            public void onRewardClick() { see("click"); }
            public void onRewardVerify(boolean verify, float amount, String name) { see("verify " + verify + " " + amount + " " + name); }
            public void onRewardedAdClosed() { see("close"); }
            public void onRewardedAdShow() { see("show"); }
            public void onSkippedVideo() { see("skip"); }
            public void onVideoComplete() { see("complete"); }
            public void onVideoError() { see("error"); }
        });
        ad.showRewardVideoAd(activity);
        // A single idle runs the whole show sequence on the main looper, giving show, verify,
        // complete, close in that order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show, verify true 3.0 gold, complete, close]", seen.toString());
        String events = a_2.events().toString();
        assertTrue(events, events.contains("ad_load_callback {\"code_id\":\"945889726\",\"ad_type\":\"union_reward\",\"result\":1}"));
        assertTrue(events, events.contains("ad_show_callback {\"ad_type\":\"union_reward\",\"result\":1}"));
        assertTrue(events, events.contains("ad_close {\"ad_type\":\"union_reward\"}"));
    }

    @Test
    public void fullScreenAdShownFromTheCachedAnswerKeepsTheCallbackSetOnTheLoadedOne() throws Exception {
        startSdk();
        LGMediationAdFullScreenVideoAdDTO dto = new LGMediationAdFullScreenVideoAdDTO();
        dto.codeID = "945889727";
        MediationAdServiceImpl.getInstance().loadFullScreenVideoAd(activity, dto, new LGMediationAdService.MediationFullScreenVideoAdListener() {
            public void onError(int code, String message) { see("error " + code); }
            public void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad) {
                see("loaded");
                // The callback is set on the ad from onFullVideoAdLoad, while show is called on
                // the ad from onFullVideoCached. The expected list shows that the callback set at
                // load time still fires.
                ad.setInteractionCallback(new LGMediationAdFullScreenVideoAd.InteractionCallback() {
                    public void onFullVideoAdClick() { see("click"); }
                    public void onFullVideoAdClosed() { see("close"); }
                    public void onFullVideoAdShow() { see("show"); }
                    public void onSkippedVideo() { see("skip"); }
                    public void onVideoComplete() { see("complete"); }
                    public void onVideoError() { see("error"); }
                });
            }
            public void onFullVideoCached(LGMediationAdFullScreenVideoAd ad) {
                see("cached");
                ad.showFullScreenVideoAd(activity);
            }
        });
        // Five entries: loaded, cached, then show, complete and close.
        waitFor(5);
        assertEquals("[loaded, cached, show, complete, close]", seen.toString());
    }

    @Test
    public void loadsFailWithTheCodesErrorBeforeTheSdkStartsAndWithTheSdksErrorOnMain() throws Exception {
        // Before startSdk, both loads fail inside the call with -204 and the not-initialised
        // message. The assertion runs without waiting, so both errors are delivered synchronously.
        MediationAdServiceImpl.getInstance().loadRewardVideoAd(activity, rewardDto("945889726"), rewardListener);
        LGMediationAdFullScreenVideoAdDTO dto = new LGMediationAdFullScreenVideoAdDTO();
        dto.codeID = "945889727";
        MediationAdServiceImpl.getInstance().loadFullScreenVideoAd(activity, dto, new LGMediationAdService.MediationFullScreenVideoAdListener() {
            public void onError(int code, String message) { see("full error " + code + " " + message); }
            public void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad) { see("loaded"); }
            public void onFullVideoCached(LGMediationAdFullScreenVideoAd ad) { see("cached"); }
        });
        assertEquals("[error -204 SDK还未初始化完成, full error -204 SDK还未初始化完成]", seen.toString());
        seen.clear();
        startSdk();
        // After start, an empty code id fails with the SDK's own error 20001. That answer needs
        // waitFor, and it carries no off-main mark, so it arrives on the main looper.
        MediationAdServiceImpl.getInstance().loadRewardVideoAd(activity, rewardDto(""), rewardListener);
        waitFor(1);
        assertEquals("[error 20001 no ad for code id '']", seen.toString());
    }
}
