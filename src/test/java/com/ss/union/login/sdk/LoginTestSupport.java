package com.ss.union.login.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.SdkConfigStore;
import com.ss.union.game.sdk.GameSdkInitializer;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.fragment.LGSmsCodeFragment;
import com.ss.union.login.sdk.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkbackend.RealNameRoutes;
import sdkbackend.SdkBackend;
import sdkcore.common.base.core.env.AppContextHolder;

/** The SDK started against the backend stand-in, and helpers to drive the login pages. */
public abstract class LoginTestSupport {
    protected SdkBackend backend;

    @Before
    public void startSdk() throws Exception {
        backend = SdkBackend.start();
        // These tests are about login: the server does not ask for the real name after it.
        RealNameRoutes.rules(backend).option.put("account_show_real_name", false);
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        if (!GameSdkManager.isInitialized()) {
            // The start-up chain's last step (privacy and permissions are the lead's part).
            GameSdkManager.initialize(app, GameSdkInitializer.getInstance().getGameOption());
        }
        SdkConfigStore.requireInstance().setAccountShowRealName(false);
        ThemeConfig.getInstance().saveUser(null, true);
    }

    @After
    public void stopBackend() {
        SdkBackend.stop();
    }

    /** A signed-in account of the backend (a Douyin sign-in, so its token is one the backend issued), kept as the session's user. */
    public static User signIn(String name) throws Exception {
        String body = NetUtil.httpPost(ApiUrls.HOST + "/sdk/account/auth_login", Arrays.asList(
                new NameValuePair("code", name + ".1"), new NameValuePair("login_type", "DOUYIN_AUTH")));
        User user = User.fromJson(new JSONObject(body).getJSONObject("data"));
        ThemeConfig.getInstance().saveUser(user, true);
        return user;
    }

    /** The code the passport stand-in sent to the number. */
    @SuppressWarnings("unchecked")
    protected String sentCode(String mobile) {
        return ((Map<String, String>) backend.state.get("login.sms")).get(mobile);
    }

    /** From the page of the type (the chooser: its SMS button) to the code page for the number. */
    protected MobileActivity sendCode(int type, String phone) throws Exception {
        MobileActivity login = open(type);
        if (type == MobileActivity.TYPE_LOGIN) {
            click(login, "sms_login_btn");
        }
        EditText input = view(login, "lg_et_input_phone");
        input.setText(phone);
        click(login, "lg_btn_next");
        waitFor(() -> login.getCurrentFragment() instanceof LGSmsCodeFragment);
        return login;
    }

    protected static MobileActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class);
        intent.putExtra(MobileActivity.KEY_TYPE, type);
        return Robolectric.buildActivity(MobileActivity.class, intent).setup().get();
    }

    protected static <T extends View> T view(Activity activity, String id) {
        idle();
        T view = activity.findViewById(ResourceUtil.getInstance().getIdentifier("id", id));
        assertTrue("no view " + id, view != null);
        return view;
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) for the condition, running the main looper meanwhile. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The user the login page returned to the game once it finished. */
    protected static User resultUser(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        return result == null ? null : result.getParcelableExtra("user");
    }

    /** Starts the activity the last one started (as the system would). */
    protected static Activity startNext(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("not started: " + type.getSimpleName(), next != null && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
