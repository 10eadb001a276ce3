/*
 * Walks the program's start as a player would: it launches AppActivity, agrees on the privacy
 * page, grants the requested permissions, signs in as a guest, fills in the real-name form, hands
 * the login result back to the game, answers the overlay screen if one is started, then waits for
 * the ball, a preloaded rewarded ad and what the game's JS receives after the ad. Each screen is
 * reached by taking the next started intent and building it with Robolectric. Only [screen] lines
 * are printed; nothing is asserted except by next, which throws if no activity starts.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.union.game.sdk.GameSdkManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import sdkbackend.SdkBackend;

/**
 * The program's start under Robolectric (its host here): the game launches, the SDK runs its start-up
 * chain, and each screen is printed (the top activity, its page and the visible texts) as a player
 * would see it. Run with: mvn -B test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @BeforeClass
    public static void startBackend() throws Exception {
        // One backend serves the whole class and is stopped after all tests.
        SdkBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        SdkBackend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        print("game launched", game.get());

        ActivityController<? extends Activity> privacy = next(app);
        print("privacy page", privacy.get());
        click(privacy.get(), "lg_privacy_policy_agree");
        // The privacy page is torn down after agreeing, since the next page is a separate
        // activity.
        privacy.pause().stop().destroy();

        ActivityController<? extends Activity> permission = next(app);
        print("permission page", permission.get());
        // The 300 ms idle gives the page time to request its permissions before the last request
        // is read.
        idle(300);
        String[] asked = shadowOf(permission.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported as granted, matching what the shadow app now grants.
        int[] granted = new int[asked.length];
        permission.get().onRequestPermissionsResult(
                shadowOf(permission.get()).getLastRequestedPermission().requestCode, asked, granted);
        System.out.println("[screen] permissions granted: " + String.join(", ", asked));
        permission.pause().stop().destroy();
        idle(100);
        System.out.println("[screen] SDK started: " + GameSdkManager.isInitialized());
        // The login page is started for a result from the game activity; its intent is kept so the
        // result can be delivered against it later.
        Intent loginIntent = shadowOf(game.get()).getNextStartedActivityForResult().intent;
        ActivityController<? extends Activity> login = Robolectric.buildActivity(
                Class.forName(loginIntent.getComponent().getClassName()).asSubclass(Activity.class), loginIntent).setup();
        print("login page", login.get());
        click(login.get(), "visitor_login_btn");
        // Waits at most about 5 s, in 100 rounds of 50 ms, for the login activity to finish.
        for (int i = 0; i < 100 && !login.get().isFinishing(); i++) idle(50);
        print("after guest login", login.get());
        click(login.get(), "lg_sdk_common_weakness_btn");
        print("real-name form", login.get());
        type(login.get(), "lg_rl_name_et", "张三");
        type(login.get(), "lg_rl_card_et", "110105199003071239");
        click(login.get(), "lg_submit_fl");
        for (int i = 0; i < 100 && !login.get().isFinishing(); i++) idle(50);
        // The login's result intent carries result_code, error_msg and the parcelable user, which
        // are printed for the game's side.
        Intent result = shadowOf(login.get()).getResultIntent();
        com.ss.union.login.sdk.model.User user = result.getParcelableExtra("user");
        System.out.println("[screen] login result to the game: " + result.getStringExtra("result_code") + " "
                + result.getStringExtra("error_msg") + " " + user.toJson());
        login.pause().stop().destroy();
        // Delivering RESULT_OK with the login's result hands the sign-in to the game the way a
        // returning activity would.
        shadowOf(game.get()).receiveResult(loginIntent, Activity.RESULT_OK, result);
        idle(100);
        Intent overlay = shadowOf(game.get()).getNextStartedActivity();
        // The overlay screen is handled only if the game started one; overlays are allowed before
        // its settings request is answered.
        if (overlay != null) {
            ActivityController<? extends Activity> overlayScreen = Robolectric.buildActivity(
                    Class.forName(overlay.getComponent().getClassName()).asSubclass(Activity.class), overlay).setup();
            Intent settings = shadowOf(overlayScreen.get()).getNextStartedActivityForResult().intent;
            System.out.println("[screen] overlay permission screen: " + overlayScreen.get().getClass().getSimpleName() + " asks " + settings.getAction());
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            shadowOf(overlayScreen.get()).receiveResult(settings, Activity.RESULT_OK, null);
            System.out.println("[screen] overlay permission granted");
        }
        // Waits at most about 2 s for the ball to be registered.
        for (int i = 0; i < 40 && com.ss.union.vapp.buoy.BallRegistry.getInstance().get() == null; i++) idle(50);
        System.out.println("[screen] floating ball on the game: " + (com.ss.union.vapp.buoy.BallRegistry.getInstance().get() != null));

        // Pausing and resuming the game stands for the player coming back to it.
        game.pause().resume();
        print("back in the game", game.get());

        for (int i = 0; i < 100 && !LGAdManagerHolder.isRewardAdReady(); i++) idle(50);
        System.out.println("[screen] rewarded ad preloaded: " + LGAdManagerHolder.isRewardAdReady());
        LGAdManagerHolder.showRewardedAd("激励视频", "start", "runner");
        // Waits at most about 5 s for the JS bridge to record its first evaluated call after the
        // ad is shown.
        for (int i = 0; i < 100 && Cocos2dxJavascriptJavaBridge.evaluated().isEmpty(); i++) idle(50);
        System.out.println("[screen] the game's JS got: " + Cocos2dxJavascriptJavaBridge.evaluated());
    }

    /**
     * Polls the app's started intents up to 100 times with a 50 ms idle between polls, builds the
     * first one found up through setup, and throws an AssertionError if none appears.
     */
    public static ActivityController<? extends Activity> next(Application app) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(type, intent).setup();
            }
            idle(50);
        }
        throw new AssertionError("no activity was started");
    }

    /**
     * Sleeping in real time lets worker threads progress; advancing the main looper by the same
     * span then runs tasks posted or due within it.
     */
    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static void click(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        activity.findViewById(id).performClick();
        // Idling after the click runs the tasks the click posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, String idName, String text) {
        ((TextView) activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()))).setText(text);
        System.out.println("[screen] typed into " + idName + ": " + text);
    }

    static void print(String step, Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + step + ": " + activity.getClass().getSimpleName() + " " + texts);
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE along with its whole
     * subtree, so texts come out in layout order.
     */
    static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
