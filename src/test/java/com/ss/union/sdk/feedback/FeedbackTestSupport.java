/*
 * Shared set-up and helpers for the feedback tests. start sets the app context, starts the
 * backend, initializes the SDK only while GameSdkManager reports it uninitialized, signs in a user
 * and returns a freshly set-up activity. The other helpers read the backend's feedback state, post
 * requests to it, and find dialogs, pages and views. openId and token are static and overwritten
 * by every start, so post and makeThread must only run after it.
 */
package com.ss.union.sdk.feedback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.gamecommon.promotion.PrivacyTime;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.ApiUrls;
import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.base.dialog.MainDialog;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkbackend.FeedbackRoutes;
import sdkbackend.SdkBackend;
import sdkcore.common.base.core.env.AppContextHolder;

/** Starts the backend stand-in, the SDK core and a logged-in user; small helpers for the pages. */
public class FeedbackTestSupport {
    /** The logged-in test user's open id and the login token the backend issued to it. */
    public static String openId;
    public static String token;

    public static Activity start() throws Exception {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        SdkBackend.start();
        if (!GameSdkManager.isInitialized()) {
            GameSdkManager.initialize(RuntimeEnvironment.getApplication(), new GameSdkOption.Builder()
                    .setAppId("10001").setChannel("local").setAppName("Game").setCompanyName("Studio")
                    .setCompanyAddress("Address").setPrivacyPeriod(new PrivacyTime(2026, 1, 1), new PrivacyTime(2027, 1, 1))
                    .setLoginMode(1).build());
        }
        // Signing in on every start gives each test a session on the backend that was just
        // started, and refreshes openId and token.
        User user = LoginTestSupport.signIn("writer");
        openId = user.openId;
        token = user.accessToken;
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static FeedbackRoutes backend() {
        // The feedback routes keep their state in the backend's state map under the key
        // "feedback"; the cast assumes that entry holds FeedbackRoutes.
        return (FeedbackRoutes) SdkBackend.get().state.get("feedback");
    }

    /** Posts to the backend stand-in as a client would; returns the reply. */
    public static JSONObject post(String path, String... nameValues) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        // Pairs the arguments as name, value, name, value. A trailing name without a value is
        // dropped because the loop needs i + 1 < length. For example, ("a", "1", "b") posts only
        // a=1.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.add(new NameValuePair(nameValues[i], nameValues[i + 1]));
        }
        return new JSONObject(NetUtil.httpPost(ApiUrls.HOST + path, params));
    }

    /** A thread of the test user made at the backend; returns its id. */
    public static long makeThread(String content) throws Exception {
        // Submits as the signed-in user with app id 10001 and a fixed type name, and reads
        // data.thread_id from the reply.
        return post("/sdk/feedback/submit", "app_id", "10001", "open_id", openId, "login_token", token,
                "feedback_type_name", "账号问题", "content", content).getJSONObject("data").getLong("thread_id");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network replies come on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives the condition 5 s of wall-clock time, checking it after each idle and sleeping 20
        // ms between tries. Past the deadline it throws AssertionError("timed out").
        long end = System.currentTimeMillis() + 5000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    public static MainDialog dialog(Activity activity, int flowType) {
        // Idling first commits any dialog transaction that was just requested. The tag is
        // "MainDialog_" plus the flow type, e.g. 5 gives "MainDialog_5". The result is null if no
        // such fragment exists.
        idle();
        return (MainDialog) activity.getFragmentManager().findFragmentByTag("MainDialog_" + flowType);
    }

    public static BaseFragment topPage(MainDialog dialog) {
        List<Fragment> pages = dialog.getChildFragmentManager().getFragments();
        // Treats the last child fragment as the page on top; an empty list makes get(-1) throw.
        return (BaseFragment) pages.get(pages.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(BaseFragment page, String idName) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (T) page.getView().findViewById(ResourceUtil.getInstance().getIdentifier("id", idName));
    }

    public static String text(View root, String idName) {
        return ((TextView) root.findViewById(ResourceUtil.getInstance().getIdentifier("id", idName))).getText().toString();
    }

    public static void click(BaseFragment page, String idName) {
        View v = view(page, idName);
        v.performClick();
        // Idles after the click so that work the page posts in response has run before the caller
        // checks it.
        idle();
    }
}
