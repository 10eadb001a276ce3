/*
 * Runs under Robolectric and checks three debug aids. The first is the sandbox tip dialog, shown
 * over the resumed activity and dismissed by its button. The second is the crash-trigger switch,
 * loaded from a file on external storage only when read permission is granted. The third is the
 * phone prefix and code that the debug code checker accepts. Each test relies on setUp having put
 * the Robolectric application into AppContextHolder, and calls idle so that posted work such as
 * dialog transactions runs before the assertions.
 */
package com.ss.union.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ss.union.gamecommon.app.AppHelper;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.MainDialog;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import sdkcore.common.base.core.env.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    /**
     * Runs before every test, so each one sees the current Robolectric application as the SDK's
     * context even though AppContextHolder holds it statically.
     */
    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs every task already due on the paused main looper; without it, fragment transactions and
     * posted callbacks would not yet have run when the assertions check their results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sandbox tip shows the common dialog with its texts over the current activity. */
    @Test
    public void sandboxTipShowsCommonDialogOnCurrentActivity() {
        // setup() drives the activity through create, start and resume, so it has a window that
        // the dialog fragment can attach to.
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // AppHelper is a static registered with the first test's Application; tell it this activity.
        AppHelper.getInstance().onActivityResumed(activity);

        SandboxTipHelper.showSandboxTip(true);
        idle();
        // The dialog is looked up by the tag "MainDialog_4"; if no fragment carries that tag, the
        // lookup returns null and the next line fails with an exception rather than an assertion
        // message.
        MainDialog dialog = (MainDialog) activity.getFragmentManager().findFragmentByTag("MainDialog_4");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("沙盒环境", text(dialog, "lg_common_title"));
        assertEquals("当前为沙盒环境，上线前请切换环境", text(dialog, "lg_common_description"));
        assertEquals("知道了", text(dialog, "lg_common_enhance_btn"));

        // Clicking the confirm button and then idling lets the dismissal transaction run, after
        // which the fragment is no longer added.
        dialog.getDialog().getWindow().getDecorView()
                .findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_common_enhance_btn")).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    /**
     * Resolves the id name through ResourceUtil, looks the view up in the dialog's window and
     * returns its text; it casts to TextView, so it only works for text views.
     */
    private static String text(MainDialog dialog, String idName) {
        TextView view = dialog.getDialog().getWindow().getDecorView()
                .findViewById(ResourceUtil.getInstance().getIdentifier("id", idName));
        return view.getText().toString();
    }

    /** The switch file is read only with the storage permission. */
    @Test
    public void debugSwitchFileIsReadWithPermission() throws Exception {
        // Writes a JSON file that turns the crash trigger on, so the flag can only become true by
        // reading this file.
        File file = new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("{\"switch_trigger_crash\":true}".getBytes(StandardCharsets.UTF_8));
        }
        // Resetting the static flag first gives the denied case meaning: the flag starts false, so
        // it staying false shows the file was not applied.
        DebugSwitch.crashTriggerEnabled = false;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DebugSwitch.initDebugSwitch();
        // The 200 ms sleep and the idle give a background read time to finish before the flag is
        // checked.
        Thread.sleep(200);
        idle();
        assertFalse(DebugSwitch.crashTriggerEnabled);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DebugSwitch.initDebugSwitch();
        // Polls up to 50 times with 100 ms sleeps, about 5 s in all, and stops early once the flag
        // turns true.
        for (int i = 0; i < 50 && !DebugSwitch.crashTriggerEnabled; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(DebugSwitch.crashTriggerEnabled);
    }

    /** The debug phone prefix and code that the login pages check. */
    @Test
    public void debugCodeChecks() {
        // "12341234000" passes. "1234123" is shorter and fails. "02341234000" differs from the
        // passing value only in its first digit and also fails.
        assertTrue(DebugCodeChecker.isValidDebugPrefix("12341234000"));
        assertFalse(DebugCodeChecker.isValidDebugPrefix("1234123"));
        assertFalse(DebugCodeChecker.isValidDebugPrefix("02341234000"));
        // "1122" is accepted, but the same digits with one more digit ("11220") are not.
        assertTrue(DebugCodeChecker.isValidDebugCode("1122"));
        assertFalse(DebugCodeChecker.isValidDebugCode("11220"));
    }
}
