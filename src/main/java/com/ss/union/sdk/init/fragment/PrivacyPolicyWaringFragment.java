/*
 * Warning panel that PrivacyPolicyFragment stacks on the back stack after the first disagree.
 * "Still disagree" sends two events and shows the warning toast but stays on this panel; "return"
 * pops the back stack to reveal the policy panel again, where the next disagree exits the app.
 */
package com.ss.union.sdk.init.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;

public class PrivacyPolicyWaringFragment extends AbsMobileFragment {
    private Activity activity;

    private View contentView;
    private TextView descView;
    private View returnButton;
    private View stillDenyButton;
    /**
     * Only recorded by onConfigurationChanged; no layout depends on it here.
     */
    private int orientation = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getInstance().getResId("layout", "lg_fragment_privacy_policy_waring"), container, false);
        contentView = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_privacy_policy_waring_content"));
        descView = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_waring_desc"));
        returnButton = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_waring_agree"));
        stillDenyButton = rootView.findViewById(ResourceUtil.getInstance().getResId("id", "lg_request_permission_waring_deny"));
        return rootView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // With no activity the buttons are left without listeners.
        if (activity == null) {
            return;
        }
        bindClickListeners();
    }

    private void bindClickListeners() {
        stillDenyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("Light_GAME", "confirm_show",
                        "click_still_disagree");
                EventTracker.onEvent("Light_GAME", "confirm_show",
                        "toast_show");
                // The toast text is the same string PrivacyPolicyFragment shows on the first
                // disagree.
                showToast(activity, 0, ResourceUtil.getInstance().getString("lg_privacy_policy_waring_toast"));
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("Light_GAME", "confirm_show",
                        "click_return_privacy");
                popBackStackSafely();
            }
        });
    }

    /**
     * Pops only when the stack has entries, so an empty stack leaves the panel in place; an
     * exception, such as from a null activity, is caught and printed instead of propagating.
     */
    protected void popBackStackSafely() {
        try {
            int entryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (entryCount > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
