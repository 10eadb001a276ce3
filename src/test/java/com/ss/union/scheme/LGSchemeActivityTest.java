package com.ss.union.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.bytedance.applog.a_2;
import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.game.sdk.GameSdkInitializer;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.vapp.VAppTestSupport;
import com.ss.union.vapp.VAppUtils;
import com.ss.union.vapp.VBindAccountActivity;

import java.lang.reflect.Field;

import lg.game.sdk.core.account.data.ThemeConfig;
import org.cocos2dx.javascript.R;
import sdkbackend.SdkBackend;
import sdkbackend.VAppRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The bind deep link and the bind page. */
@RunWith(RobolectricTestRunner.class)
public class LGSchemeActivityTest {
    private SdkBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = SdkBackend.start();
        VAppTestSupport.startSdk();
        LoginTestSupport.signIn("player-3");
        VAppUtils.enableAdVolume();
    }

    @After
    public void tearDown() {
        // Saving null clears the signed-in user. Without this, the next test's sign-in would start
        // from this test's account.
        ThemeConfig.getInstance().saveUser(null, true);
        SdkBackend.stop();
    }

    private static Intent link(String query) {
        // Builds a link on the bind path. The query is appended as given, so callers must pass
        // values that need no encoding.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("lightgame://vplatform/bind?" + query));
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(LGSchemeActivity.class, intent).setup().get();
    }

    /** The bind page the activity started, passing over the start-up pages the SDK may open. */
    private static Intent bindPage(Activity activity) {
        // Drains the started-activity queue until a VBindAccountActivity intent appears. Intents
        // for other pages are consumed along the way, so a later call only sees activities started
        // after this one. Returns null once the queue is empty.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (VBindAccountActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static Object swapStatic(Class<?> type, Object value) throws Exception {
        // Replaces the private static field named instance and returns its old value so the caller
        // can restore it in a finally block. Setting it to null makes the class look not yet
        // created.
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    @Test
    public void linkWithATokenBindsTheAccountAtTheBackend() throws Exception {
        // The backend issues a token for v-eve carrying 5. That 5 is the voucher count the
        // signed-in account must reach after the bind.
        String token = VAppRoutes.issueBindToken(backend, "v-eve", 5);
        // Checks that the manifest routes the link to LGSchemeActivity, before the test opens that
        // activity directly.
        assertEquals(LGSchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link("v_bind_token=" + token), 0).activityInfo.name);
        Activity scheme = open(link("v_bind_token=" + token + "&v_nick_name=v-eve&v_return=true"));
        assertTrue(scheme.isFinishing());
        Intent page = bindPage(scheme);

        final Activity bind = Robolectric.buildActivity(VBindAccountActivity.class, page).setup().get();
        bind.findViewById(R.id.lg_v_bind_confirm).performClick();
        // The confirm completes asynchronously, so the test polls for the page to finish and then
        // for the voucher count.
        VAppTestSupport.waitUntil(bind::isFinishing);
        // The account now sees the V account's vouchers.
        VAppTestSupport.waitUntil(() -> VAppUtils.getAdVolumeCount() == 5);
        String events = a_2.events().toString();
        assertTrue(events.contains("binding_window_show_vg"));
        assertTrue(events.contains("click_confirm_vg"));
    }

    @Test
    public void linkWithoutATokenOrOnAnotherPathIsRefused() {
        Activity noToken = open(link("v_nick_name=v-eve"));
        assertTrue(noToken.isFinishing());
        assertNull(bindPage(noToken));

        // Same scheme and host but the unbind path. It is refused even though it carries a token.
        Activity otherPath = open(new Intent(Intent.ACTION_VIEW, Uri.parse("lightgame://vplatform/unbind?v_bind_token=t&v_nick_name=n")));
        assertTrue(otherPath.isFinishing());
        assertNull(bindPage(otherPath));
    }

    @Test
    public void tokenTheBackendDoesNotKnowIsRefusedWithItsMessage() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the bind page directly with a token the backend never issued. The toast shows the
        // backend's message after a fixed prefix, and the page stays open with the button
        // re-enabled so the player can retry.
        VBindAccountActivity.start(game, "no-such-token", "v-eve", true, true);
        Activity bind = Robolectric.buildActivity(VBindAccountActivity.class, bindPage(game)).setup().get();
        bind.findViewById(R.id.lg_v_bind_confirm).performClick();
        VAppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("绑定失败：bind token invalid or used", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertTrue(bind.findViewById(R.id.lg_v_bind_confirm).isEnabled());
    }

    @Test
    public void sdkNotStartedWaitsForItAndAGameNotInitialisedAnswers9999() throws Exception {
        String token = VAppRoutes.issueBindToken(backend, "v-fay", 1);
        // With GameSdkManager's instance cleared, the link waits: no bind page appears until
        // startSdk runs, and then it does.
        Object manager = swapStatic(GameSdkManager.class, null);
        try {
            Activity waiting = open(link("v_bind_token=" + token + "&v_nick_name=v-fay"));
            assertNull(bindPage(waiting));
            VAppTestSupport.startSdk();
            assertNotNull(bindPage(waiting));
            assertTrue(waiting.isFinishing());

            swapStatic(GameSdkManager.class, null);
            // With both the manager and the initializer cleared, the activity answers at once. It
            // returns RESULT_OK with status 9999, finishes and kills its own process.
            Object initializer = swapStatic(GameSdkInitializer.class, null);
            try {
                Activity refused = open(link("v_bind_token=" + token + "&v_nick_name=v-fay"));
                assertEquals(Activity.RESULT_OK, shadowOf(refused).getResultCode());
                assertEquals(9999, shadowOf(refused).getResultIntent().getIntExtra("status", 0));
                assertTrue(refused.isFinishing());
                assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            } finally {
                swapStatic(GameSdkInitializer.class, initializer);
            }
        } finally {
            // Restores the manager in the outer finally, so later tests see the started SDK even
            // if an assertion failed.
            swapStatic(GameSdkManager.class, manager);
        }
    }
}
