/*
 * Exercises the floating ball shown over the game activity with overlay permission granted: the
 * voucher sector, spending a voucher through it, docking at a screen edge, tapping to open the
 * community page, and dragging into the delete zone. setUp binds player-2 to an account with 2
 * vouchers, shows the ball, keeps the registered instance and waits until the count of 2 has
 * arrived. Tests drive the ball with synthetic touches on its root view and move time forward by
 * advancing the main looper with idleFor.
 */
package com.ss.union.vapp.buoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.applog.a_2;
import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.User;
import com.ss.union.vapp.LGFloatBallUtils;
import com.ss.union.vapp.VAppTestSupport;
import com.ss.union.vapp.VAppUtils;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import lg.game.sdk.core.account.data.ThemeConfig;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.R;
import sdkbackend.SdkBackend;
import sdkbackend.VAppRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The floating ball over the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class AdVolumeBallTest {
    private SdkBackend backend;
    private AppActivity activity;
    private AdVolumeBall ball;
    /**
     * Incremented by the reward callback passed to tryShowAdVolume, so each test can check how
     * many rewards were granted.
     */
    private final AtomicInteger rewards = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        backend = SdkBackend.start();
        VAppTestSupport.startSdk();
        User user = LoginTestSupport.signIn("player-2");
        VAppUtils.enableAdVolume();
        VAppTestSupport.bindAccount(user, "v-dora", 2);
        // With overlays allowed, showFloatBall adds the ball directly, so the registry holds it
        // right after the call.
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        LGFloatBallUtils.showFloatBall(activity);
        ball = BallRegistry.getInstance().get();
        VAppTestSupport.waitUntil(() -> VAppUtils.getAdVolumeCount() == 2);
    }

    @After
    public void tearDown() {
        if (BallRegistry.getInstance().get() != null) {
            BallRegistry.getInstance().get().onDestroy();
        }
        ThemeConfig.getInstance().saveUser(null, true);
        SdkBackend.stop();
    }

    private View view(int id) {
        return ball.rootView.findViewById(id);
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The event is recycled after dispatch, since obtain hands out pooled instances.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.rootView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the ball so that its top-left corner lands on (x, y). */
    private void dragTo(int x, int y) {
        // Touches are sent as offsets from a down at (0, 0): halfway, then the full distance from
        // the ball's current layout position to the target. For example, from x 100 to 300, dx is
        // 200, so the moves go to 100 and then 200.
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        int dx = x - ball.layoutParams.x;
        int dy = y - ball.layoutParams.y;
        touch(MotionEvent.ACTION_MOVE, dx / 2, dy / 2);
        touch(MotionEvent.ACTION_MOVE, dx, dy);
        touch(MotionEvent.ACTION_UP, dx, dy);
    }

    @Test
    public void showsOnTheGameActivityAndUseSpendsOneVoucherOnce() throws Exception {
        assertNotNull(ball);
        assertTrue(ball.rootView.isAttachedToWindow());

        LGFloatBallUtils.tryShowAdVolume(activity, rewards::incrementAndGet);
        assertEquals(View.VISIBLE, view(R.id.lg_v_sector_layout).getVisibility());

        // The first click spends a voucher: the reward runs once and the backend drops from 2 to
        // 1.
        view(R.id.lg_iv_ad_volume_use).performClick();
        VAppTestSupport.waitUntil(() -> rewards.get() == 1);
        assertEquals(1, VAppRoutes.voucherCount(backend, "v-dora"));

        // A second click after the use spends nothing: 500 ms later the reward count and the
        // backend's count are unchanged.
        view(R.id.lg_iv_ad_volume_use).performClick();
        idleFor(500);
        assertEquals(1, rewards.get());
        assertEquals(1, VAppRoutes.voucherCount(backend, "v-dora"));
    }

    @Test
    public void noVoucherShowsNothing() throws Exception {
        // Issuing a new bind token for v-dora with 0 vouchers leaves that account empty at the
        // backend; the refresh brings the client's count to 0.
        VAppRoutes.issueBindToken(backend, "v-dora", 0);
        VAppUtils.refreshAdVolume();
        VAppTestSupport.waitUntil(() -> VAppUtils.getAdVolumeCount() == 0);

        LGFloatBallUtils.tryShowAdVolume(activity, rewards::incrementAndGet);
        // With no vouchers the sector stays hidden and only the plain ball is visible.
        assertEquals(View.GONE, view(R.id.lg_v_sector_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lg_iv_ball).getVisibility());
    }

    @Test
    public void failedUseShowsTheToastAndNoReward() throws Exception {
        // No refresh follows, so the client still counts 2 and opens the sector; the click then
        // reaches a backend with no voucher left, and the toast shows the fixed prefix plus the
        // server's message.
        VAppRoutes.issueBindToken(backend, "v-dora", 0);
        LGFloatBallUtils.tryShowAdVolume(activity, rewards::incrementAndGet);
        view(R.id.lg_iv_ad_volume_use).performClick();
        VAppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("消耗广告卷失败：no ad voucher left", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rewards.get());
    }

    @Test
    public void leavingVoucherModeHidesTheSector() {
        // The ball is first dragged to the right edge so that, after the sector collapses, it
        // docks on the right.
        dragTo(ball.screenWidth, 200);
        idleFor(300);
        LGFloatBallUtils.tryShowAdVolume(activity, rewards::incrementAndGet);
        idleFor(4000); // the sector collapses and docks on the right
        // Leaving voucher mode hides the sector at once; the plain ball is visible again within
        // 200 ms and lies entirely within the screen width.
        LGFloatBallUtils.exitAdVolumeMode();
        assertEquals(View.GONE, view(R.id.lg_v_sector_layout).getVisibility());
        idleFor(200);
        assertEquals(View.VISIBLE, view(R.id.lg_iv_ball).getVisibility());
        assertTrue(ball.layoutParams.x + view(R.id.lg_iv_ball).getWidth() <= ball.screenWidth);
    }

    /** Whether the community page was opened since the last look (other pages the game opens are passed over). */
    private boolean communityPageOpened() {
        Intent intent;
        // Every started intent is drained and other activities are skipped; since drained intents
        // are consumed, each call sees only what was started after the previous call.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (MobileActivity.class.getName().equals(intent.getComponent().getClassName())
                    && VAppUtils.getH5Url().equals(intent.getStringExtra("url"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tapOpensTheCommunityPage() {
        // The ball docks 2 s after it shows; the first tap only brings it back into view.
        idleFor(2000);
        tap();
        // The first tap opens no page and only moves the docked ball back so its x is not
        // negative.
        assertFalse(communityPageOpened());
        assertTrue(ball.layoutParams.x >= 0);
        tap();
        assertTrue(communityPageOpened());
    }

    private void tap() {
        // Down and up at the same point with no move make a tap rather than a drag; the 100 ms
        // idle lets the click handling run.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        idleFor(100);
    }

    @Test
    public void dragDocksAtTheNearerEdgeAndRemembersItThenTheDeleteZoneRemovesTheBall() {
        // Dropped 40 px from the right edge, the ball is nearer the right, so 3 s later it docks
        // half off screen: with a screen width of 1080 and a ball width of 100, x becomes 1030.
        // That position is then saved.
        int width = ball.rootView.getMeasuredWidth();
        dragTo(ball.screenWidth - width - 40, 200);
        idleFor(3000);
        assertEquals(ball.screenWidth - width / 2, ball.layoutParams.x);
        assertEquals(ball.layoutParams.x, PositionStore.getSavedX());
        assertEquals(200, PositionStore.getSavedY());

        // Dropped at the horizontal centre of the bottom edge, the ball falls in the delete zone:
        // it is unregistered, detached from its window, and a close_floating_ball event is logged.
        dragTo((ball.screenWidth - width) / 2, ball.screenHeight - ball.rootView.getMeasuredHeight());
        assertNull(BallRegistry.getInstance().get());
        assertFalse(ball.rootView.isAttachedToWindow());
        assertTrue(a_2.events().toString().contains("close_floating_ball"));
    }
}
