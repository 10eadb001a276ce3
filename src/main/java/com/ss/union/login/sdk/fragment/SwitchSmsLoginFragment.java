/*
 * Shows the remembered mobile number and lets the player log in again with the token saved for it,
 * or move to the phone-number panel instead. onCreate reads the action type and the number from
 * the arguments. The login button passes the saved token to LoginRequester.refreshLogin with this
 * fragment's handler, and handleMsg reacts to the answer. A refused refresh arrives as what 11
 * carrying an AccountResponse; the saved token is then deleted from the mobile prefs before the
 * panel replaces this page.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.data.AccountResponse;
import com.ss.union.login.sdk.login.normal.impl.NormalSwitchFragment;
import com.ss.union.login.sdk.request.LoginRequester;

import lg.game.sdk.core.account.data.ThemeConfig;

/**
 * Switch to the remembered mobile: logs in with the token kept for that number. When the server
 * refuses the token, or "another number" is tapped, the phone panel opens in its place.
 */
public class SwitchSmsLoginFragment extends AbsMobileFragment {
    /**
     * Shown in the page and used as the key into the mobile prefs where the token is kept; null
     * when no arguments were given.
     */
    private String mobile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // actionType is inherited; when the arguments lack it, the page counts as a switch.
            actionType = args.getString("action_type", "action_type_switch");
            mobile = args.getString("mobile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourceUtil res = ResourceUtil.getInstance();
        View view = inflater.inflate(res.getLayoutId("lg_fragment_switch_sms_login"), container, false);
        ((TextView) view.findViewById(res.getIdentifier("id", "lg_switch_mobile"))).setText(mobile);
        view.findViewById(res.getIdentifier("id", "lg_switch_mobile_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The token is read from the mobile prefs keyed by the number, and a missing entry
                // sends an empty token; no open id is passed. The reply comes back through handler
                // to handleMsg.
                LoginRequester.refreshLogin(getActivity().getApplicationContext(), handler,
                        ThemeConfig.getInstance().getMobilePrefs().getString(mobile, ""), null,
                        com.bytedance.applog.a_2.f());
            }
        });
        view.findViewById(res.getIdentifier("id", "lg_switch_other_mobile")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone panel without touching the saved token.
                switchFragment(NormalSwitchFragment.newInstance());
            }
        });
        view.findViewById(res.getIdentifier("id", "lg_switch_mobile_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack to whichever page pushed this one.
                getParentFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void handleMsg(Message msg) {
        // The base handler runs first for every message; the step below concerns only a refused
        // refresh.
        super.handleMsg(msg);
        // Only what 11 with an AccountResponse matches, which is what LoginRequester sends when a
        // refresh fails. Successes and other objects are left to the base class, and the activity
        // check skips the switch once the page is detached.
        if (msg.what == 11 && msg.obj instanceof AccountResponse && getActivity() != null) {
            // Removing the entry keeps a refused token from being offered again for this number.
            ThemeConfig.getInstance().getMobilePrefs().edit().remove(mobile).apply();
            switchFragment(NormalSwitchFragment.newInstance());
        }
    }
}
