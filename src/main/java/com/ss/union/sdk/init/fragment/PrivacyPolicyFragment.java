/*
 * Shows the user agreement and privacy policy panel and drives a three-step consent flow. Agreeing
 * finishes the activity, and onDestroy then records consent and starts the permission check. The
 * first disagree shows a toast and stacks PrivacyPolicyWaringFragment over the panel; a second
 * disagree sends an event and exits the process whichever way the event call ends. If the activity
 * is destroyed before agreement and before a second disagree, onDestroy asks GameSdkInitializer to
 * show the policy again.
 */
package com.ss.union.sdk.init.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ss.union.game.sdk.GameSdkInitializer;
import com.ss.union.gamecommon.app.AppHelper;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.SpanBuilder;
import com.ss.union.gamecommon.util.BackPressHelper;
import com.ss.union.login.sdk.AgreementUrls;
import com.ss.union.sdk.init.InitActivity;
import com.ss.union.sdk.init.helper.SdkInitHelper;

import app.lg.sdk.core.ui.toast.ToastHelper;

/**
 * 用户协议与隐私政策弹窗
 */
public class PrivacyPolicyFragment extends Fragment implements BackPressHelper.BackPressHandler {
    private View denyButton;
    private View agreeButton;
    private TextView policyTextView;
    private View bodyView;
    private View contentView;
    private Activity activity;
    /**
     * Together with secondDenyShown this gives the deny states: pending, warned, then exiting;
     * each later click does nothing once exiting.
     */
    private boolean firstDenyPending = true;
    private boolean secondDenyShown = false;
    /**
     * Set only in finishPolicyActivity and read in onDestroy to tell agreement apart from any
     * other teardown.
     */
    private boolean finishedByAgree = false;
    private int orientation = -1;
    /**
     * Static and reset to true by every exit attempt, so setting it to false affects a single exit
     * only.
     */
    public static boolean moveToBackOnExit = true;

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                ResourceUtil.getInstance().getResId("layout", "lg_fragment_privacy_policy"), container,
                false);
        bodyView = rootView.findViewById(
                ResourceUtil.getInstance().getResId("id", "lg_privacy_policy_body"));
        contentView = rootView.findViewById(
                ResourceUtil.getInstance().getResId("id", "lg_privacy_policy_content"));
        policyTextView = rootView.findViewById(
                ResourceUtil.getInstance().getResId("id", "lg_privacy_policy_webView"));
        agreeButton = rootView.findViewById(
                ResourceUtil.getInstance().getResId("id", "lg_privacy_policy_agree"));
        denyButton = rootView.findViewById(
                ResourceUtil.getInstance().getResId("id", "lg_privacy_policy_deny"));
        return rootView;
    }

    /**
     * Moves the task to the background when allowed, notifies AppHelper, then kills this process
     * and calls System.exit; any Throwable along the way is caught and ignored.
     */
    private void exitApp() {
        try {
            if (moveToBackOnExit) {
                activity.moveTaskToBack(true);
            }
            moveToBackOnExit = true;
            AppHelper.getInstance().onAppExit();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a real orientation change the policy text height and the container height and width
        // are re-read from dimen resources.
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;

        // policy text

        ViewGroup.MarginLayoutParams policyTextParams = (ViewGroup.MarginLayoutParams) policyTextView.getLayoutParams();
        policyTextParams.height =
                getResources().getDimensionPixelSize(ResourceUtil.getInstance().getResId(
                        "dimen", "lg_privacy_policy_web_height"));
        policyTextView.setLayoutParams(policyTextParams);

        // container
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentLayoutParams.height = getResources()
                .getDimensionPixelSize(ResourceUtil.getInstance().getResId("dimen", "lg_privacy_policy_container_height"));
        contentLayoutParams.width = getResources()
                .getDimensionPixelSize(ResourceUtil.getInstance().getResId("dimen", "lg_privacy_policy_container_width"));
        contentView.setLayoutParams(contentLayoutParams);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no activity, the listeners are never bound and the show event is not sent, so the
        // buttons do nothing.
        activity = getActivity();
        if (activity == null) {
            return;
        }
        bindClickListeners();
        SdkInitHelper.getInstance().onEvent("Light_GAME", "privacy_show",
                "privacy_window_show");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Agreement takes priority; after a second disagree nothing is reshown because exitApp is
        // already under way.
        if (finishedByAgree) {
            GameSdkInitializer.getInstance().markPrivacyPolicyAgreed();
            GameSdkInitializer.getInstance().startPermissionCheck();
        } else if (!secondDenyShown) {
            GameSdkInitializer.getInstance().showPrivacyPolicy();
        }
    }

    private void onAgreeClicked() {
        Activity activity = getActivity();
        // Clicks after the activity starts finishing are ignored, so repeated taps cannot repeat
        // the agree path.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        bodyView.setVisibility(View.GONE);
        finishPolicyActivity();
    }

    private void finishPolicyActivity() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The flag must be set before finish() so that onDestroy, which follows, sees the
        // agreement.
        finishedByAgree = true;
        activity.finish();
    }

    private void onDisagreeClicked() {
        if (firstDenyPending) {
            SdkInitHelper.getInstance().onEvent("Light_GAME", "privacy_show",
                    "click_disagree");
            SdkInitHelper.getInstance().onEvent("Light_GAME", "confirm_show",
                    "toast_show");
            firstDenyPending = false;
            ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_privacy_policy_waring_toast"));
            // The warning fragment is added to the container that holds this fragment's view and
            // put on the back stack, so its return button can pop it off; commitAllowingStateLoss
            // avoids an exception if state was already saved.
            getParentFragmentManager().beginTransaction().add(((View) getView().getParent()).getId(), new PrivacyPolicyWaringFragment()).addToBackStack(null).commitAllowingStateLoss();
        } else if (!secondDenyShown) {
            // Set before the event is sent, so further clicks fall through both branches; exitApp
            // runs from both onSuccess and onFailure.
            secondDenyShown = true;
            SdkInitHelper.getInstance().onEvent("Light_GAME", "privacy_show",
                    "click_disagree_second", new SdkInitHelper.EventCallback() {
                        @Override
                        public void onSuccess() {
                            exitApp();
                        }

                        @Override
                        public void onFailure() {
                            exitApp();
                        }
                    });
        }
    }

    private void bindClickListeners() {
        setupPolicyText();
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDisagreeClicked();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkInitHelper.getInstance().onEvent("Light_GAME",
                        "privacy_show",
                        "click_agree");
                onAgreeClicked();
            }
        });
    }

    private void setupPolicyText() {
        String fullPolicyText = ResourceUtil.getInstance().getString("lg_privacy_policy_desc");
        String userAgreementText =
                ResourceUtil.getInstance().getString("lg_privacy_policy_desc_user_agreement");
        String privacyPolicyText =
                ResourceUtil.getInstance().getString("lg_privacy_policy_desc_privacy_policy");
        // The links are located by searching for each phrase inside the full text, so both phrase
        // strings must appear in it verbatim; each span covers start to start plus phrase length.
        int userAgreementStart = fullPolicyText.indexOf(userAgreementText);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();
        int privacyPolicyStart = fullPolicyText.indexOf(privacyPolicyText);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicyText.length();
        int linkColor = Color.parseColor("#FF8A00");
        SpanBuilder builder = SpanBuilder.from(fullPolicyText);
        builder.setForegroundColor(linkColor, userAgreementStart, userAgreementEnd);
        // The empty updateDrawState suppresses ClickableSpan's default link colour and underline,
        // leaving only the orange foreground span visible.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }
        }, userAgreementStart, userAgreementEnd);
        builder.setForegroundColor(linkColor, privacyPolicyStart, privacyPolicyEnd);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }
        }, privacyPolicyStart, privacyPolicyEnd);
        policyTextView.setText(builder.build());
        // The transparent highlight hides the press highlight, and LinkMovementMethod is what
        // routes taps to the ClickableSpans.
        policyTextView.setHighlightColor(Color.TRANSPARENT);
        policyTextView.setMovementMethod(new LinkMovementMethod());
    }

    private void openUserAgreement() {
        InitActivity.openWebPage(activity,
                AgreementUrls.getUserAgreementUrl());
    }

    /**
     * Opens the URL from AgreementUrls.getServiceTermUrl in a web page through InitActivity.
     */
    private void openPrivacyPolicy() {
        InitActivity.openWebPage(activity,
                AgreementUrls.getServiceTermUrl());
    }

}
