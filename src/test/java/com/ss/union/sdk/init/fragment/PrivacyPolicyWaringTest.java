/*
 * Checks the warning page that follows deny on the privacy page. Its deny button toasts the
 * privacy warning and stays on top, and its agree button returns to PrivacyPolicyFragment without
 * finishing the activity. The helpers click views by resource name and treat the last fragment in
 * the support manager's list as the top page.
 */
package com.ss.union.sdk.init.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.init.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkcore.common.base.core.env.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyWaringTest {

    /**
     * Runs the main looper before the click so pending fragment transactions finish and the view
     * exists, and after it so the click's effects are applied before any assertion.
     */
    private static void click(FragmentActivity activity, String id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(ResourceUtil.getInstance().getIdentifier("id", id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the last entry of getFragments as the page on top; an empty list throws.
     */
    private static Fragment top(FragmentActivity activity) {
        java.util.List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void denyShowsStillDenyPageWhoseButtonsToastOrReturn() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        InitActivity.launchPrivacy(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(InitActivity.class, intent).setup().get();

        click(activity, "lg_privacy_policy_deny");
        assertTrue(top(activity) instanceof PrivacyPolicyWaringFragment);

        // Resetting the toast record ensures the latest toast read below comes from the warning
        // page's deny button.
        ShadowToast.reset();
        click(activity, "lg_request_permission_waring_deny");
        assertEquals(ResourceUtil.getInstance().getString("lg_privacy_policy_waring_toast"), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof PrivacyPolicyWaringFragment);

        // Agree goes back to the policy page rather than ending the activity.
        click(activity, "lg_request_permission_waring_agree");
        assertTrue(top(activity) instanceof PrivacyPolicyFragment);
        assertFalse(activity.isFinishing());
    }
}
