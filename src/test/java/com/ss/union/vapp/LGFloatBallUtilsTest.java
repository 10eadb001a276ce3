/*
 * Checks that when overlay drawing is not permitted, showing the floating ball first sends the
 * player through FloatActivity to the system overlay-permission settings, and that the ball is
 * registered only when the permission comes back granted. Each test starts the backend and the SDK
 * core, signs a player in, turns overlay permission off and builds the game activity. tearDown
 * destroys any registered ball and clears the saved user, so the next test starts with neither.
 */
package com.ss.union.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.gamecommon.floatUtil.FloatActivity;
import com.ss.union.vapp.buoy.AdVolumeBall;
import com.ss.union.vapp.buoy.BallRegistry;

import lg.game.sdk.core.account.data.ThemeConfig;
import org.cocos2dx.javascript.AppActivity;
import sdkbackend.SdkBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The overlay permission screen before the ball. */
@RunWith(RobolectricTestRunner.class)
public class LGFloatBallUtilsTest {
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // The backend is started before the SDK start and the sign-in that follow, so both find it
        // running.
        SdkBackend.start();
        VAppTestSupport.startSdk();
        LoginTestSupport.signIn("player-4");
        // Overlays are refused before the activity is built, so showFloatBall has to take the
        // permission route rather than add the ball directly.
        ShadowSettings.setCanDrawOverlays(false);
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AdVolumeBall ball = BallRegistry.getInstance().get();
        if (ball != null) {
            ball.onDestroy();
        }
        ThemeConfig.getInstance().saveUser(null, true);
        SdkBackend.stop();
    }

    /** Opens the permission screen the ball asked for and answers it. */
    private Activity answerPermission(boolean grant) {
        LGFloatBallUtils.showFloatBall(game);
        assertNull(BallRegistry.getInstance().get());
        Intent screen;
        // The game can start other activities first, so started intents are drained until
        // FloatActivity's one appears; if none does, screen becomes null and the loop throws.
        do {
            screen = shadowOf(game).getNextStartedActivity();
        } while (!FloatActivity.class.getName().equals(screen.getComponent().getClassName()));
        Activity floatActivity = Robolectric.buildActivity(FloatActivity.class, screen).setup().get();
        Intent settings = shadowOf(floatActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The permission is set before the result is delivered, so FloatActivity's result handling
        // reads the answer this test chose; RESULT_OK is sent in both cases, so only the setting
        // differs.
        ShadowSettings.setCanDrawOverlays(grant);
        shadowOf(floatActivity).receiveResult(settings, Activity.RESULT_OK, null);
        // FloatActivity finishes after the answer whether it was granted or denied.
        assertTrue(floatActivity.isFinishing());
        return floatActivity;
    }

    @Test
    public void grantedPermissionShowsTheBall() {
        answerPermission(true);
        assertTrue(BallRegistry.getInstance().get() != null);
    }

    @Test
    public void deniedPermissionShowsNoBall() {
        answerPermission(false);
        assertNull(BallRegistry.getInstance().get());
    }
}
