/*
 * Tests MainDialog, the dialog fragment that hosts a stack of pages for a numbered flow and is
 * added under the tag "MainDialog_" plus that number. Static helpers find the dialog after idling
 * the main looper, read its top page from the child fragment manager, look up views in the
 * dialog's window and send back key presses. The cases cover the version page stack, the common
 * dialog's texts and button callbacks, a builder given a caller's bundle, and an unknown flow
 * type.
 */
package com.ss.union.sdk.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dispatch.DialogBuilder;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.common.dialog.ui.SDKCommonFragment;
import com.ss.union.sdk.common.popup.callback.SdkCommonCallback;
import com.ss.union.sdk.common.popup.model.DialogConfig;
import com.ss.union.sdk.debug.SdkVersionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.cocos2dx.javascript.AppActivity;

import java.util.ArrayList;
import java.util.List;

import sdkcore.common.base.core.env.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class MainDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Built on AppActivity so the dialog is added to a real activity's fragment manager.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainDialog dialogOf(Activity activity, int flowType) {
        // Idles first because adding the dialog is posted. Without this, findFragmentByTag could
        // still return null.
        idle();
        return (MainDialog) activity.getFragmentManager().findFragmentByTag("MainDialog_" + flowType);
    }

    static BaseFragment topPage(MainDialog dialog) {
        List<Fragment> pages = dialog.getChildFragmentManager().getFragments();
        // The last child fragment is the top page. With no pages, get throws.
        return (BaseFragment) pages.get(pages.size() - 1);
    }

    static <T extends View> T view(MainDialog dialog, String idName) {
        return dialog.getDialog().getWindow().getDecorView()
                .findViewById(ResourceUtil.getInstance().getIdentifier("id", idName));
    }

    static void pressBack(MainDialog dialog) {
        // Sends a down then an up event, as a real key press does. The idle afterwards lets pops
        // and dismissals run.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static boolean isOpen(MainDialog dialog) {
        // Counts the dialog as closed when it is not added, has no Dialog, or is not showing.
        return dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    /** Flow 2 opens the version page; a pushed page is popped by back, then back closes. */
    @Test
    public void sdkVersionFlowPushesPopsAndClosesOnBack() {
        OperationDispatch.showSdkVersion(activity);
        MainDialog dialog = dialogOf(activity, 2);
        assertTrue(isOpen(dialog));
        assertTrue(topPage(dialog) instanceof SdkVersionFragment);
        TextView content = view(dialog, "id_lg_fragment_sdk_version_content");
        assertTrue(content.getText().toString().startsWith("穿山甲：0.0.0-standin\n"));

        Bundle args = new Bundle();
        args.putString("key_title", "second");
        topPage(dialog).pushFragment(SDKCommonFragment.newInstance(args));
        idle();
        assertTrue(topPage(dialog) instanceof SDKCommonFragment);

        // The first back pops the pushed page and leaves one child. The second back closes the
        // dialog.
        pressBack(dialog);
        assertTrue(isOpen(dialog));
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());

        pressBack(dialog);
        assertFalse(isOpen(dialog));
    }

    /** Texts from the DialogConfig; the weak then the strong button reach the callback. */
    @Test
    public void commonDialogReportsPressedButton() {
        final List<String> pressed = new ArrayList<>();
        DialogConfig config = new DialogConfig();
        config.title = "T";
        config.description = "D";
        config.enhanceBtnText = "OK";
        config.weaknessBtnText = "Later";
        config.callback = new SdkCommonCallback() {
            @Override
            public void onEnhanceBtnClick() {
                pressed.add("enhance");
            }

            @Override
            public void onWeaknessBtnClick() {
                pressed.add("weakness");
            }
        };
        MainDialog dialog = OperationDispatch.showDialog(activity, config);
        idle();
        assertEquals("T", ((TextView) view(dialog, "lg_common_title")).getText().toString());
        assertEquals("D", ((TextView) view(dialog, "lg_common_description")).getText().toString());
        assertEquals("OK", ((TextView) view(dialog, "lg_common_enhance_btn")).getText().toString());
        TextView weak = view(dialog, "lg_common_weakness_btn");
        assertEquals("Later", weak.getText().toString());

        // Neither back nor close state: the dialog stays for the caller to decide.
        weak.performClick();
        idle();
        assertTrue(isOpen(dialog));
        // Back is not enabled for the common dialog.
        pressBack(dialog);
        assertTrue(isOpen(dialog));

        // Enhance closes the dialog. The list records both presses in click order.
        view(dialog, "lg_common_enhance_btn").performClick();
        idle();
        assertEquals("[weakness, enhance]", pressed.toString());
        assertFalse(isOpen(dialog));
    }

    /** A caller's bundle keeps flow_type and the earlier setIsCancelableOutside, without build(). */
    @Test
    public void setArgumentsKeepsFlowTypeAndCancelable() {
        DialogBuilder builder = new DialogBuilder(4);
        builder.setIsCancelableOutside(true);
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "from caller");
        // Setting the caller's bundle after setIsCancelableOutside must keep both the cancelable
        // flag and flow type 4. The title comes from the bundle, and with no weakness text given
        // that button is GONE.
        builder.setArguments(bundle);
        MainDialog dialog = builder.show(activity);
        idle();
        assertEquals("from caller", ((TextView) view(dialog, "lg_common_title")).getText().toString());
        TextView weak = view(dialog, "lg_common_weakness_btn");
        assertEquals(View.GONE, weak.getVisibility());

        // Back closes this dialog, unlike the config dialog above, so the earlier cancelable
        // setting survived setArguments.
        pressBack(dialog);
        assertFalse(isOpen(dialog));
    }

    @Test
    public void unknownFlowTypeClosesDialog() {
        // Flow 99 has no page. show still returns a dialog, but it closes itself and is removed
        // from the fragment manager.
        MainDialog dialog = new DialogBuilder(99).show(activity);
        idle();
        assertNotNull(dialog);
        assertFalse(isOpen(dialog));
        assertNull(activity.getFragmentManager().findFragmentByTag("MainDialog_99"));
    }
}
