/*
 * Drives MobileActivity through its switch-account and bind flows under Robolectric and checks the
 * result intent each flow leaves behind. Helpers from LoginTestSupport open the activity for a
 * flow type, click views by resource name, run the next started activity and read back the
 * returned User. guestLogin and phoneLogin create an earlier session, so later steps have a
 * current or remembered account to work from. The bind test depends on call order: the guest
 * session must exist before the first bind, and the second bind only runs after the first has made
 * the guest a bound account.
 */
package com.ss.union.login.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.fragment.SwitchSmsLoginFragment;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.login.activity.TikTokLoginEntryActivity;
import com.ss.union.sdk.views.VerifyCodeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lg.game.sdk.core.account.data.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
public class SwitchBindTest extends LoginTestSupport {

    /**
     * Signs in with the visitor button on a login flow and returns the User produced. Bind steps
     * later compare against its openId as the account that must be kept.
     */
    private User guestLogin() throws Exception {
        MobileActivity login = open(MobileActivity.TYPE_LOGIN);
        click(login, "visitor_login_btn");
        return resultUser(login);
    }

    /**
     * Sends an SMS code for the given flow type and number, then types the code that sendCode
     * recorded for "+86-" plus the number. Setting the text is what submits the code, so the
     * result is read straight afterwards.
     */
    private User phoneLogin(int type, String phone) throws Exception {
        MobileActivity login = sendCode(type, phone);
        VerifyCodeEditText codeInput = view(login, "sms_code_et");
        codeInput.setText(sentCode("+86-" + phone));
        return resultUser(login);
    }

    @Test
    public void switchReturnsTheNewUserOrTheCancel() throws Exception {
        // Closing the switch page gives back no user. Instead the result carries the
        // switch_account code and error -1004.
        MobileActivity cancel = open(MobileActivity.TYPE_SWITCH);
        click(cancel, "btn_close");
        Intent result = shadowOf(cancel).getResultIntent();
        assertEquals("switch_account", result.getStringExtra("result_code"));
        assertEquals(-1004, result.getIntExtra("error_code", 0));

        MobileActivity douyin = open(MobileActivity.TYPE_SWITCH);
        click(douyin, "dy_login_btn_iv");
        // The button starts TikTokLoginEntryActivity. startNext runs it so that its answer reaches
        // the switch activity before resultUser reads it.
        startNext(TikTokLoginEntryActivity.class);
        assertEquals("DOUYIN_AUTH", resultUser(douyin).loginType);
        assertEquals("switch_account", shadowOf(douyin).getResultIntent().getStringExtra("result_code"));
    }

    @Test
    public void switchToTheRememberedMobileLogsInWithItsToken() throws Exception {
        // This earlier phone login is the number the switch page remembers. Without it there would
        // be no remembered mobile to pick.
        User phone = phoneLogin(MobileActivity.TYPE_LOGIN, "13900139000");
        MobileActivity switcher = open(MobileActivity.TYPE_SWITCH);
        click(switcher, "sms_login_btn");
        assertTrue(switcher.getCurrentFragment() instanceof SwitchSmsLoginFragment);
        // Picking the remembered number signs in with its stored token, so no new code is sent.
        // The openId therefore matches the earlier phone login.
        click(switcher, "lg_switch_mobile_login");
        assertEquals(phone.openId, resultUser(switcher).openId);
        assertEquals("switch_account", shadowOf(switcher).getResultIntent().getStringExtra("result_code"));
    }

    @Test
    public void guestBindsToDouyinAndKeepsItsAccount() throws Exception {
        User guest = guestLogin();
        MobileActivity bind = open(MobileActivity.TYPE_BIND);
        click(bind, "lg_login_dy_view");
        startNext(TikTokLoginEntryActivity.class);
        User bound = resultUser(bind);
        // Binding keeps the guest's openId while the login type changes to the bound method.
        assertEquals(guest.openId, bound.openId);
        assertEquals("DOUYIN_AUTH", bound.loginType);
        assertEquals("visitor_bind", shadowOf(bind).getResultIntent().getStringExtra("result_code"));
    }

    @Test
    public void guestBindsToAPhoneNumberAndABoundUserCannotBindAgain() throws Exception {
        User guest = guestLogin();
        MobileActivity bind = sendCode(MobileActivity.TYPE_BIND, "13900139001");
        ((VerifyCodeEditText) view(bind, "sms_code_et")).setText(sentCode("+86-13900139001"));
        // The bound account has no nickname yet: the nickname page asks for one before the result.
        waitFor(() -> bind.getFragmentManager().findFragmentByTag("MainDialog_3") != null);
        // The nickname page is a DialogFragment tagged MainDialog_3, so its views are found
        // through that dialog's decor view and not through the activity.
        View root = ((DialogFragment) bind.getFragmentManager().findFragmentByTag("MainDialog_3")).getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_nick_name_et"))).setText("小红");
        root.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_nick_name_save_btn")).performClick();
        User bound = resultUser(bind);
        assertEquals(guest.openId, bound.openId);
        assertEquals("APP_CLOUD_MOBILE", bound.loginType);
        // The saved nickname also reaches the current user held by ThemeConfig, not only the
        // returned User.
        assertEquals("小红", ThemeConfig.getInstance().getCurrentUser().nickName);

        // The user is no longer a guest: the server refuses another bind.
        MobileActivity again = sendCode(MobileActivity.TYPE_BIND, "13900139001");
        VerifyCodeEditText codeInput = view(again, "sms_code_et");
        codeInput.setText(sentCode("+86-13900139001"));
        // A refused bind returns no user. The result intent still carries the visitor_bind code,
        // together with error 10001.
        assertNull(resultUser(again));
        Intent result = shadowOf(again).getResultIntent();
        assertEquals(10001, result.getIntExtra("error_code", 0));
        assertEquals("visitor_bind", result.getStringExtra("result_code"));
    }
}
