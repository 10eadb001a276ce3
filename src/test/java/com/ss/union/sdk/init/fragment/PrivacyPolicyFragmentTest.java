/*
 * Launches InitActivity on the privacy page and checks, in order, that deny shows one warning
 * toast, that back does not finish the page, and that destroying the page without agreement starts
 * InitActivity again.
 */
package com.ss.union.sdk.init.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.union.sdk.init.InitActivity;

import org.cocos2dx.javascript.GameStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The privacy page: deny warns once, back is swallowed, leaving without agreeing shows it again. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyFragmentTest {
    @Test
    public void denyWarnsBackIsSwallowedAndLeavingShowsThePageAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InitActivity.launchPrivacy(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<InitActivity> page = Robolectric.buildActivity(InitActivity.class, intent).setup();

        GameStart.click(page.get(), "lg_privacy_policy_deny");
        assertEquals(app.getString(app.getResources().getIdentifier("lg_privacy_policy_waring_toast", "string", app.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        // A count of exactly 1 shows the deny click posts a single toast.
        assertEquals(1, ShadowToast.shownToastCount());

        page.get().onBackPressed();
        assertFalse(page.get().isFinishing());

        // The game's AppActivity is brought up before the privacy page goes away.
        Robolectric.buildActivity(org.cocos2dx.javascript.AppActivity.class).setup();
        // Clearing the started activities here means the read below can only return something
        // started during the page's destruction.
        shadowOf(app).clearNextStartedActivities();
        page.pause().stop().destroy();
        GameStart.idle(50);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(InitActivity.class.getName(), again.getComponent().getClassName());
        // Only one relaunch: nothing else was started after it.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
