/*
 * Shows a stack of BaseFragment pages inside one dialog. initListeners asks FragmentFactory for
 * the first page, using the arguments and the object from setParam, and places it without
 * animation. Later pages pushed with a source page hide that source and are added with slide
 * animators and a back stack entry. Back presses and closeTopFragment pop that stack while more
 * than one child exists, then fall back to the base back rule or dismiss. Enter and exit
 * animation, dimming, cancelability and soft input mode come from the argument Bundle, with the
 * base dialog's values as defaults.
 */
package com.ss.union.sdk.base.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dispatch.DialogBuilder;
import com.ss.union.sdk.base.dispatch.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

public class MainDialog extends BaseDialogFragment {

    /**
     * Passed with the arguments to FragmentFactory.create; it reaches the first page only if
     * setParam is called before initListeners.
     */
    private Object fragmentParams;
    /**
     * Holds only the first page; pages pushed later are not tracked here.
     */
    private BaseFragment currentFragment;
    /**
     * Scratch bundle reused by every index lookup in getChildFragments.
     */
    private final Bundle fragmentKeyBundle = new Bundle();

    /**
     * The ids are enter, exit, popEnter and popExit in that order. BaseFragment.onCreateAnimator
     * turns each into a screen-width slide: a push slides the new page in from the right and the
     * old one out to the left, and a pop reverses both.
     */
    private FragmentTransaction beginAnimatedTransaction() {
        return getChildFragmentManager().beginTransaction().setCustomAnimations(ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_right"),
                ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_left"),
                ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_left"), ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_right"));
    }

    /**
     * Includes hidden pages. Any failure returns what was gathered so far, possibly an empty list,
     * which callers count as one page or fewer.
     */
    private List<Fragment> getChildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            FragmentManager manager = getChildFragmentManager();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // getFragments() is not available here, so look fragments up by index until none is found
                int i = 0;
                while (true) {
                    // FragmentManager.getFragment reads the int under "key" as a fragment index.
                    // The loop stops at the first index that throws or yields null.
                    fragmentKeyBundle.putInt("key", i++);
                    Fragment f = null;
                    try {
                        f = manager.getFragment(fragmentKeyBundle, "key");
                    } catch (Exception ignore) {
                    }
                    if (f == null) {
                        break;
                    } else {
                        fragments.add(f);
                    }
                }
            } else {
                fragments.addAll(manager.getFragments());
            }
        } catch (Throwable ignore) {

        }
        return fragments;
    }


    public void setParam(Object params){
        fragmentParams=params;
    }

    @Override
    protected void readArguments() {
    }

    @Override
    protected void initViews() {
    }

    /**
     * Valid only when "flow_type" is present and not -1.
     */
    @Override
    protected boolean isArgumentsValid() {
        Bundle argument = getArguments();
        return argument != null && argument.getInt("flow_type", -1) != -1;
    }

    @Override
    protected void loadData() {
    }

    /**
     * When the factory returns null, the dialog is dismissed, and switchFragment ignores the null
     * page.
     */
    @Override
    protected void initListeners() {
        BaseFragment fragment = FragmentFactory.create(getArguments(),fragmentParams);
        if (fragment == null) {
            dismiss();
        }
        currentFragment = fragment;
        replaceFragment(null, currentFragment);
    }

    /**
     * A "bundle_cancelable" argument overrides the base default.
     */
    @Override
    protected boolean isDismissOnBack() {
        Bundle argument = getArguments();
        if (argument != null) {
            return argument.getBoolean("bundle_cancelable", super.isDismissOnBack());
        } else {
            return super.isDismissOnBack();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_main_dialog");
    }

    /**
     * "flow_animation" holds a DialogBuilder.Placement value. RIGHT, LEFT, BOTTOM and TOP pick
     * matching enter styles, for example RIGHT gives lg_style_dialog_animation_enter_right;
     * DEFAULT, NONE and unknown values use the base.
     */
    @Override
    protected int getEnterAnim() {
        Bundle argument = getArguments();
        int flowAnimation = DialogBuilder.Placement.DEFAULT.value;
        if (argument != null) {
            flowAnimation = argument.getInt("flow_animation", flowAnimation);
        }
        if (DialogBuilder.Placement.DEFAULT.value == flowAnimation) {
            return super.getEnterAnim();
        } else if (DialogBuilder.Placement.RIGHT.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_right");
        } else if (DialogBuilder.Placement.LEFT.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_left");
        } else if (DialogBuilder.Placement.BOTTOM.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_bottom");
        } else if (DialogBuilder.Placement.TOP.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_top");
        } else if (DialogBuilder.Placement.NONE.value == flowAnimation) {
            return super.getEnterAnim();
        }
        return super.getEnterAnim();
    }

    /**
     * Same mapping as getEnterAnim, with the exit styles.
     */
    @Override
    protected int getExitAnim() {
        Bundle argument = getArguments();
        int flowAnimation = DialogBuilder.Placement.DEFAULT.value;
        if (argument != null) {
            flowAnimation = argument.getInt("flow_animation", flowAnimation);
        }
        if (DialogBuilder.Placement.DEFAULT.value == flowAnimation) {
            return super.getExitAnim();
        } else if (DialogBuilder.Placement.RIGHT.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_right");
        } else if (DialogBuilder.Placement.LEFT.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_left");
        } else if (DialogBuilder.Placement.BOTTOM.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_bottom");
        } else if (DialogBuilder.Placement.TOP.value == flowAnimation) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_top");
        } else if (DialogBuilder.Placement.NONE.value == flowAnimation) {
            return super.getExitAnim();
        }
        return super.getExitAnim();
    }

    @Override
    protected boolean isNoDim() {
        Bundle argument = getArguments();
        if (argument != null) {
            return argument.getBoolean("bundle_transparent_background", super.isNoDim());
        } else {
            return super.isNoDim();
        }
    }

    /**
     * Any page whose interceptsBack returns true wins first. Otherwise, with two or more child
     * fragments one back stack entry is popped, for example returning from a pushed page to the
     * first; with one, the base class decides.
     */
    @Override
    protected boolean isBackHandled() {
        List<Fragment> fragments = getChildFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).interceptsBack()) {
                    return true;
                }
            }
        }
        if (fragments.size() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        } else {
            return super.isBackHandled();
        }
    }

    /**
     * containsKey is checked first, so a stored value is used as given and an absent key keeps the
     * base mode.
     */
    @Override
    protected int getSoftInputMode() {
        Bundle argument = getArguments();
        if (argument == null || !argument.containsKey("bundle_window_soft_input_mode")) {
            return super.getSoftInputMode();
        } else {
            return argument.getInt("bundle_window_soft_input_mode", super.getSoftInputMode());
        }
    }

    /**
     * Same rule as back: pop while more than one child exists, otherwise close the whole dialog.
     */
    public void closeTopFragment() {
        if (getChildFragments().size() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            this.dismiss();
        }
    }

    public void replaceFragment(BaseFragment fromFragment, BaseFragment toFragment) {
        switchFragment(fromFragment, toFragment, true);
    }

    /**
     * addBack only decides whether the source is hidden; a back stack entry is added whenever a
     * source is given. replaceFragment always passes true.
     */
    private void switchFragment(BaseFragment from, BaseFragment newFragment, boolean addBack) {
        if (newFragment != null) {
            //给设置好mainDialog
            newFragment.setDialog(this);
            if (from == null) {
                // First page: replace clears the container, with no animation and no back stack
                // entry, tagged by class simple name. commitAllowingStateLoss still runs after
                // state is saved, where commit would throw.
                getChildFragmentManager().beginTransaction().replace(ResourceUtil.getInstance().getIdentifier("id", "id_lg_main_dialog_content"), newFragment,
                        newFragment.getClass().getSimpleName()).commitAllowingStateLoss();
            } else {
                String newName = newFragment.getClass().getSimpleName();
                FragmentTransaction transaction = beginAnimatedTransaction();
                if (addBack) {
                    transaction = transaction.hide(from);
                }
                // add rather than replace keeps the source page alive and hidden, so popping the
                // back stack shows it again with its view intact.
                transaction = transaction.add(ResourceUtil.getInstance().getIdentifier("id", "id_lg_main_dialog_content"), newFragment, newName);
                transaction = transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
