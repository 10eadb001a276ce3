/*
 * Checks BaseActivity's title bar: day colours after setup, night colours after a pause and resume
 * under the night qualifier, and finishing from the back view. Expected colours are looked up
 * through ResourceUtil by name, the same way the activity resolves its own resources.
 */
package com.ss.union.sdk.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.article.base.activity.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdkcore.common.base.core.env.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static int color(String name) {
        return RuntimeEnvironment.getApplication().getColor(ResourceUtil.getInstance().getIdentifier("color", name));
    }

    private static int bg(BaseActivity activity, String idName) {
        // Casts the view's background to ColorDrawable. Any other drawable would throw
        // ClassCastException here.
        return ((ColorDrawable) activity.findViewById(ResourceUtil.getInstance().getIdentifier("id", idName))
                .getBackground()).getColor();
    }

    /** Title bar and content in day colours, re-themed to night on resume; back finishes. */
    @Test
    public void titleBarDayThenNightAndBack() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        activity.setTitle("Article");
        TextView title = activity.findViewById(ResourceUtil.getInstance().getIdentifier("id", "title"));
        assertEquals("Article", title.getText().toString());
        assertEquals(color("title_text_color"), title.getCurrentTextColor());
        assertEquals(color("default_window_bg"), bg(activity, "root_view"));

        // The same title view is checked after pause and resume. This shows the activity re-themes
        // its existing views on resume rather than needing to be recreated.
        RuntimeEnvironment.setQualifiers("+night");
        controller.pause().resume();
        assertEquals(color("title_text_color_night"), title.getCurrentTextColor());
        assertEquals(color("default_window_bg_night"), bg(activity, "root_view"));

        activity.findViewById(ResourceUtil.getInstance().getIdentifier("id", "back")).performClick();
        // The back view finishes the activity, with no result checked.
        assertTrue(activity.isFinishing());
    }
}
