/*
 * Checks what the option returned by the backend at SDK start changes: with v_h5_url set and an
 * account bound, VAppUtils reports vouchers on, the page URL and the count; with cross promotion
 * on, MaterialRepository holds the recommendations. Each test edits the backend's option JSON,
 * restarts the SDK core so it fetches the option again, then idles the main looper until the
 * fetched values show up.
 */
package com.ss.union.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.union.login.sdk.LoginTestSupport;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.data.MaterialRepository;
import com.ss.union.gamecommon.promotion.CrossPromotionMaterial;

import java.lang.reflect.Field;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkbackend.RealNameRoutes;
import sdkbackend.SdkBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK option from the backend turns the ad vouchers on and sets their page, and carries
 * the cross-promotion materials when cross promotion is on.
 */
@RunWith(RobolectricTestRunner.class)
public class VAppOptionTest {
    private JSONObject option;

    @Before
    public void setUp() throws Exception {
        // The option object is kept, so puts made later in a test change what the backend returns
        // on the next fetch.
        option = RealNameRoutes.rules(SdkBackend.start()).option;
        VAppTestSupport.startSdk();
        // Saved materials are cleared so a list left by an earlier test cannot satisfy the empty
        // or size-two checks.
        MaterialRepository.save(null);
    }

    /** Starts the SDK core afresh, so that it asks for the option again. */
    private static void restartSdk() throws Exception {
        // Nulling GameSdkManager's static instance field through reflection lets the following
        // initialize build a fresh manager, which fetches the option again.
        Field instance = GameSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VAppTestSupport.startSdk();
    }

    @After
    public void tearDown() {
        ThemeConfig.getInstance().saveUser(null, true);
        SdkBackend.stop();
    }

    @Test
    public void optionTurnsTheVouchersOnSetsThePageAndCountsThem() throws Exception {
        // The account with 6 vouchers is bound before the restart, so the count fetched after the
        // restart is 6.
        VAppTestSupport.bindAccount(LoginTestSupport.signIn("player-5"), "v-gil", 6);
        option.put("v_h5_url", "http://127.0.0.1/v/community");
        restartSdk();
        VAppTestSupport.waitUntil(() -> VAppUtils.getAdVolumeCount() == 6
                && "http://127.0.0.1/v/community".equals(VAppUtils.getH5Url()));
        assertTrue(VAppUtils.isAdVolumeEnabled());
        // This option sets no cross_promotion_enabled, so cross promotion is off and no materials
        // are kept.
        assertFalse(GameSdkManager.getInstance().isCrossPromotionEnabled());
        assertTrue(MaterialRepository.getMaterials().isEmpty());
    }

    @Test
    public void crossPromotionOnKeepsTheMaterials() throws Exception {
        // The second recommendation has no game_id or rec_id; only the first one's fields are
        // checked below.
        option.put("cross_promotion_enabled", true).put("button_text", "玩一玩")
                .put("recommendations", new JSONArray()
                        .put(new JSONObject().put("title", "A").put("pkg_name", "com.example.a").put("game_id", 7).put("rec_id", 3))
                        .put(new JSONObject().put("title", "B").put("pkg_name", "com.example.b")));
        restartSdk();
        VAppTestSupport.waitUntil(() -> MaterialRepository.getMaterials().size() == 2);
        CrossPromotionMaterial first = MaterialRepository.getMaterials().get(0);
        assertEquals("com.example.a", first.getPkgName());
        assertEquals(7, first.getGameId());
        assertEquals(3, first.getRecId());
        // The button text comes from the option's top-level button_text, not from the
        // recommendation entry.
        assertEquals("玩一玩", first.getButtonText());
        assertTrue(GameSdkManager.getInstance().isCrossPromotionEnabled());
    }
}
