/*
 * Tests of the login chooser page, run against the backend and SDK that LoginTestSupport starts
 * before each test. They cover a guest sign-in from the game's own launch, a second guest sign-in
 * that reuses the cached user, recovery when the cached token is refused, and the two agreement
 * links. Results are read from the intent that the finishing MobileActivity sets and from the
 * session kept by ThemeConfig.
 */
package com.ss.union.login.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.applog.a_2;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.fragment.LoginSelectFragment;
import com.ss.union.login.sdk.fragment.WebPageFragment;
import com.ss.union.login.sdk.model.CachedUser;
import com.ss.union.login.sdk.model.User;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import lg.game.sdk.core.account.data.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
public class LoginSelectTest extends LoginTestSupport {

    /**
     * Counts the entries of a_2.events() that start with new_auto_login; the second guest sign-in
     * must add exactly one.
     */
    private static int autoLogins() {
        int n = 0;
        for (String event : a_2.events()) {
            if (event.startsWith("new_auto_login")) n++;
        }
        return n;
    }

    @Test
    public void gameOpensChooserAndGuestLoginReturnsUserThenCachedUserLogsInAgain() throws Exception {
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The game starts the login page for a result; that same intent is then used to build the
        // MobileActivity, as the system would.
        Intent next = shadowOf(game).getNextStartedActivityForResult().intent;
        MobileActivity login = Robolectric.buildActivity(MobileActivity.class, next).setup().get();
        assertTrue(login.getCurrentFragment() instanceof LoginSelectFragment);

        click(login, "visitor_login_btn");
        User guest = resultUser(login);
        assertEquals("GUEST", guest.loginType);
        // The result intent carries result_code "login" along with the user, and the session and
        // the cache then hold the same open id.
        assertEquals("login", shadowOf(login).getResultIntent().getStringExtra("result_code"));
        assertEquals(guest.openId, ThemeConfig.getInstance().getOpenId());
        assertTrue(ThemeConfig.getInstance().getCachedUser(login).valid);

        int before = autoLogins();
        // A fresh page while the cached guest is valid: the guest button now signs in again as the
        // same account, which the auto-login count going up by one shows.
        MobileActivity second = open(MobileActivity.TYPE_LOGIN);
        click(second, "visitor_login_btn");
        User again = resultUser(second);
        assertEquals(before + 1, autoLogins());
        assertEquals(guest.openId, again.openId);
        // Each sign-in issues a new access token, even though the open id stays the same.
        assertFalse(guest.accessToken.equals(again.accessToken));
    }

    @Test
    public void refusedCachedTokenIsMarkedInvalidAndGuestLoginRuns() throws Exception {
        // A cached user marked valid, but with an open id and a token that the backend never
        // issued.
        User stale = new User();
        stale.openId = "unknown";
        stale.accessToken = "forgotten-token";
        stale.loginType = "GUEST";
        ThemeConfig.getInstance().saveCachedUser(RuntimeEnvironment.getApplication(), new CachedUser(stale, true));

        MobileActivity login = open(MobileActivity.TYPE_LOGIN);
        click(login, "visitor_login_btn");
        User guest = resultUser(login);
        assertNotNull(guest.openId);
        assertFalse("unknown".equals(guest.openId));
        // After the refused token, a new guest sign-in replaces the cache: it is valid again and
        // holds the new open id instead of "unknown".
        assertTrue(ThemeConfig.getInstance().getCachedUser(login).valid);
        assertEquals(guest.openId, ThemeConfig.getInstance().getCachedUser(login).user.openId);
    }

    /** The page at the address answers with HTML. */
    private static void assertPage(String url) throws Exception {
        // This makes a live HTTP request, so the URL must be served while the test runs.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        MobileActivity login = open(MobileActivity.TYPE_LOGIN);
        click(login, "btn_user_agreement");
        assertEquals(AgreementUrls.getUserAgreementUrl(), ((WebPageFragment) login.getCurrentFragment()).getUrl());
        assertPage(AgreementUrls.getUserAgreementUrl());
        // Back returns to the chooser, and idle lets that fragment change finish before the next
        // click.
        login.onBackPressed();
        idle();
        click(login, "btn_user_service");
        assertEquals(AgreementUrls.getServiceTermUrl(), ((WebPageFragment) login.getCurrentFragment()).getUrl());
        assertPage(AgreementUrls.getServiceTermUrl());
    }
}
