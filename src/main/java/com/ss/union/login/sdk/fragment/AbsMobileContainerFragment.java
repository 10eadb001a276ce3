/*
 * Base for single-layout login panels: it wires the shared title, back and close controls and
 * turns back and close into ending the flow. onCreate reads the action from the arguments before
 * the base creates the requester, and notes whether a page lies beneath. onCreateView inflates the
 * subclass's layout, then initViews and afterViewsInit run with rootView already set. Cancelling
 * and erroring end in finishWithResult, which sets the activity result and finishes it.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.event.EventTracker;
import com.ss.union.login.sdk.result.LGAccountSwitchResult;

import light.game.base.common.view.helper.ViewWrapper;

/**
 * Base of the login panels built from one named layout: reads the page's action, inflates
 * getLayoutName(), finds the title, back and close views, and routes clicks (back → goBack,
 * close → onBeforeClose + onCloseClicked, others → handleClick).
 */
public abstract class AbsMobileContainerFragment extends AbsMobileFragment
        implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    protected View rootView;
    protected TextView titleView;
    protected View backButton;
    protected View closeButton;
    protected boolean showBackButton;
    private boolean fromBackStack;

    protected abstract String getLayoutName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // The default action is kept when the arguments lack the key, so a page built without
            // that argument acts as a login page.
            actionType = args.getString("action_type", actionType);
        }
        // The back button shows only when the back stack is non-empty at creation; for example,
        // the first page added by MobileActivity.onCreate sees 0 and hides it.
        showBackButton = getParentFragmentManager().getBackStackEntryCount() > 0;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false the container attaches the returned view itself; rootView must
        // be set here before initViews, since findView reads it.
        rootView = inflater.inflate(ResourceUtil.getInstance().getLayoutId(getLayoutName()), container, false);
        initViews();
        afterViewsInit();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This is set after the first view teardown, so a view rebuilt on return from a page
        // pushed over this one reports isFromBackStack true from then on.
        fromBackStack = true;
    }

    /** Finds the title, back and close views of the layout. */
    protected void initViews() {
        titleView = (TextView) findView("lg_tt_ss_login_title");
        backButton = findView("lg_tt_ss_login_back");
        closeButton = findView("lg_tt_ss_login_close");
        // Layouts may omit any of these views; findView then returns null and the listener is
        // skipped.
        if (backButton != null) {
            backButton.setOnClickListener(this);
            backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    protected void afterViewsInit() {
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Clicks are compared by identity, so only the views found in initViews take these routes
        // and all others go to handleClick.
        if (v == backButton) {
            goBack();
        } else if (v == closeButton) {
            // This hook runs before the default cancel, letting subclasses do their own work
            // first.
            onBeforeClose();
            onCloseClicked();
        } else {
            handleClick(v);
        }
    }

    public void handleClick(View v) {
    }

    @Override
    public void onGlobalLayout() {
    }

    protected View findView(String idName) {
        // This returns null before onCreateView, or when the layout has no view with that id name.
        return rootView == null ? null : rootView.findViewById(ResourceUtil.getInstance().getIdentifier("id", idName));
    }

    protected ViewWrapper findViewWrapper(String idName) {
        return new ViewWrapper(findView(idName));
    }

    protected String getStringByName(String name) {
        return ResourceUtil.getInstance().getString(name);
    }

    protected void trackEvent(String event, String type) {
        // Every panel event uses the category Light_GAME, with the event as tag and the type as
        // label.
        EventTracker.onEvent("Light_GAME", event, type);
    }

    protected void trackEventWithValue(String event, String type, String value) {
        EventTracker.onEvent("Light_GAME", event, type, value);
    }

    /** Told when a page was opened from this one. */
    public void onChildFragmentAttached(Fragment fragment) {
    }

    /** Opens the next page of the flow over this one. */
    public void addChildFragment(Fragment fragment) {
        // The child is pushed onto the back stack, so its back button shows and goBack returns
        // here.
        showFragment(fragment);
        onChildFragmentAttached(fragment);
    }

    protected void onBeforeClose() {
    }

    /** Close: by default the login is cancelled. */
    protected void onCloseClicked() {
        finishLogin("用户取消登录");
    }

    protected void goBack() {
        // With nothing to pop, back on the first page acts as close and cancels the flow.
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            onCloseClicked();
        }
    }

    /** True when the page's views are built again on return from a page opened over it. */
    protected boolean isFromBackStack() {
        return fromBackStack;
    }

    /** Cancels the login. */
    protected void finishLogin(String msg) {
        // Code -1004 goes out with the page's result_code, for example "switch_account" for a page
        // whose action is switch.
        finishWithResult(-1004, msg, getResultCode());
    }

    protected void finishWithErrorSource(int code, String msg, String source) {
        finishWithResult(code, msg, source);
    }

    protected void finishSwitchAccount(String msg) {
        // This uses CANCEL_SWITCH's error code and always the switch_account result_code, whatever
        // this page's action is.
        finishWithResult(LGAccountSwitchResult.CANCEL_SWITCH.getError_code(), msg, "switch_account");
    }

    protected void finishWithError(int code, String msg, LoginConstants.LoginType type) {
        finishWithResult(code, msg, getResultCode());
    }
}
