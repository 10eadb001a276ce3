/*
 * Drives a floating ball that normally opens an H5 page when tapped and, after tryShowAdVolume
 * succeeds, switches into an ad-volume mode. In that mode it shows a sector menu whose use button
 * spends one ad volume through VAppUtils and then fires the stored AdRewardCallback once. Touches
 * arrive through onDown, onMove and onUp, which keep the ball within getMinX..getMaxX and slide it
 * to the nearer edge. The shared handler runs the timed steps: the 2 s snap after onStart, the 3 s
 * auto-collapse after expanding, and the 100 ms show delays. mode picks the bounds every clamp
 * uses, and the daily show count kept in shared preferences decides whether the menu opens
 * expanded.
 */
package com.ss.union.vapp.buoy;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;


import app.lg.sdk.core.ui.toast.ToastHelper;
import com.bumptech.glide.Glide;
import com.ss.union.gamecommon.util.AppConfigUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ScreenUtils;
import com.ss.union.gamecommon.util.SharedPrefsUtils;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.vapp.LightGameReporter;
import com.ss.union.vapp.VAppLog;
import com.ss.union.vapp.VAppUtils;
import com.ss.union.vapp.buoy.sector.SectorFrameLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import union.game.sdk.core.ad.callback.AdRewardCallback;

public class AdVolumeBall extends FloatBallBase implements BuoyTouchListener {


    /**
     * Created in init and nulled in onDestroy; onDown, onMove and onUp call it without a null
     * check, so they rely on init having run.
     */
    private DragHelper<AdVolumeBall> dragHelper;
    private SectorFrameLayout sectorLayout = null;
    private ImageView volumeIcon = null;
    private View volumeUseView = null;
    private View volumeVappView = null;
    private ImageView ballIcon = null;
    private AdRewardCallback adRewardCallback;
    /**
     * Set only from the enable_float_ball_auto_orientation_rotate config; while false,
     * onAutoRotate returns at once.
     */
    private boolean autoRotate = false;
    // Docks the ball to the nearer screen edge.
    private Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {

            // Compares the ball centre with the screen centre: with screenWidth 1080 and a
            // measured width of 100, x 500 gives 550 > 540 and slides right (false), while x 480
            // gives 530 and slides left (true).
            if (layoutParams.x + rootView.getMeasuredWidth() / 2 > screenWidth / 2) {
                slideToEdge(false, 0);
            } else {

                slideToEdge(true, 0);
            }

            // Clearing the field makes the snap single-shot and lets onDown skip removing a snap
            // that already ran.
            snapRunnable = null;
        }
    };
    /**
     * NORMAL outside the ad flow; either AD_ value switches getMinX and getMaxX to the wider ad
     * bounds and enables the volume icon click.
     */
    private AdVolumeMode mode = AdVolumeMode.NORMAL;



    /**
     * Set by autoHideRunnable just before it toggles the sector, so the next onCollapse docks the
     * ball instead of calling expand(); reset in onCollapse and on volume icon clicks.
     */
    private boolean autoCollapsing = false;
    /**
     * When false, updateRedDots hides both dots whatever side the ball is on.
     */
    private boolean dotsEnabled = true;

    /**
     * Today's number of showAdVolume calls, loaded from preferences in createView and raised by
     * incrementDailyCount.
     */
    private int showCount = 0;

    /**
     * Tells the sector layout which half of the screen the ball is on, using the same test as
     * isOnRightSide.
     */
    private void updateDirection(){
        if (isOnRightSide()) {
            sectorLayout.setDirectionRight(true);
        } else {
            sectorLayout.setDirectionRight(false);
        }
    }

    /**
     * Tests the ball's left x rather than its centre against half the screen width.
     */
    private boolean isOnRightSide() {
        return layoutParams.x > screenWidth / 2;
    }


    /**
     * Without a URL the layout's own ball image stays; otherwise Glide loads the image cropped to
     * a circle, showing lg_float_ball_bg while loading and on error.
     */
    private void loadIcon() {
        String url = VAppUtils.getBallIconUrl();

        if (!TextUtils.isEmpty(url)) {

            Glide.with(context).load(url).placeholder(ResourceUtil.getInstance().getDrawableId("lg_float_ball_bg")).error(ResourceUtil.getInstance().getDrawableId("lg_float_ball_bg")).circleCrop().into(ballIcon);
        }

    }



    /**
     * showAdVolume increments before this test, so on a fresh day the first two calls (count 1 and
     * 2) open expanded and the third (count 3) starts collapsed.
     */
    private boolean isWithinDailyLimit() {
        return showCount <= 2;
    }

    /**
     * Shows only the dot facing the screen centre: the left dot on the right half, the right dot
     * on the left half.
     */
    private void updateRedDots() {
        View dotLeft = sectorLayout.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_red_dot_left"));
        View dotRight = sectorLayout.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_red_dot_right"));
        if (!dotsEnabled) {
            dotLeft.setVisibility(View.GONE);
            dotRight.setVisibility(View.GONE);

            return;
        }
        if (isOnRightSide()) {
            dotLeft.setVisibility(View.VISIBLE);
            dotRight.setVisibility(View.GONE);
        } else {
            dotLeft.setVisibility(View.GONE);
            dotRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keys the count by the current yyyy-MM-dd date and clears the lg_float_ball_sp store first,
     * so only today's entry is kept; storage errors are ignored and the in-memory count still
     * rises.
     */
    private void incrementDailyCount() {

        showCount++;

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = format.format(new Date(System.currentTimeMillis()));
            SharedPrefsUtils.get("lg_float_ball_sp").clear();

            SharedPrefsUtils.get("lg_float_ball_sp").putInt(time, showCount);
        } catch (Exception e) { }
    }

    /**
     * A date with no entry reads as 0, so the count restarts each day; a read failure also gives
     * 0.
     */
    private int readDailyCount() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = format.format(new Date(System.currentTimeMillis()));

            return SharedPrefsUtils.get("lg_float_ball_sp").getInt(time, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    private boolean isAdMode() {
        return mode == AdVolumeMode.AD_COLLAPSE_MODE || mode == AdVolumeMode.AD_EXPAND_MODE;
    }

    /**
     * The tips window that showUseTips added to the WindowManager; null when none is attached.
     */
    private View tipsView = null;

    // Toggles the sector back after the expanded state has been shown for a while.
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 3 s after onExpand; the steps match a volume icon click, except that
            // autoCollapsing is set so the collapse docks the ball.
            removeUseTips();
            autoCollapsing = true;
            dotsEnabled = false;
            updateRedDots();
            clampToEdge();
            updateDirection();
            sectorLayout.toggle();
        }
    };

    /**
     * Removes any earlier tips window so tipsView tracks a single one, then adds a 180x48 dp
     * window 5 dp above volumeUseView, left-aligned with it on the left half and right-aligned on
     * the right half; failures are only printed.
     */
    private void showUseTips() {
        try {
            removeUseTips();

            int res = ResourceUtil.getInstance().getLayoutId("lg_float_ad_use_tips");
            View view = LayoutInflater.from(context).inflate(res, null);
            tipsView = view;
            View ll = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_v_use_ad_tips_ll"));
            if (isOnRightSide()) {
                ll.setBackgroundResource(ResourceUtil.getInstance().getDrawableId("lg_v_ad_use_tips_bg_right"));
                ll.setPadding(0, 0, 0, 0);
            }
            int tipsWidth = ScreenUtils.dpToPx(context, 180);
            int tipsHeight = ScreenUtils.dpToPx(context, 48);

            int[] viewLocation = new int[2];
            volumeUseView.getLocationOnScreen(viewLocation);
            int mx = viewLocation[0];
            int my = viewLocation[1];

            // Example at density 3: the tips are 540 px wide, so on the right half a use view at x
            // 900 that is 150 px wide puts the window at 900 + 150 - 540 = 510.
            int x = isOnRightSide() ? mx + volumeUseView.getWidth() - tipsWidth : mx;
            int y = my - tipsHeight;

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.x = x;
            layoutParams.y = y - ScreenUtils.dpToPx(context, 5);
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = tipsWidth;
            layoutParams.height = tipsHeight;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {

                manager.addView(view, layoutParams);

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Does nothing when no tips window is held; errors from removeView are swallowed.
     */
    private void removeUseTips() {
        try {

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null&&tipsView!=null) {
                manager.removeView(tipsView);
                tipsView = null;
            }
        } catch (Throwable ignored) {
        }
    }


    /**
     * Turns dragging back on after onExpand disabled it, and resets the sector layout.
     */
    private void releaseAdMode() {
        rootView.setDraggable(true);



        sectorLayout.reset();
    }


    /**
     * Only the string value true enables auto rotation; a missing value leaves autoRotate false.
     */
    private void readAutoRotateConfig() {
        Object config = AppConfigUtils.getConfigValue(context, "enable_float_ball_auto_orientation_rotate");
        if (config != null && TextUtils.equals("true", config.toString())) {
            autoRotate = true;
        }

    }


    /**
     * A saved y strictly inside the screen wins, and its x snaps to the edge nearer the ball's
     * centre: with screen 1080 and width 120 the threshold is 480, so a saved x of 500 lands on
     * getRightEdgeX. Otherwise the BuoyParams position is used only if both coordinates are
     * strictly inside the screen, else layoutParams stays unchanged.
     */
    private void restorePosition() {
        int mSaveLastX = PositionStore.getSavedX();
        int mSaveLastY = PositionStore.getSavedY();

        VAppLog.logInfoWithTag(getTag(),
                "restoreXYState mSaveLastX: " + mSaveLastX + ",mSaveLastY: " + mSaveLastY);


        if (isYInRange(mSaveLastY)) {
            layoutParams.x = mSaveLastX;
            layoutParams.y = mSaveLastY;


            if (mSaveLastX > screenWidth / 2 - rootView.getMeasuredWidth() / 2) {

                layoutParams.x = getRightEdgeX();

            } else {
                layoutParams.x = getLeftEdgeX();
            }
            // The min/max pair keeps x between the two 8 dp edge positions.
            layoutParams.x = Math.min(getRightEdgeX(), layoutParams.x);

            layoutParams.x = Math.max(getLeftEdgeX(), layoutParams.x);
        } else {
            if (params != null) {

                int paramsX = params.positionX;
                boolean isValidX = paramsX > 0 && paramsX < FloatBallBase.getScreenWidth(context);
                int paramsY = params.positionY;
                boolean isValidY = paramsY > 0 && paramsY < FloatBallBase.getScreenHeight(context);
                if (isValidX && isValidY) {
                    layoutParams.x = params.positionX;
                    layoutParams.y = params.positionY;
                }
            }
        }
    }

    /**
     * Failures while reading the URL or launching MobileActivity are only printed.
     */
    private void openH5Page() {
        try {
            String url = VAppUtils.getH5Url();

            MobileActivity.launch(this.context,
                    url, "", true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    /**
     * In ad mode the bounds ignore the view width: max is screenWidth - 106 dp and min is -48 dp,
     * so part of the wider menu may sit off the left edge; otherwise both sides keep an 8 dp
     * margin based on the current width.
     */
    private int getMaxX() {
        if (isAdMode()) {
            return screenWidth - ScreenUtils.dpToPx(rootView.getContext(), 106);
        }

        return screenWidth - rootView.getWidth() - ScreenUtils.dpToPx(rootView.getContext(), 8);
    }

    private int getMinX() {
        if (isAdMode()) {
            return -ScreenUtils.dpToPx(rootView.getContext(), 48);
        }
        return ScreenUtils.dpToPx(rootView.getContext(), 8);
    }

    /**
     * The click handlers use this to turn a tap on an off-bounds ball into pulling it back.
     */
    private boolean isOutOfBounds() {
        return layoutParams.x < getMinX() || layoutParams.x > getMaxX();
    }

    /**
     * Calls updateLayout only when x actually moved.
     */
    private void clampToEdge() {
        boolean changed = false;
        if (layoutParams.x < getMinX()) {
            layoutParams.x = getMinX();
            changed = true;
        } else if (layoutParams.x > getMaxX()) {
            layoutParams.x = getMaxX();
            changed = true;
        }
        if (changed) {
            updateLayout();
        }
    }

    // Leaves fullscreen layout and keeps the window laid out within the screen.
    private void updateWindowFlags() {
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    /**
     * 右侧x
     */
    protected int getRightEdgeX() {
        // Uses the measured width, while getMaxX uses getWidth and has an ad-mode branch.
        return screenWidth - rootView.getMeasuredWidth()
                - ScreenUtils.dpToPx(context, 8);
    }

    /**
     * 左侧x
     */
    protected int getLeftEdgeX() {
        return ScreenUtils.dpToPx(context, 8);
    }

    /**
     * Inflates the ball layout into rootView, binds its views and loads today's count; bindViews
     * must run before anything touches sectorLayout or ballIcon.
     */
    @Override
    protected void createView() {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getInstance().getLayoutId("lg_float_ball_layout"),
                rootView, false);

        rootView.addView(view);

        bindViews();

        loadDailyCount();
    }

    protected void bindViews() {
        sectorLayout = rootView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_v_sector_layout"));
        volumeIcon = rootView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_iv_ad_volume_state"));

        View mainMenu = rootView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_v_sector_main_menu"));
        sectorLayout.setMainView(mainMenu);
        ballIcon = rootView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_iv_ball"));
        volumeUseView = rootView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_iv_ad_volume_use"));
        volumeVappView = rootView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_iv_ad_volume_vapp"));

        // A tap on a ball outside the normal bounds only pulls it back and calls expand(); only an
        // in-bounds tap is reported and opens the H5 page.
        ballIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutParams.alpha = 1f;
                if (isOutOfBounds()) {

                    clampToEdge();
                    expand();
                    return;
                }


                LightGameReporter.reportClickFloatingBall();
                openH5Page();
            }
        });

        loadIcon();
    }

    protected void loadDailyCount() {
        showCount = readDailyCount();
    }

    /**
     * The saved or requested position and the flag changes are applied after the base class
     * finishes its own setup.
     */
    @Override
    protected void onReady() {
        super.onReady();
        restorePosition();
        updateWindowFlags();
    }

    /**
     * Cancels every pending handler step, including snapRunnable and autoHideRunnable, before
     * switching mode; ad mode opens expanded while the daily limit holds, and after that starts
     * collapsed with red dots and no background.
     */
    public void showAdVolume() {
        layoutParams.alpha = 1;
        incrementDailyCount();

        updateDirection();
        cancelPendingDock();
        handler.removeCallbacksAndMessages(null);
        mode = AdVolumeMode.AD_EXPAND_MODE;


        ballIcon.setVisibility(View.GONE);
        sectorLayout.setVisibility(View.VISIBLE);
        volumeIcon.setImageResource(ResourceUtil.getInstance().getDrawableId("lg_float_ad_volume_open"));



        if (isWithinDailyLimit()) {
            mode = AdVolumeMode.AD_EXPAND_MODE;
            dotsEnabled = false;
            sectorLayout.toggle();
        } else {
            mode = AdVolumeMode.AD_COLLAPSE_MODE;
            cancelDock();
            sectorLayout.setBackground(null);
            dotsEnabled = true;

        }
        updateRedDots();
        // Each call installs a new listener with fresh flags; expandable and collapsible drop
        // repeated onExpand or onCollapse callbacks, so each transition runs once in turn.
        sectorLayout.setOnToggleListener(new SectorFrameLayout.OnToggleListener() {
            boolean expandable = true;
            boolean collapsible = true;

            @Override
            public void onExpand() {

                if (!expandable) return;
                showUseTips();
                mode = AdVolumeMode.AD_EXPAND_MODE;



                // The expanded menu can't be dragged until onCollapse or releaseAdMode enables
                // dragging again.
                rootView.setDraggable(false);
                expandable = false;
                collapsible = true;

                volumeIcon.setImageResource(ResourceUtil.getInstance().getIdentifier("drawable", "lg_float_ad_volume_close"));
                sectorLayout.setBackgroundResource(ResourceUtil.getInstance().getIdentifier("drawable", "lg_bg_v_float_volume"));


                cancelPendingDock();
                handler.removeCallbacks(autoHideRunnable);
                // Restarts the 3 s auto-collapse timer on every expansion.
                handler.postDelayed(autoHideRunnable, 3000);

            }

            @Override
            public void onCollapse() {

                if (!collapsible) return;


                mode = AdVolumeMode.AD_COLLAPSE_MODE;



                rootView.setDraggable(true);
                expandable = true;
                collapsible = false;

                volumeIcon.setImageResource(ResourceUtil.getInstance().getIdentifier("drawable", "lg_float_ad_volume_open"));

                sectorLayout.setBackground(null);
                // An automatic collapse docks the ball right away; a collapse by the user calls
                // expand() instead.
                if (autoCollapsing) {
                    dock(0);
                } else {
                    expand();
                }
                autoCollapsing = false;
            }
        });


        // Ignored outside ad mode. An off-bounds tap only pulls the ball back; otherwise pending
        // timers, tips and dots are cleared before the sector is toggled by hand.
        volumeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdMode()) {
                    return;
                }

                layoutParams.alpha = 1f;

                if (isOutOfBounds()) {

                    clampToEdge();
                    expand();
                    return;
                }


                removeUseTips();
                dotsEnabled = false;
                updateRedDots();
                autoCollapsing = false;

                handler.removeCallbacksAndMessages(null);
                clampToEdge();
                updateDirection();
                sectorLayout.setBackgroundResource(ResourceUtil.getInstance().getIdentifier("drawable", "lg_bg_v_float_volume"));
                sectorLayout.toggle();
                // The close click is reported only when mode reads AD_EXPAND_MODE after toggle()
                // returns.
                if (mode == AdVolumeMode.AD_EXPAND_MODE) {



                    LightGameReporter.reportClickCloseFloatingBall();
                }
            }
        });

        // Snaps x to the ad-mode bound on the ball's side and lifts y by 58 dp; hideAdVolume adds
        // the 58 dp back.
        layoutParams.x = layoutParams.x>screenWidth/2?getMaxX():getMinX();
        layoutParams.y = layoutParams.y - ScreenUtils.dpToPx(sectorLayout.getContext(), 58);






        // An attached window is just relaid out. Otherwise the ball is shown after 100 ms, and 3 s
        // later either the expanded menu auto-collapses or the collapsed one hides its dots and
        // docks.
        if (rootView.isAttachedToWindow()) {
            updateLayout();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBall();
                    if (mode == AdVolumeMode.AD_EXPAND_MODE) {
                        handler.postDelayed(autoHideRunnable, 3000);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dotsEnabled = false;
                                updateRedDots();
                                dock(0);
                            }
                        }, 3000);
                    }
                }
            }, 100);
        }


        volumeUseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is nulled after a successful reward, so a null here means the
                // volume was already used and the click does nothing.
                if (adRewardCallback == null) {
                    VAppLog.logInfoWithTag(getTag(), "该广告卷已经消耗了，不做处理");
                    return;
                }

                LightGameReporter.reportClickAdFree();
                VAppUtils.useAdVolume(volumeUseView.getContext(), new VAppUtils.VAppCallback() {

                    @Override
                    public void onSuccess(String response) {
                        // Checks again because hideAdVolume may clear the callback while the
                        // request runs; nulling it afterwards makes the reward fire once.
                        if (adRewardCallback != null) {
                            VAppLog.logInfoWithTag(getTag(), "回调cp广告卷消耗成功，cp需要在此回调发放奖励");
                            adRewardCallback.onReward();
                            adRewardCallback = null;
                        }
                    }

                    @Override
                    public void onFail(int err, String msg) {
                        VAppLog.logErrorWithTag(getTag(), "消耗广告卷失败:err=" + err + ",msg=" + msg);
                        ToastHelper.getInstance().show("消耗广告卷失败：" + msg);
                    }
                });
            }
        });

        volumeVappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LightGameReporter.reportClickFloatingBallAd();
                openH5Page();
            }
        });
    }

    /**
     * Does nothing outside ad mode. Otherwise it removes the tips, timers and sector, moves the
     * ball 56 dp right and 58 dp down, and 100 ms later shows the plain ball, docking it 3 s after
     * that; dropping the reward callback makes later use clicks do nothing.
     */
    public void hideAdVolume() {

        if (!isAdMode()) {
            return;
        }
        removeUseTips();
        cancelPendingDock();
        releaseAdMode();
        handler.removeCallbacksAndMessages(null);
        mode = AdVolumeMode.NORMAL;


        sectorLayout.setVisibility(View.GONE);
        ballIcon.setVisibility(View.GONE);

        layoutParams.x += ScreenUtils.dpToPx(sectorLayout.getContext(), 56);
        layoutParams.y += ScreenUtils.dpToPx(sectorLayout.getContext(), 58);

        expand();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ballIcon.setVisibility(View.VISIBLE);
                showBall();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dock(0);
                    }
                }, 3000);
            }
        }, 100);

        adRewardCallback = null;
    }

    /**
     * Both bounds are exclusive, so a saved y of 0 counts as no saved position.
     */
    private boolean isYInRange(int posY) {

        return posY > 0 && posY < screenHeight;
    }

    @Override
    public void onDestroy() {
        // Removes itself as touch listener before the base teardown, then empties BallRegistry and
        // drops the drag helper.
        rootView.removeTouchListener(this);

        super.onDestroy();
        BallRegistry.getInstance().clear();
        dragHelper = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Unless a touch arrives first, the ball docks to its nearer edge 2 s after starting.
        handler.postDelayed(snapRunnable, 2000);
    }

    @Override
    public void onDown(int x, int y) {
        VAppLog.logInfoWithTag(getTag(), "onDown   x: " + layoutParams.x + ",y: " + layoutParams.y);
        // snapRunnable is null once it has run, so only a pending snap is cancelled.
        if (snapRunnable != null) {

            handler.removeCallbacks(snapRunnable);
        }

        layoutParams.alpha = 1f;
        // Clamps before the base handler sees the press, so a drag starts from inside the bounds.
        clampToEdge();



        super.onDown(x, y);
        dragHelper.onBallDown(this);
    }

    @Override
    protected void init(BuoyParams params) {
        super.init(params);

        // Registers with BallRegistry, which onDestroy clears, and hooks this object into
        // rootView's touch events.
        BallRegistry.getInstance().register(this);

        dragHelper = new BallDragHelper(context);
        this.rootView.addTouchListener(this);
        readAutoRotateConfig();
    }



    @Override
    public void onAutoRotate(int newOrientation) {

        if (!autoRotate) {
            VAppLog.logInfo("悬浮球不会自动旋转，返回");
            return;
        }

        VAppLog.logInfo("悬浮球开始自动旋转");

        // After 200 ms the screen size is read again and the ball moves to the right edge at one
        // third of the height: a height of 1920 and a ball height of 150 give y 640 - 75 = 565.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                screenWidth = getScreenWidth(context);
                screenHeight = getScreenHeight(context);
                if (isAdMode()) {
                    layoutParams.x = screenWidth - ScreenUtils.dpToPx(context, 106);
                } else {
                    layoutParams.x = screenWidth - rootView.getMeasuredWidth() - ScreenUtils.dpToPx(context, 8);
                }
                layoutParams.y = screenHeight / 3 - rootView.getMeasuredHeight() / 2;
                layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;




                updateLayout();


                expand();

            }
        }, 200);


    }

    @Override
    public void onMove(int offsetX, int offsetY, int x, int y) {
        VAppLog.logInfoWithTag(getTag(), "onMove   x: " + layoutParams.x + ",y: " + layoutParams.y);
        super.onMove(offsetX, offsetY, x, y);
        // Clearing FLAG_LAYOUT_NO_LIMITS during a drag keeps the window inside the screen; onUp
        // sets it again so the ball can settle partly off-screen.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragHelper.onBallMove(this);

    }

    @Override
    public void onUp(int x, int y) {
        super.onUp(x, y);

        VAppLog.logInfoWithTag(getTag(), "onUp   x: " + layoutParams.x + ",y: " + layoutParams.y);
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;


        updateWindowFlags();



        // Picks the side from the ball's left x, animates to getMaxX or getMinX and, when the
        // animation ends, updates the dots and calls slideToEdge with 2000 instead of the 0 that
        // snapRunnable passes.
        if (layoutParams.x > screenWidth / 2) {

            animateToX(getMaxX()).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateRedDots();
                    slideToEdge(false, 2000);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {

            animateToX(getMinX()).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    updateRedDots();
                    slideToEdge(true, 2000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        dragHelper.onBallUp(this);
    }

    /**
     * Keeps the callback and shows the menu only when not already in ad mode and VAppUtils reports
     * a positive ad volume count; when either check fails, the given callback is neither stored
     * nor called.
     */
    public void tryShowAdVolume(Context context, AdRewardCallback adRewardCallback) {
        VAppLog.logInfoWithTag(getTag(), "tryShowAdVolumeInRewardVideoScene ");

        if (isAdMode()) {
            VAppLog.logInfoWithTag(getTag(), "已经是广告模式了");
            return;
        }
        int count = VAppUtils.getAdVolumeCount();
        if (count <= 0) {
            VAppLog.logErrorWithTag(getTag(), "广告卷数量 <=0,return");
            return;
        }
        this.adRewardCallback = adRewardCallback;

        showAdVolume();
    }

    enum AdVolumeMode {
        NORMAL, AD_EXPAND_MODE, AD_COLLAPSE_MODE
    }
}
