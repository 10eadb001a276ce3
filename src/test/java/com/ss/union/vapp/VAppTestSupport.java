package com.ss.union.vapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.applog.a_2;
import com.ss.union.game.sdk.GameSdkInitializer;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.ApiResult;
import com.ss.union.login.sdk.model.User;

import com.ss.union.vapp.model.result.BindResult;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import sdkbackend.SdkBackend;
import sdkbackend.VAppRoutes;
import sdkcore.common.base.core.env.AppContextHolder;

/** Shared steps of the V-app tests: the SDK core started, a logged-in player, waiting for replies. */
public class VAppTestSupport {

    /** Starts the SDK core with the game's option, as the start-up chain does at its end. */
    public static void startSdk() {
        // Static state outlives a test's application: the holder gets this test's one.
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        GameSdkManager.initialize(AppContextHolder.getContext(), GameSdkInitializer.getInstance().getGameOption());
    }

    /** Binds the player (or, for null, this device) to a new V account holding the vouchers, through the bind request. */
    public static void bindAccount(User user, String vNickName, int vouchers) throws Exception {
        String token = VAppRoutes.issueBindToken(SdkBackend.get(), vNickName, vouchers);
        final AtomicReference<Boolean> done = new AtomicReference<>();
        BindCallback callback = new BindCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                done.set(true);
            }

            @Override
            public void onFailure(BindResult result, int code) {
                done.set(false);
            }
        };
        (user == null ? VAppBindRequest.newDeviceBind(RuntimeEnvironment.getApplication(), token, a_2.f(), a_2.j(), callback)
                : VAppBindRequest.newAccountBind(RuntimeEnvironment.getApplication(), token, user.openId, user.accessToken, callback)).start();
        waitUntil(() -> done.get() != null);
        assertTrue(done.get());
    }

    /** Runs the main looper until the condition holds (at most ~5 s). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
