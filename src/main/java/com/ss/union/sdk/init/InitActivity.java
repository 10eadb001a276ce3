/*
 * Hosts one start-up page in a container built in code: the permission page when the intent asks
 * for it, and the privacy page in every other case. The static launchers put the page choice into
 * the intent, plus the skip flag and permission names for the permission page, and onCreate copies
 * these into the fragment's arguments. Back presses go to the page first, which may consume them.
 */
package com.ss.union.sdk.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.union.gamecommon.util.BackPressHelper;
import com.ss.union.sdk.init.fragment.PermissionFragment;
import com.ss.union.sdk.init.fragment.PrivacyPolicyFragment;

/**
 * Hosts the start-up pages: the privacy policy, then the permission request.
 */
public class InitActivity extends FragmentActivity {
    private static final String KEY_PAGE = "key_init_page";
    private static final String PAGE_PRIVACY = "privacy";
    private static final String PAGE_PERMISSION = "permission";
    private static final String TAG_PAGE = "init_page";

    public static void launchPrivacy(Context context) {
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra(KEY_PAGE, PAGE_PRIVACY);
        start(context, intent);
    }

    public static void launchPermissionRequest(Context context, boolean skipTimeSpace, String[] permissions) {
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtra(KEY_PAGE, PAGE_PERMISSION);
        intent.putExtra("key_skip_time_space", skipTimeSpace);
        intent.putExtra("key_target_permission", permissions);
        start(context, intent);
    }

    /** Shows a web page (the agreements) in the browser. */
    public static void openWebPage(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK,
        // or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction needs a container id; this gives one that differs from
        // android.R.id.content.
        container.setId(android.R.id.content + 1);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // After a recreate, the fragment manager restores the saved page into the container by its
        // id, so adding another here would stack a second page.
        if (savedInstanceState != null) {
            return;
        }
        Fragment page;
        // Any value but "permission", a missing extra included, picks the privacy page.
        if (PAGE_PERMISSION.equals(getIntent().getStringExtra(KEY_PAGE))) {
            page = new PermissionFragment();
            Bundle args = new Bundle();
            args.putBoolean("key_skip_time_space", getIntent().getBooleanExtra("key_skip_time_space", false));
            args.putStringArray("key_target_permission", getIntent().getStringArrayExtra("key_target_permission"));
            page.setArguments(args);
        } else {
            page = new PrivacyPolicyFragment();
        }
        // commitNow adds the page at once, tagged so that onBackPressed can find it.
        getSupportFragmentManager().beginTransaction().add(container.getId(), page, TAG_PAGE).commitNow();
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentByTag(TAG_PAGE);
        // The page consumes back by returning true; otherwise the activity handles it as usual.
        if (page instanceof BackPressHelper.BackPressHandler && ((BackPressHelper.BackPressHandler) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
