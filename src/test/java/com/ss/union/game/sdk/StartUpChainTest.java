/*
 * Drives the game's first launch under Robolectric, with the backend started once for the whole
 * class. GameStart.next returns each page the start-up chain opens in turn: the test agrees on the
 * privacy page, then grants the permissions that the permission page requests. Only after both
 * steps does GameSdkManager report itself initialized. The order is what is checked: the
 * permission page is expected only after agreement has been stored, and the SDK start only after
 * the permission result.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ss.union.sdk.init.fragment.PermissionFragment;
import com.ss.union.sdk.init.fragment.PrivacyPolicyFragment;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameStart;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import sdkbackend.SdkBackend;

/** The game's launch runs the SDK's start-up chain: privacy page, permission page, SDK core. */
@RunWith(RobolectricTestRunner.class)
public class StartUpChainTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        SdkBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        SdkBackend.stop();
    }

    @Test
    public void launchShowsPrivacyThenPermissionsThenStartsTheSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting up AppActivity is what starts the chain that the GameStart.next calls below then
        // follow.
        Robolectric.buildActivity(AppActivity.class).setup();

        ActivityController<? extends Activity> privacy = GameStart.next(app);
        assertTrue(((FragmentActivity) privacy.get()).getSupportFragmentManager().getFragments().get(0) instanceof PrivacyPolicyFragment);
        // The SDK must not start before the privacy policy has been agreed to.
        assertFalse(GameSdkManager.isInitialized());
        GameStart.click(privacy.get(), "lg_privacy_policy_agree");
        assertTrue(privacy.get().isFinishing());
        privacy.pause().stop().destroy();
        // Agreement is stored as key_is_agree_privacy_policy in the lg_init_config preferences,
        // and it must be true by the time the privacy page has closed.
        assertTrue(app.getSharedPreferences("lg_init_config", Context.MODE_PRIVATE).getBoolean("key_is_agree_privacy_policy", false));

        ActivityController<? extends Activity> permission = GameStart.next(app);
        assertTrue(((FragmentActivity) permission.get()).getSupportFragmentManager().getFragments().get(0) instanceof PermissionFragment);
        // The permission request is only read after GameStart.idle(300) has run, because it is not
        // yet made when the page first appears.
        GameStart.idle(300);
        ShadowActivity.PermissionsRequest request = shadowOf(permission.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[5] is five zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every one of
        // the five requested permissions is reported as granted.
        permission.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[5]);
        assertTrue(permission.get().isFinishing());
        permission.pause().stop().destroy();
        GameStart.idle(100);

        assertTrue(GameSdkManager.isInitialized());
        // The config store must exist once the SDK has started.
        SdkConfigStore.requireInstance();
    }
}
