/*
 * Hosts one page of a MainDialog. onCreateView wraps the layout from getLayoutId in a FrameLayout,
 * and initPage then runs initView, initListener, initData and initContent. That happens as soon as
 * the activity is created, or, with lazy loading on, only once the page is both visible and has a
 * view. The flags userVisible, viewCreated and dataLoaded are shared by the lifecycle callbacks
 * and cleared in onDestroyView, so a recreated view loads again. Navigation goes through the
 * MainLayout-owning dialog set by setDialog; until it is set, goBack, pushFragment, showFragment
 * and dismissDialog do nothing.
 */
package com.ss.union.sdk.base.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.listener.ClickListenerWrapper;
import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.UIUtils;
import com.ss.union.sdk.debug.LightGameLogger;

import lg.game.sdk.core.account.data.ThemeConfig;
import sdkcore.common.base.core.env.AppContextHolder;
import union.light.game.sdk.app.display.ActivityTracker;
import union.light.game.sdk.core.ui.dialog.UiHelper;

public abstract class BaseFragment extends Fragment implements MessageHandler.Callback {
    /**
     * Returned by getContext. It is set in onAttach, or taken from the container in onCreateView
     * when still null.
     */
    private Context hostContext;
    /**
     * Injected by MainDialog.switchFragment before the page is committed, and null until then.
     */
    private MainDialog mainDialog;
    /**
     * Wrapper returned from onCreateView; findView searches only below it.
     */
    protected ViewGroup rootLayout;

    /**
     * Created on the first showLoading call and reused by later ones.
     */
    private ProgressDialog loadingDialog;
    protected boolean userVisible = false;
    protected boolean dataLoaded = false;
    private boolean viewCreated = false;

    /**
     * All three flags must hold. dataLoaded is set before initPage, so a second trigger
     * (onActivityCreated, then setUserVisibleHint) does not run initPage twice until onDestroyView
     * clears the flag.
     */
    private void tryLazyLoad() {
        //数据已经加载 或激活导航的内容 均不启动数据加载
        if (userVisible) {
            if (viewCreated) {
                if (!dataLoaded) {
                    dataLoaded = true;
                    initPage();
                }
            }
        }
    }

    /**
     * Runs on every onShown, so pages with different status bar settings can share one dialog;
     * without a dialog it does nothing.
     */
    private void applyStatusBarStyle() {
        if (getMainDialog() != null) {
            if (hasStatusBarPadding()) {
                ActivityTracker.enterImmersive(getMainDialog());
                ActivityTracker.setStatusBarColor(getMainDialog(), getStatusBarColor());
                ActivityTracker.setFitsStatusBar(getMainDialog(), shouldFitStatusBar());
            } else {
                ActivityTracker.exitImmersive(getMainDialog());
            }
        }
    }

    protected void attachContext(Context context) {
        hostContext = context;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void initContent();

    /**
     * Resolves the name through ResourceUtil.getLayoutId, unlike findViewByName, which looks it up
     * as an "id" identifier.
     */
    protected int getIdRes(final String idName) {
        return ResourceUtil.getInstance().getLayoutId(idName);
    }

    public void logAccount(String message) {
        LightGameLogger.logInfo("LightGameLog", "fun_account 帐号", message);
    }

    protected void goBack() {
        MainDialog mainDialog = this.mainDialog;
        if (mainDialog != null) {
            mainDialog.closeTopFragment();
        }
    }

    /**
     * Returns the stored context instead of the framework's, so it is null until onAttach or
     * onCreateView has stored one.
     */
    @Override
    public Context getContext() {
        return hostContext;
    }

    /**
     * Runs the four hooks in a fixed order: initView has always run before initListener, initData
     * and initContent.
     */
    protected void initPage() {
        initView();
        initListener();
        initData();
        initContent();
    }

    /**
     * Overrides must call super, or userVisible and the status bar style stop following
     * visibility.
     */
    @CallSuper
    protected void onShown() {
        userVisible = true;
        applyStatusBarStyle();
    }

    protected MainDialog getMainDialog() {
        return mainDialog;
    }

    protected void dismissDialog() {
        if (mainDialog != null) {
            mainDialog.dismiss();
        }
    }

    /**
     * One dialog is reused. If it is already showing, the call just returns it, so the spinner is
     * not restarted. The content view is set only after show(). Any Throwable returns whatever
     * dialog exists, which may be null.
     */
    protected ProgressDialog showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = UiHelper.createProgressDialog(getActivity(), ThemeConfig.getInstance().getDialogThemeId());
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setContentView(ResourceUtil.getInstance().getIdentifier("layout", "lg_base_dialog_loading"));
                View view = loadingDialog.getWindow().getDecorView().findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_loading_iv"));
                // Spins 0 to 359 degrees around the view's centre, one turn per 1000 ms, repeating
                // indefinitely after a 10 ms start offset.
                RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(1000);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setFillAfter(true);
                animation.setStartOffset(10);
                view.startAnimation(animation);
            }
            return loadingDialog;
        } catch (Throwable ignore) {
            return loadingDialog;
        }
    }

    /**
     * Does nothing when showLoading never created a dialog; errors from dismiss are swallowed.
     */
    protected void hideLoading() {
        try {
            if (loadingDialog == null) {
                return;
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable ignore) {

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without lazy loading, the page initialises here whatever its visibility.
        if (isLazyLoadEnabled()) {
            tryLazyLoad();
        } else {
            initPage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachContext(context);
    }

    /**
     * Matches nextAnim against the four animator ids MainDialog passes to setCustomAnimations.
     * Each builds a 400 ms translationX animator over one screen width; for example,
     * slide_in_right moves from screenWidth to 0. The target is left null for the fragment manager
     * to set. Any failure falls back to the framework default.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        try {
            Animator animator = null;
            if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", UIUtils.getScreenWidth(AppContextHolder.getContext()), 0);
                animator.setDuration(400);
            } else if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, -UIUtils.getScreenWidth(AppContextHolder.getContext()));
                animator.setDuration(400);
            } else if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", -UIUtils.getScreenWidth(AppContextHolder.getContext()), 0);
                animator.setDuration(400);
            } else if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0, UIUtils.getScreenWidth(AppContextHolder.getContext()));
                animator.setDuration(400);
            } else {
                animator = super.onCreateAnimator(transit, enter, nextAnim);
            }
            return animator;
        } catch (Throwable e) {
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hostContext == null) {
            //适当的兜底
            hostContext = container.getContext();
        }

        // Fallback chain: activity, then the stored context, then the application context. If all
        // are null, the view from super.onCreateView is added instead.
        if (inflater == null) {
            if (getActivity() != null) {
                inflater = LayoutInflater.from(getActivity());
            } else {
                if (getContext() != null) {
                    inflater = LayoutInflater.from(getContext());
                } else {
                    if (AppContextHolder.getContext() != null) {
                        inflater = LayoutInflater.from(AppContextHolder.getContext());
                    }
                }
            }
        }

        // The layout is inflated without a parent, so its own root layout params are dropped; the
        // MATCH_PARENT wrapper sizes the page.
        rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (inflater != null) {
            rootLayout.addView(inflater.inflate(getLayoutId(), null));
        } else {
            rootLayout.addView(super.onCreateView(inflater, container, savedInstanceState));
        }
        // Lets tryLazyLoad and setUserVisibleHint act from now on.
        viewCreated = true;
        return rootLayout;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog so it does not outlive the page.
        hideLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //当我们的Fragment视图被销毁后，相关的显示状态也应该被重置
        dataLoaded = false;
        userVisible = false;
        viewCreated = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Called on FragmentTransaction hide/show. For example, MainDialog hides this page when
        // another is pushed, and popping the back stack shows it again.
        userVisible = !hidden;
        if (hidden) {
            onHidden();
        } else {
            onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded() && !isHidden()) {
            //可见状态下 添加fragment add hide 切回来的时候 这个方法有回调 但是userVisible不会回调
            //so 这里加一个回调 分发事件出去
            onShown();
        }
    }

    /**
     * Null when there is no dialog or its Dialog has not been created yet.
     */
    protected View getDialogDecorView() {
        if (mainDialog != null && mainDialog.getDialog() != null) {
            return mainDialog.getDialog().getWindow().getDecorView();
        }
        return null;
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        userVisible = isVisible;
        // Before the view exists only the flag is recorded; loading then happens from
        // onActivityCreated.
        if (!viewCreated) {
            return;
        }

        //显示状态变化了
        if (isVisible) {
            //延迟加载可以独立于可见状态走
            if (isLazyLoadEnabled()) {
                tryLazyLoad();
            }
            onShown();
        } else {
            onHidden();
        }
    }

    /**
     * 当不可见状态的时候 如果界面继续交互 需要在这里停止
     */
    @CallSuper
    protected void onHidden() {

    }

    /**
     * Null before onCreateView. The cast to T is unchecked, so a wrong type fails at the caller.
     */
    protected <T extends View> T findView(int id) {
        if (rootLayout == null) {
            return null;
        }
        return rootLayout.findViewById(id);
    }

    /**
     * Passes no source page, so MainDialog replaces the container contents without animation or
     * back stack entry.
     */
    protected void showFragment(BaseFragment newFragment) {
        MainDialog mainDialog = this.mainDialog;
        if (mainDialog != null) {
            mainDialog.replaceFragment(null, newFragment);
        }
    }

    /**
     * Adds the status bar height on top of the current top padding; calling it twice adds it
     * twice.
     */
    protected void applyStatusBarPadding(View body) {
        if (body != null) {
            body.setPadding(body.getPaddingLeft(),
                    body.getPaddingTop() + ActivityTracker.getStatusBarHeight(),
                    body.getPaddingRight(), body.getPaddingBottom());
        }
    }

    /**
     * Returning true makes MainDialog.isBackHandled consume the back press without popping or
     * dismissing.
     */
    protected boolean interceptsBack() {
        return false;
    }

    protected boolean isLazyLoadEnabled() {
        return false;
    }

    protected boolean hasStatusBarPadding() {
        return false;
    }

    protected boolean shouldFitStatusBar() {
        return true;
    }

    /**
     * ARGB with alpha 00, i.e. fully transparent.
     */
    protected String getStatusBarColor(){
        return "#00000000";
    }

    protected <T extends View> T findViewByName(String idName) {
        return findView(ResourceUtil.getInstance().getIdentifier("id", idName));
    }

    /**
     * Package-private, so only classes in this package, such as MainDialog, can bind a page to a
     * dialog.
     */
    void setDialog(MainDialog dialog) {
        mainDialog = dialog;
    }

    /**
     * onAttach(Context) exists only from API M, so on older devices the context is recorded here
     * instead.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachContext(activity);
        }
    }

    /**
     * Hides this page and adds the new one with slide animators and a back stack entry, so back or
     * goBack returns here.
     */
    public void pushFragment(BaseFragment newFragment) {
        MainDialog mainDialog = this.mainDialog;
        if (mainDialog != null) {
            mainDialog.replaceFragment(this, newFragment);
        }
    }

    protected View.OnClickListener wrapClickListener(final View.OnClickListener listener){
        return new ClickListenerWrapper(listener);
    }

    public static void showToast(Activity activity, int errorCode, String errorMsg) {
        showToastAt(activity, errorCode, errorMsg, Gravity.CENTER);
    }

    /**
     * With a message, the code is appended only if non-zero: "Timeout" with code 5 shows
     * "Timeout(5)". With an empty message, the text comes from UiHelper's resource for the code,
     * and the code is appended even when it is 0.
     */
    public static void showToastAt(Activity activity, int errorCode, String errorMsg, int gravity) {
        if (!TextUtils.isEmpty(errorMsg)) {
            UIUtils.showToast(activity, errorCode != 0 ? errorMsg + "(" + errorCode + ")" : errorMsg, gravity);
        } else {
            UIUtils.showToast(activity, activity.getResources().getString(UiHelper.getErrorMessageResId(errorCode)) + "(" + errorCode + ")", gravity);
        }
    }
}
