/*
 * Tests the SMS sign-in path through MobileActivity against the backend that LoginTestSupport
 * starts. sendCode walks to the code page, sentCode reads the code that the backend recorded for
 * the full number, and typing that code into the code field completes the sign-in with no button
 * press. The backend records numbers with their area prefix, for example "+86-13800138000" when
 * only "13800138000" was typed, and the assertions rely on this. Other tests cover a wrong code,
 * the extra slider step after repeated sends, and the area picker with its per-area number rule.
 */
package com.ss.union.login.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.fragment.LGSmsCodeFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalLoginFragment;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.views.VerifyCodeEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import lg.game.sdk.core.account.data.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends LoginTestSupport {

    /**
     * Counts the events that contain new_slide_verification_code_success; passing the slider must
     * add exactly one.
     */
    private static int slidersPassed() {
        int n = 0;
        for (String event : com.bytedance.applog.a_2.events()) {
            if (event.contains("new_slide_verification_code_success")) n++;
        }
        return n;
    }

    @Test
    public void codeTheStandInSentLogsInAndNumberIsRemembered() throws Exception {
        MobileActivity login = sendCode(MobileActivity.TYPE_LOGIN, "13800138000");
        // The code is looked up under "+86-" plus the typed number, so +86 is the area used when
        // none is picked.
        String code = sentCode("+86-13800138000");
        assertNotNull(code);
        // The wait before another code may be sent is running.
        assertFalse(view(login, "lg_sms_code_resend_btn").isEnabled());
        VerifyCodeEditText codeInput = view(login, "sms_code_et");
        // Filling the code field alone triggers verification; resultUser then waits until the page
        // finishes.
        codeInput.setText(code);
        User user = resultUser(login);
        assertEquals("APP_CLOUD_MOBILE", user.loginType);
        assertEquals("+86-13800138000", user.mobile);
        // The number is also kept as the session's last mobile.
        assertEquals("+86-13800138000", ThemeConfig.getInstance().getLastMobile());
    }

    @Test
    public void wrongCodeShowsTheErrorAndClearsTheInput() throws Exception {
        MobileActivity login = sendCode(MobileActivity.TYPE_LOGIN, "13800138001");
        String code = sentCode("+86-13800138001");
        VerifyCodeEditText codeInput = view(login, "sms_code_et");
        // Picks any code other than the one sent: "1111" if the sent code happens to be "0000",
        // and "0000" otherwise.
        codeInput.setText(code.equals("0000") ? "1111" : "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the error the field is emptied and the page stays open for another try.
        assertEquals("", codeInput.getText());
        assertFalse(login.isFinishing());
        // The code sent is still the one that passes.
        codeInput.setText(code);
        assertEquals("+86-13800138001", resultUser(login).mobile);
    }

    @Test
    public void afterRepeatedSendsTheSliderIsPassedBeforeTheCodeIsSent() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three sends for the same number, each page finished once its code page has opened;
            // only the send count for the number carries over between pages.
            sendCode(MobileActivity.TYPE_LOGIN, "13800138002").finish();
        }
        // The fourth send is asked for the slider; once passed, the code is sent and its page opens.
        int passed = slidersPassed();
        sendCode(MobileActivity.TYPE_LOGIN, "13800138002");
        // Exactly one slider pass is counted for the fourth send, and sendCode still reaches the
        // code page, so the code is sent after the slider.
        assertEquals(passed + 1, slidersPassed());
    }

    @Test
    public void areaPickerChangesTheAreaAndItsNumberRule() throws Exception {
        MobileActivity login = open(MobileActivity.TYPE_PHONE_LOGIN);
        click(login, "lg_btn_input_phone_select");
        android.widget.LinearLayout areas = view(login, "lg_area_list");
        // The third entry of the list is the area whose code is +852, as the next assertion
        // checks.
        areas.getChildAt(2).performClick();
        idle();
        assertEquals("+852", ((android.widget.TextView) view(login, "lg_tv_phone_area")).getText().toString());
        EditText input = view(login, "lg_et_input_phone");
        // An 8-digit number enables Next under +852, while the 11-digit number that works under
        // +86 does not.
        input.setText("91234567");
        assertTrue(view(login, "lg_btn_next").isEnabled());
        input.setText("13800138000");
        assertFalse(view(login, "lg_btn_next").isEnabled());
    }

    @Test
    public void backFromTheAreaPickerKeepsTheAreaAndThePhonePanel() throws Exception {
        MobileActivity login = open(MobileActivity.TYPE_LOGIN);
        click(login, "sms_login_btn");
        click(login, "lg_btn_input_phone_select");
        ((android.widget.LinearLayout) view(login, "lg_area_list")).getChildAt(2).performClick();
        // Back from the picker, by the key and by its own button.
        click(login, "lg_btn_input_phone_select");
        // Leaves the picker by the back key, then opens it again and leaves by lg_area_back;
        // neither route resets the area or leaves the phone panel.
        login.onBackPressed();
        click(login, "lg_btn_input_phone_select");
        click(login, "lg_area_back");
        assertTrue(login.getCurrentFragment() instanceof NormalLoginFragment);
        assertEquals("+852", ((android.widget.TextView) view(login, "lg_tv_phone_area")).getText().toString());
        EditText input = view(login, "lg_et_input_phone");
        input.setText("91234567");
        click(login, "lg_btn_next");
        waitFor(() -> login.getCurrentFragment() instanceof LGSmsCodeFragment);
        // The code was sent to "+852-91234567", so the chosen area reached the send request.
        assertNotNull(sentCode("+852-91234567"));
    }

    @Test
    public void debugNumberLogsInWithTheDebugCode() throws Exception {
        MobileActivity login = sendCode(MobileActivity.TYPE_LOGIN, "12341234000");
        VerifyCodeEditText codeInput = view(login, "sms_code_et");
        codeInput.setText("1122");
        // This user's mobile comes back exactly as typed, with no "+86-" prefix, unlike the number
        // in the first test.
        assertEquals("12341234000", resultUser(login).mobile);
    }
}
