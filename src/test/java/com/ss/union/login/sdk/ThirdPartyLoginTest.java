/*
 * Checks the two third-party sign-in buttons of MobileActivity's login flow and the path taken
 * when there is no network. Each sign-in clicks a button, lets startNext run the entry activity it
 * launched, and reads the User handed back. The first test also inspects the recorded event
 * strings.
 */
package com.ss.union.login.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bytedance.applog.a_2;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.login.activity.TTLoginEntryActivity;
import com.ss.union.sdk.login.activity.TikTokLoginEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends LoginTestSupport {

    @Test
    public void douyinSignInReturnsAUserAndTheSameAccountNextTime() throws Exception {
        MobileActivity login = open(MobileActivity.TYPE_LOGIN);
        click(login, "dy_login_btn");
        startNext(TikTokLoginEntryActivity.class);
        User user = resultUser(login);
        assertEquals("DOUYIN_AUTH", user.loginType);
        // Keeps the last event starting with "login_success " (the reduce keeps b), or "" if there
        // is none. Passing it as the assertion message shows what was found when the check fails.
        String success = a_2.events().stream().filter(e -> e.startsWith("login_success ")).reduce((a, b) -> b).orElse("");
        assertTrue(success, success.contains("\"label\":\"DOUYIN_AUTH\""));

        MobileActivity again = open(MobileActivity.TYPE_LOGIN);
        click(again, "dy_login_btn");
        startNext(TikTokLoginEntryActivity.class);
        // A second sign-in with the same button must resolve to the same openId.
        assertEquals(user.openId, resultUser(again).openId);
    }

    @Test
    public void toutiaoSignInReturnsAUser() throws Exception {
        MobileActivity login = open(MobileActivity.TYPE_LOGIN);
        click(login, "tt_login_btn");
        startNext(TTLoginEntryActivity.class);
        assertEquals("TOUTIAO_AUTH", resultUser(login).loginType);
    }

    @Test
    public void douyinWithoutNetworkShowsTheError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the click stops before any entry activity starts. The
        // no-network toast shows and the login activity stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        MobileActivity login = open(MobileActivity.TYPE_LOGIN);
        click(login, "dy_login_btn");
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
