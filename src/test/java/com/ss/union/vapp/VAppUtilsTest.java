/*
 * Checks the voucher count read from the backend and spending one voucher. Each test binds a V
 * account holding a set number of vouchers to the signed-in player or to the device, refreshes
 * VAppUtils and waits until getAdVolumeCount matches. use() spends one through useAdVolume and
 * turns the callback into a string, "ok " plus the tool id on success or the code and message on
 * failure, so one assertEquals checks either outcome.
 */
package com.ss.union.vapp;

import static org.junit.Assert.assertEquals;

import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.login.sdk.model.User;

import java.util.concurrent.atomic.AtomicReference;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkbackend.SdkBackend;
import sdkbackend.VAppRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voucher count from the backend and using one voucher. */
@RunWith(RobolectricTestRunner.class)
public class VAppUtilsTest {
    private SdkBackend backend;
    private User user;

    @Before
    public void setUp() throws Exception {
        backend = SdkBackend.start();
        VAppTestSupport.startSdk();
        user = LoginTestSupport.signIn("player-1");
        VAppUtils.enableAdVolume();
    }

    @After
    public void tearDown() {
        ThemeConfig.getInstance().saveUser(null, true);
        SdkBackend.stop();
    }

    private String use() throws Exception {
        // The callback may arrive on another thread, so the AtomicReference carries the answer
        // back while waitUntil idles the main looper until it is set.
        final AtomicReference<String> answer = new AtomicReference<>();
        VAppUtils.useAdVolume(RuntimeEnvironment.getApplication(), new VAppUtils.VAppCallback() {
            @Override
            public void onSuccess(String toolId) {
                answer.set("ok " + toolId);
            }

            @Override
            public void onFail(int code, String message) {
                answer.set(code + " " + message);
            }
        });
        VAppTestSupport.waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void accountCountComesFromBackendAndUseSpendsOne() throws Exception {
        VAppTestSupport.bindAccount(user, "v-anna", 3);
        VAppUtils.refreshAdVolume();
        VAppTestSupport.waitUntil(() -> VAppUtils.getAdVolumeCount() == 3);

        // Spending one of 3 vouchers leaves 2 both at the backend and in the client's count, so
        // the count is updated after a use.
        assertEquals("ok 1", use());
        assertEquals(2, VAppRoutes.voucherCount(backend, "v-anna"));
        assertEquals(2, VAppUtils.getAdVolumeCount());
    }

    @Test
    public void useWithNoVoucherFailsWithTheServersMessage() throws Exception {
        VAppTestSupport.bindAccount(user, "v-ben", 0);
        // With 0 vouchers the backend's code and message reach onFail as they are, and the
        // backend's count stays at 0.
        assertEquals("40003 no ad voucher left", use());
        assertEquals(0, VAppRoutes.voucherCount(backend, "v-ben"));
    }

    @Test
    public void guestTakesTheDevicePath() throws Exception {
        User guest = LoginTestSupport.signIn("guest-1");
        // Saved with loginType GUEST, the same player no longer reads the account's vouchers: the
        // 5 bound to player-1 below still give a count of 0.
        guest.loginType = "GUEST";
        ThemeConfig.getInstance().saveUser(guest, true);
        VAppTestSupport.bindAccount(user, "v-cara", 5);
        VAppUtils.refreshAdVolume();
        VAppTestSupport.waitUntil(() -> VAppUtils.getAdVolumeCount() == 0);

        // A null user makes bindAccount use the device bind, so after the refresh the guest sees
        // the device account's 4, and one use leaves 3.
        VAppTestSupport.bindAccount(null, "v-dev", 4);
        VAppUtils.refreshAdVolume();
        VAppTestSupport.waitUntil(() -> VAppUtils.getAdVolumeCount() == 4);
        assertEquals("ok 1", use());
        assertEquals(3, VAppRoutes.voucherCount(backend, "v-dev"));
    }
}
