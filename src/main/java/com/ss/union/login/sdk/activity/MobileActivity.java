package com.ss.union.login.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.common.FragmentRouter;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.fragment.LGAntiAddiTipFragment;
import com.ss.union.login.sdk.fragment.LGRealNameAuthFragment;
import com.ss.union.login.sdk.fragment.LgLoginRealNameSelectFragment;
import com.ss.union.login.sdk.fragment.LoginSelectFragment;
import com.ss.union.login.sdk.fragment.SwitchAccountFragment;
import com.ss.union.login.sdk.fragment.WebPageFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalBindFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalLoginFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalSwitchFragment;
import com.ss.union.login.sdk.model.User;

/**
 * Host of the SDK's login and real-name pages. Started with a type that picks the first page;
 * the pages set the result the game reads: error_code, error_msg, result_code, user.
 * Started from an Activity it is started for a result (request code REQUEST_CODE).
 */
public class MobileActivity extends FragmentActivity {
    public static final int REQUEST_CODE = 0x4c47;

    /** The login method chooser. */
    public static final int TYPE_LOGIN = 1;
    /** The phone login panel. */
    public static final int TYPE_PHONE_LOGIN = 2;
    /** The switch-account dialog. */
    public static final int TYPE_SWITCH = 5;
    /** Bind the signed-in guest to a phone or sign-in account. */
    public static final int TYPE_BIND = 6;
    /** The phone panel in switch mode. */
    public static final int TYPE_PHONE_SWITCH = 7;
    /** The real-name pages (the select page when isSelectType(real_name_type)). */
    public static final int TYPE_REAL_NAME = 17;
    /** A web page (url, title). */
    public static final int TYPE_WEB = 100;

    public static final String KEY_TYPE = "mobile_type";

    private View loadingView;

    /** Starts the host with the first page of this type (201-206: the anti-addiction windows). */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MobileActivity.class);
        intent.putExtra(KEY_TYPE, type);
        startIntent(context, intent);
    }

    public static void launch(Context context, int type) {
        start(context, type);
    }

    /** Starts the real-name flow (type 17) for the user, with the result extras to hand back. */
    public static void start(Context context, int type, User user, boolean fromLogin, Bundle extras,
                             boolean showCloseBtn, int realNameType) {
        Intent intent = new Intent(context, MobileActivity.class);
        intent.putExtra(KEY_TYPE, type);
        Bundle args = new Bundle();
        args.putParcelable("user", user);
        args.putBoolean("from_login", fromLogin);
        args.putBoolean("key_real_name_show_close_btn", showCloseBtn);
        args.putInt("real_name_type", realNameType);
        if (extras != null) {
            args.putAll(extras);
        }
        intent.putExtras(args);
        startIntent(context, intent);
    }

    public static void relaunch(Context context, int type, User user, boolean fromLogin, Bundle extras,
                                boolean showCloseBtn, int realNameType) {
        start(context, type, user, fromLogin, extras, showCloseBtn, realNameType);
    }

    /** Opens a web page in the host. */
    public static void launch(Context context, String url, String title, boolean fullScreen) {
        Intent intent = new Intent(context, MobileActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_WEB);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("full_screen", fullScreen);
        startIntent(context, intent);
    }

    /** Real-name types where the user may log in instead of verifying (a guest, or the game asked). */
    public static boolean isSelectType(int realNameType) {
        return realNameType == 102 || realNameType == 103 || realNameType == 104 || realNameType == 108;
    }

    private static void startIntent(Context context, Intent intent) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getInstance().getLayoutId("lg_activity_mobile"));
        loadingView = findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_mobile_loading"));
        if (GameSdkManager.getInstance() != null) {
            GameSdkManager.getInstance().attachActivity(this);
        }
        if (savedInstanceState == null) {
            Fragment first = createPage(getIntent().getIntExtra(KEY_TYPE, TYPE_LOGIN), getIntent().getExtras());
            if (first == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(containerId(), first)
                    .commitNow();
        }
    }

    /** The first page of a type, or null when the type has no page. */
    protected Fragment createPage(int type, Bundle extras) {
        switch (type) {
            case TYPE_LOGIN:
                return FragmentRouter.create(LoginSelectFragment.class).put("action_type", "action_type_login").build();
            case TYPE_PHONE_LOGIN:
                return NormalLoginFragment.newInstance();
            case TYPE_SWITCH:
                return FragmentRouter.create(SwitchAccountFragment.class).put("action_type", "action_type_switch").build();
            case TYPE_BIND:
                return NormalBindFragment.newInstance();
            case TYPE_PHONE_SWITCH:
                return NormalSwitchFragment.newInstance();
            case TYPE_WEB:
                return WebPageFragment.newInstance(extras.getString("url"), extras.getString("title"));
            case TYPE_REAL_NAME:
                return isSelectType(extras.getInt("real_name_type", 100))
                        ? LgLoginRealNameSelectFragment.newInstance(extras) : LGRealNameAuthFragment.newInstance(extras);
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
                return LGAntiAddiTipFragment.newInstance(type);
            default:
                return null;
        }
    }

    private int containerId() {
        return ResourceUtil.getInstance().getIdentifier("id", "fragment_container");
    }

    /** Pushes a page over the current one; back returns to it. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId(), fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** Puts a page in the current one's place. */
    public void switchFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId(), fragment)
                .commitAllowingStateLoss();
    }

    public void setLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The page now shown. */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(containerId());
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof AbsMobileFragment) {
            AbsMobileFragment page = (AbsMobileFragment) current;
            if (page.onBackPressed() || !page.shouldAllowBack()) {
                return;
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
