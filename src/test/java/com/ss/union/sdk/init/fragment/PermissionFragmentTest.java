/*
 * Drives InitActivity's permission page under Robolectric. A helper launches the page for the
 * phone-state permission and feeds back a denial, first setting the shadow package manager to say
 * whether the system may ask again. The tests then check the warning card, the deny button's
 * callback, the go-to-settings button, and a grant path for a location permission. The static
 * PermissionFragment.permissionCallback appends each report's granted and denied lists to the
 * shared results list, in call order.
 */
package com.ss.union.sdk.init.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ss.union.sdk.init.InitActivity;

import org.cocos2dx.javascript.GameStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The permission page after a denial: its card while the system may ask again, settings once it won't. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentTest {
    /**
     * Each callback call adds two entries, granted then denied, so one report makes the list two
     * long.
     */
    private final List<List<String>> results = new ArrayList<>();

    /**
     * The rationale flag is set after the page is up and before the result arrives, so it is in
     * place when the denial is handled. The request code is read from the page's own last request,
     * and -1 is PackageManager.PERMISSION_DENIED.
     */
    private ActivityController<InitActivity> deny(Application app, boolean mayAskAgain) throws Exception {
        String[] asked = {Manifest.permission.READ_PHONE_STATE};
        InitActivity.launchPermissionRequest(app, true, asked);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<InitActivity> page = Robolectric.buildActivity(InitActivity.class, intent).setup();
        GameStart.idle(300);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, mayAskAgain);
        page.get().onRequestPermissionsResult(shadowOf(page.get()).getLastRequestedPermission().requestCode, asked, new int[]{-1});
        return page;
    }

    /**
     * Resolves the view ID by name through the resources at run time. An unknown name or a view
     * that is not a TextView ends in an exception instead of a wrong text.
     */
    private String text(InitActivity activity, String id) {
        return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
    }

    @Test
    public void denialShowsItsCardThenSettingsAndReportsTheDeniedPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<InitActivity> page = deny(app, true);
        InitActivity activity = page.get();
        assertEquals(View.VISIBLE, activity.findViewById(activity.getResources().getIdentifier("lg_request_permission_content", "id", activity.getPackageName())).getVisibility());
        assertEquals(app.getString(app.getResources().getIdentifier("lg_request_permission_waring1", "string", app.getPackageName())),
                text(activity, "lg_request_permission_waring"));
        // Installed after the card is checked and before the deny click, so the click's report is
        // captured.
        PermissionFragment.permissionCallback = (granted, denied) -> {
            results.add(granted);
            results.add(denied);
        };
        GameStart.click(activity, "lg_request_permission_deny");
        assertTrue(activity.isFinishing());
        // The results are asserted only after the page is torn down and GameStart.idle(10) has
        // run.
        page.pause().stop().destroy();
        GameStart.idle(10);
        // Expected [[], [READ_PHONE_STATE]]: nothing granted, only the asked permission denied.
        assertEquals(Arrays.asList(new ArrayList<String>(), Arrays.asList(Manifest.permission.READ_PHONE_STATE)), results);

        // With mayAskAgain false, the allow button carries the go-to-settings string, and clicking
        // it starts an activity for result with the app-details settings action.
        activity = deny(app, false).get();
        assertEquals(app.getString(app.getResources().getIdentifier("lg_request_permission_go_setting", "string", app.getPackageName())),
                text(activity, "lg_request_permission_allow"));
        GameStart.click(activity, "lg_request_permission_allow");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

    }

    /** Without the phone-state permission among the targets, granting them all ends the page with them granted. */
    @Test
    public void grantingTargetsWithoutPhoneStateEndsThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        InitActivity.launchPermissionRequest(app, false, asked);
        ActivityController<InitActivity> page = Robolectric.buildActivity(InitActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        GameStart.idle(300);
        PermissionFragment.permissionCallback = (granted, denied) -> {
            results.add(granted);
            results.add(denied);
        };
        // Granted in the shadow app before result 0 (PERMISSION_GRANTED) is delivered, so a
        // permission check also reads granted.
        shadowOf(app).grantPermissions(asked);
        page.get().onRequestPermissionsResult(shadowOf(page.get()).getLastRequestedPermission().requestCode, asked, new int[]{0});
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        GameStart.idle(10);
        // Expected [[ACCESS_FINE_LOCATION], []]: everything asked was granted and nothing was
        // denied.
        assertEquals(Arrays.asList(Arrays.asList(asked), new ArrayList<String>()), results);
    }
}
