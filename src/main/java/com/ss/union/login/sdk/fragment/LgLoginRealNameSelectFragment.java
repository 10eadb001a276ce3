/*
 * Shows a two-button real-name dialog that sends the user either to real-name authentication or to
 * a login or bind screen, using a shared common-dialog layout. onCreate reads real_name_type from
 * the arguments and derives isActive, where 108 means active. onViewCreated then uses that pair to
 * choose the close-icon visibility and the texts, wires the clicks and reports the choice event.
 * onClick routes on which view was pressed, and each navigation and report uses isActive to pick
 * its active or passive variant. Only the close icon finishes the activity.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.FragmentUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.login.sdk.login.normal.impl.NormalBindFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalSwitchFragment;
import com.ss.union.sdk.realname.RealNameStats;

import lg.game.sdk.core.account.data.ThemeConfig;

public class LgLoginRealNameSelectFragment extends AbsMobileFragment implements View.OnClickListener, MessageHandler.Callback {

    /**
     * Real-name trigger code from the arguments. It is 0 when the bundle is absent or lacks the
     * key, and 0 falls to the passive default text in onViewCreated.
     */
    private int realNameType;
    private Button loginButton;
    private Button authButton;
    private ImageView backIcon;
    private ImageView closeIcon;
    private TextView titleView;
    private TextView contentView;

    /**
     * 是否是用户主动点击触发实名制
     */
    private boolean isActive;

    /**
     * Arguments are set only when non-null. A null bundle leaves getArguments() null, so onCreate
     * keeps realNameType at 0 and isActive false.
     */
    public static LgLoginRealNameSelectFragment newInstance(Bundle args) {
        LgLoginRealNameSelectFragment fragment = new LgLoginRealNameSelectFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Back is allowed in both cases, even though the passive case hides the close icon.
     */
    @Override
    public boolean shouldAllowBack() {
        return true;
    }

    /**
     * Runs once per onViewCreated, so each rebuild of the view sends another choice event.
     */
    private void reportChoice() {
        RealNameStats.report(isActive ? "realname_chose_zhudong" : "realname_chose_beidong");
    }

    private void closeDialog() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            closeDialog();
        } else if (v == authButton) {
            // The fragment's own arguments bundle is changed in place, so the original
            // real_name_type travels on to the auth fragment along with these added keys. Without
            // arguments a new bundle carries them.
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            args.putBoolean("show_back_btn", true);
            args.putString("key_page_from", "page_from_login_real_name_select");
            if (!isActive) {
                //被动触发时强制隐藏实名弹框的关闭按钮
                args.putBoolean("key_real_name_show_close_btn", false);
            }
            showFragment(LGRealNameAuthFragment.newInstance(args));
            RealNameStats.report(isActive ? "realname_window_zhudong" : "realname_window_beidong");
        } else if (v == loginButton && getActivity() != null) {
            // Unlike the auth branch, this uses a fresh bundle, so real_name_type is not passed
            // on. Only flow_type 11, the source flag and a close-button flag equal to isActive are
            // sent.
            Bundle bundle = new Bundle();
            bundle.putInt("flow_type", 11);
            bundle.putBoolean("key_from_login_or_real_name", true);
            bundle.putBoolean("key_is_show_close_btn", isActive);
            // An empty login token opens the switch screen with key_from_visitor_limit set. Any
            // stored token opens the bind screen instead, with the same base bundle.
            if (TextUtils.isEmpty(ThemeConfig.getInstance().getLoginToken())) {
                bundle.putBoolean("key_from_visitor_limit", true);
                showFragment(FragmentUtil.withArguments(NormalSwitchFragment.newInstance(), bundle));
            } else {
                showFragment(FragmentUtil.withArguments(NormalBindFragment.newInstance(), bundle));
            }
            RealNameStats.report(isActive ? "realname_login_zhudong" : "realname_login_beidong");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            realNameType = getArguments().getInt("real_name_type");
            // Only code 108 counts as active. For example, 104 or 103 give isActive false, and
            // onViewCreated then picks their own description.
            isActive = realNameType == 108;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Widgets are looked up by resource name through ResourceUtil. The layout must define each
        // of these ids, because findViewById returns null for a missing id and the setText calls
        // in onViewCreated would then fail.
        View view = layoutInflater.inflate(ResourceUtil.getInstance().getResId("layout", "lg_fragment_sdk_common_dialog"), viewGroup, false);
        backIcon = view.findViewById(ResourceUtil.getInstance().getResId("id", "lg_sdk_common_dialog_iv_back"));
        closeIcon = view.findViewById(ResourceUtil.getInstance().getResId("id", "lg_sdk_common_dialog_iv_close"));
        titleView = view.findViewById(ResourceUtil.getInstance().getResId("id", "lg_sdk_common_dialog_tv_title"));
        contentView = view.findViewById(ResourceUtil.getInstance().getResId("id", "lg_sdk_common_dialog_tv_content"));
        authButton = view.findViewById(ResourceUtil.getInstance().getResId("id", "lg_sdk_common_weakness_btn"));
        loginButton = view.findViewById(ResourceUtil.getInstance().getResId("id", "lg_sdk_common_enhance_btn"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(ResourceUtil.getInstance().getString("lg_real_name_title"));
        loginButton.setText(ResourceUtil.getInstance().getString("lg_login_and_real_name_dialog_to_login"));
        // The back icon is hidden in every case. The close icon is the only exit control shown,
        // and only when isActive is true.
        backIcon.setVisibility(View.GONE);
        if (isActive) {
            closeIcon.setVisibility(View.VISIBLE);
            contentView.setText(ResourceUtil.getInstance().getString("lg_login_and_real_name_dialog_description_outer_invoke"));
            authButton.setText(ResourceUtil.getInstance().getString("lg_login_and_real_name_dialog_continue_auth"));
        } else {
            closeIcon.setVisibility(View.GONE);
            // Passive texts: 104 and 103 have their own descriptions, and any other code,
            // including 0 from missing arguments, uses the inner-invoke text.
            switch (realNameType) {
                case 104:
                    contentView.setText(ResourceUtil.getInstance().getString("lg_login_and_real_name_dialog_description_guest_time_limit"));
                    break;
                case 103:
                    contentView.setText(ResourceUtil.getInstance().getString("lg_login_and_real_name_dialog_description_guest_create_fail"));
                    break;
                default:
                    contentView.setText(ResourceUtil.getInstance().getString("lg_login_and_real_name_dialog_description_inner_invoke"));
                    break;
            }
            // In the passive case the auth button reads "to auth", while the active case uses the
            // "continue auth" text.
            authButton.setText(ResourceUtil.getInstance().getString("lg_login_and_real_name_dialog_to_auth"));
        }
        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        authButton.setOnClickListener(this);
        reportChoice();
    }
}
