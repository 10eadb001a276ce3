/*
 * Runs the real-name flows end to end: setUp calls Sdk.start and registers a RealNameAuthCallback,
 * and tearDown stops SdkBackend. Covered are a guest login through the select dialog to the ID
 * form, refusal of malformed IDs, a server error for an account already verified, a minor guest
 * starting the device countdown, the select dialog's navigation, a bound guest's nickname page,
 * and the server's ID checks through the signed request. The callback records each outcome in
 * results as "isRealNamed,isAdult" or "error" plus the code, and most tests assert on its
 * toString.
 */
package com.ss.union.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.a_2;
import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.RealNameAuthCallback;
import com.ss.union.login.sdk.fragment.LGRealNameAuthFragment;
import com.ss.union.login.sdk.fragment.LgLoginRealNameSelectFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalSwitchFragment;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.common.network.RequestData;
import com.ss.union.sdk.realname.request.SignedIdentifyRequest;
import com.ss.union.sdk.views.VerifyCodeEditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.gamecommon.util.ResourceUtil;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkbackend.SdkBackend;

/** The select dialog, the ID-card form with its verification, the nickname page. */
@RunWith(RobolectricTestRunner.class)
public class RealNameFormTest {
    /**
     * For example, [true,false] for a real-named minor and [error 40001] for a server refusal.
     */
    private final List<String> results = new ArrayList<>();
    /** The listener of a request made here: held by the test, as MessageHandler holds it weakly. */
    private MessageHandler.Callback replyListener;

    @Before
    public void setUp() throws Exception {
        Sdk.start();
        // Set on the RealNameManager singleton before each test, so every flow's outcome reaches
        // this test's results list.
        RealNameManager.getInstance().setRealNameAuthCallback(new RealNameAuthCallback() {
            @Override
            public void onResult(boolean isRealNamed, boolean isAdult) {
                results.add(isRealNamed + "," + isAdult);
            }

            @Override
            public void onError(LGException e) {
                results.add("error " + e.getCode());
            }
        });
    }

    @After
    public void tearDown() {
        SdkBackend.stop();
    }

    /** From the start: a guest signs in on the login page, the "log in or verify" dialog leads to the form, an adult ID is verified. */
    @Test
    public void guestLoginThenAdultIdIsRealNamed() throws Exception {
        MobileActivity page = Sdk.open(new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class)
                .putExtra(MobileActivity.KEY_TYPE, MobileActivity.TYPE_LOGIN));
        Sdk.view(page, "visitor_login_btn").performClick();
        // The select dialog appears after the guest login, and its verify button leads to the ID
        // form.
        Sdk.waitFor(() -> page.getCurrentFragment() instanceof LgLoginRealNameSelectFragment);
        Sdk.view(page, "lg_sdk_common_weakness_btn").performClick();
        Sdk.idle();

        // A true return means the form took the input and sent it; the assertions follow once the
        // callback has reported.
        assertTrue(Sdk.submit(page, "张三", Sdk.ADULT_ID));
        Sdk.waitFor(() -> !results.isEmpty());
        assertEquals("[true,true]", results.toString());
        assertTrue(page.isFinishing());
        // The page ends with result_code login, the success message and a user flagged real-named
        // and adult, and the saved current user is updated as well.
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("login", result.getStringExtra("result_code"));
        assertEquals("成功", result.getStringExtra("error_msg"));
        User user = result.getParcelableExtra("user");
        assertTrue(user.isRealNamed && user.isAdult);
        assertTrue(ThemeConfig.getInstance().getCurrentUser().isRealNamed);
    }

    /** The code's rule keeps a short number from being sent; a wrong check digit comes back with the code's message. */
    @Test
    public void malformedIdIsRefused() throws Exception {
        User user = LoginTestSupport.signIn("typo");
        RealNameManager.getInstance().checkAntiAddiAndShow(Sdk.game.get(), user, null, true);
        MobileActivity page = Sdk.open(Sdk.started(Sdk.game.get()));

        // Sixteen digits are refused before sending, so submit returns false; the 18-digit number
        // is sent and comes back as 40002, whose message the error text must show.
        assertFalse(Sdk.submit(page, "张三", "1101051990030712"));
        assertTrue(Sdk.submit(page, "张三", "110105199003071230"));
        TextView error = Sdk.view(page, "lg_card_error_tv");
        Sdk.waitFor(() -> error.getVisibility() == View.VISIBLE && error.getText().length() > 0);
        assertEquals(LGRealNameAuthFragment.getErrorMessage(40002), error.getText().toString());
        // Neither a callback result nor a real-name flag follows a 40002 reply.
        assertTrue(results.isEmpty());
        assertFalse(ThemeConfig.getInstance().getCurrentUser().isRealNamed);
    }

    /** An account verified before gets 40001 from the server: the form cancels and the game gets the error. */
    @Test
    public void alreadyVerifiedAccountEndsWithError() throws Exception {
        User user = LoginTestSupport.signIn("twice");
        // The account is verified at the server, then the local copy is reset to not real-named
        // and saved, so the form is offered again and the server answers 40001.
        Sdk.identify(user, Sdk.ADULT_ID, true);
        user.isRealNamed = false;
        user.nickName = "小明";
        ThemeConfig.getInstance().saveUser(user, true);
        RealNameManager.getInstance().checkAntiAddiAndShow(Sdk.game.get(), user, null, true);
        MobileActivity page = Sdk.open(Sdk.started(Sdk.game.get()));

        assertTrue(Sdk.submit(page, "张三", Sdk.ADULT_ID));
        Sdk.waitFor(() -> !results.isEmpty());
        assertEquals("[error 40001]", results.toString());
    }

    /** A guest device (nobody signed in) with a minor's ID: the device record is saved and the anti-addiction count starts. */
    @Test
    public void minorGoesOnToAntiAddiction() throws Exception {
        // Page type 17 with real_name_type 100 opens the ID form for the device with nobody signed
        // in; 104, below, gives the select dialog instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class)
                .putExtra(MobileActivity.KEY_TYPE, 17).putExtra("real_name_type", 100);
        MobileActivity page = Sdk.open(intent);
        assertTrue(Sdk.submit(page, "小明", Sdk.MINOR_ID));
        DeviceAntiAddiManager guest = RealNameManager.getInstance().getGuestController();
        Sdk.waitFor(() -> guest.timerState == RealNameManager.TimerState.START);

        assertEquals("[true,false]", results.toString());
        assertTrue(RealNameManager.getInstance().getAntiAddiInfo().verified);
        assertFalse(RealNameManager.getInstance().getAntiAddiInfo().isAdult);
        // the day's 90 minutes, less the moment between the form's request and the count's own
        assertTrue(guest.remainingTime >= 89 * 60);
    }

    /** The "log in or verify" dialog: texts by type, verify opens the form (also from a dialog made with no arguments), its back returns, log in opens the switch page. */
    @Test
    public void selectDialogOpensFormAndBackReturns() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class)
                .putExtra(MobileActivity.KEY_TYPE, 17).putExtra("real_name_type", 104);
        MobileActivity page = Sdk.open(intent);
        assertTrue(page.getCurrentFragment() instanceof LgLoginRealNameSelectFragment);
        assertEquals(Sdk.string("lg_login_and_real_name_dialog_description_guest_time_limit"),
                ((TextView) Sdk.view(page, "lg_sdk_common_dialog_tv_content")).getText().toString());

        Sdk.view(page, "lg_sdk_common_weakness_btn").performClick();
        Sdk.idle();
        assertTrue(page.getCurrentFragment() instanceof LGRealNameAuthFragment);
        // The form opened from the dialog hides its close row, and its back icon returns to the
        // dialog; the dialog's other button opens the switch page.
        assertEquals(View.GONE, Sdk.view(page, "lg_rl_close").getVisibility());
        Sdk.view(page, "lg_real_name_iv_back").performClick();
        Sdk.idle();
        assertTrue(page.getCurrentFragment() instanceof LgLoginRealNameSelectFragment);
        Sdk.view(page, "lg_sdk_common_enhance_btn").performClick();
        Sdk.idle();
        assertTrue(page.getCurrentFragment() instanceof NormalSwitchFragment);

        // A dialog built with newInstance(null) has no arguments, yet its verify button must still
        // open the form.
        page.showFragment(LgLoginRealNameSelectFragment.newInstance(null));
        Sdk.idle();
        Sdk.view(page, "lg_sdk_common_weakness_btn").performClick();
        Sdk.idle();
        assertTrue(page.getCurrentFragment() instanceof LGRealNameAuthFragment);
    }

    /** A guest binds a phone and verifies an adult ID: the nickname page (flow 3) asks for a name, saves it at the server and for the session. */
    @Test
    public void boundGuestIsAskedForANicknameAfterVerifying() throws Exception {
        // A guest account is created directly at the backend's visitor_login and saved as the
        // current user before the bind page opens.
        JSONObject guest = new JSONObject(NetUtil.httpPost(ApiUrls.HOST + "/sdk/account/visitor_login",
                Arrays.asList(new NameValuePair("device_id", a_2.f())))).getJSONObject("data");
        ThemeConfig.getInstance().saveUser(User.fromJson(guest), true);
        MobileActivity page = Sdk.open(new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class)
                .putExtra(MobileActivity.KEY_TYPE, MobileActivity.TYPE_BIND));
        ((EditText) Sdk.view(page, "lg_et_input_phone")).setText("13900139100");
        Sdk.view(page, "lg_btn_next").performClick();
        Sdk.waitFor(() -> Sdk.view(page, "sms_code_et") != null);
        ((VerifyCodeEditText) Sdk.view(page, "sms_code_et")).setText(((Map<?, ?>) Sdk.backend.state.get("login.sms")).get("+86-13900139100").toString());
        Sdk.waitFor(() -> page.getCurrentFragment() instanceof LGRealNameAuthFragment);
        assertTrue(Sdk.submit(page, "张三", Sdk.ADULT_ID));
        // The nickname dialog is looked up by the tag MainDialog_3 and polled for, since it
        // appears only after the verification reply.
        Sdk.waitFor(() -> page.getFragmentManager().findFragmentByTag("MainDialog_3") != null);
        View root = ((MainDialog) page.getFragmentManager().findFragmentByTag("MainDialog_3")).getDialog().getWindow().getDecorView();
        ((EditText) root.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_nick_name_et"))).setText("小明");
        root.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_nick_name_save_btn")).performClick();
        Sdk.waitFor(page::isFinishing);

        // The bind ends with result visitor_bind, keeps the guest's open_id, and the nickname is
        // read back both from the session user and from an auto_login at the server.
        assertEquals("visitor_bind", shadowOf(page).getResultIntent().getStringExtra("result_code"));
        User user = ThemeConfig.getInstance().getCurrentUser();
        assertEquals(guest.getString("open_id"), user.openId);
        assertEquals("小明", user.nickName);
        assertEquals("小明", new JSONObject(NetUtil.httpPost(ApiUrls.HOST + "/sdk/account/auto_login",
                Arrays.asList(new NameValuePair("token", user.accessToken)))).getJSONObject("data").getString("nick_name"));
    }

    /** The server's ID rule through the signed device request: form, area, birth date, check digit, age. */
    @Test
    public void idNumberRule() throws Exception {
        // Matched by index with expected: an 18-digit adult, a 15-digit adult and the minor pass;
        // the lower-case x check character, February 30, birth year 2099 and area 99 each get
        // 40002.
        String[] ids = {Sdk.ADULT_ID, "110105800101123", Sdk.MINOR_ID, "11010519900307123x", "110105199002301231",
                "110105209901011234", "990105199003071232"};
        String[] expected = {"ok adult", "ok adult", "ok minor", "40002", "40002", "40002", "40002"};
        AntiAddiRequester requester = new AntiAddiRequester(RuntimeEnvironment.getApplication());
        List<RequestData> replies = new ArrayList<>();
        MessageHandler handler = new MessageHandler(Looper.getMainLooper(), replyListener = msg -> replies.add((RequestData) msg.obj));
        for (int i = 0; i < ids.length; i++) {
            SignedIdentifyRequest request = new SignedIdentifyRequest();
            request.identifyCode = ids[i];
            request.identifyName = "王五";
            requester.requestSignedIdentify(handler, request);
            // The fresh copy n lets the lambda capture the count, and waiting for exactly i+1
            // replies ties each reply to its own request.
            int n = i + 1;
            Sdk.waitFor(() -> replies.size() == n);
            SignedIdentifyRequest reply = (SignedIdentifyRequest) replies.get(i);
            // Each reply is reduced to its error code, or to ok/no from hasIdentifyValidated plus
            // adult/minor; the ID is the assertion's message, so a failure names the number.
            assertEquals(ids[i], expected[i], reply.errorCode != 0 ? "" + reply.errorCode
                    : (reply.hasIdentifyValidated ? "ok " : "no ") + (reply.isAdult ? "adult" : "minor"));
        }
    }
}
