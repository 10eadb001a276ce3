package com.ss.union.vapp.buoy;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A ball in its own window over the activity of the params (a TYPE_APPLICATION window on the
 * activity's token). init builds the window's layout and root view and calls createView; attach
 * measures the view, calls onReady and adds the window. Docking hides half of the ball beyond the
 * nearer edge, dimmed; expand brings it back whole. Where it docks is kept in PositionStore.
 */
public abstract class FloatBallBase implements BuoyControl {
    protected Context context;
    protected BuoyParams params;
    protected WindowManager.LayoutParams layoutParams;
    protected BuoyRootView rootView;
    protected int screenWidth;
    protected int screenHeight;
    protected Handler handler;

    private WindowManager windowManager;
    private boolean attached;
    private boolean destroyed;
    private Runnable dockRunnable;
    private Animator animator;

    public FloatBallBase() {
    }

    protected void init(BuoyParams params) {
        this.params = params;
        this.context = params.activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = getScreenWidth(context);
        screenHeight = getScreenHeight(context);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = screenHeight / 3;

        rootView = new BuoyRootView(context);
        createView();
    }

    protected abstract void createView();

    protected void onReady() {
    }

    protected void onStart() {
    }

    protected void attach() {
        if (attached || destroyed) {
            return;
        }
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        onReady();
        windowManager.addView(rootView, layoutParams);
        attached = true;
    }

    @Override
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (animator != null) {
            animator.cancel();
        }
        if (attached) {
            attached = false;
            try {
                windowManager.removeViewImmediate(rootView);
            } catch (Exception ignored) {
            }
        }
    }

    public void onDown(int x, int y) {
        cancelDock();
    }

    public void onMove(int offsetX, int offsetY, int x, int y) {
        layoutParams.x += offsetX;
        layoutParams.y += offsetY;
        updateLayout();
    }

    public void onUp(int x, int y) {
    }

    protected void setInteractive(boolean interactive) {
        if (interactive) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        updateLayout();
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    protected void updateLayout() {
        if (attached) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /** Adds the window again if it is gone and makes it visible. */
    protected void showBall() {
        attach();
        rootView.setVisibility(View.VISIBLE);
    }

    /** Undocks: the whole ball on screen and fully opaque. */
    protected void expand() {
        cancelDock();
        int width = rootView.getMeasuredWidth();
        layoutParams.x = Math.max(0, Math.min(layoutParams.x, screenWidth - width));
        updateLayout();
    }

    /** Docks at the edge nearer to the ball's centre after delayMs. */
    protected void dock(int delayMs) {
        slideToEdge(layoutParams.x + rootView.getMeasuredWidth() / 2 <= screenWidth / 2, delayMs);
    }

    /** Drops a pending dock and makes the ball fully opaque again. */
    protected void cancelDock() {
        cancelPendingDock();
        layoutParams.alpha = 1f;
    }

    protected void cancelPendingDock() {
        if (dockRunnable != null) {
            handler.removeCallbacks(dockRunnable);
            dockRunnable = null;
        }
    }

    /** After delayMs, moves half of the ball beyond the left (or right) edge and dims it. */
    protected void slideToEdge(final boolean toLeft, int delayMs) {
        if (destroyed) {
            return;
        }
        cancelPendingDock();
        dockRunnable = new Runnable() {
            @Override
            public void run() {
                dockRunnable = null;
                int width = rootView.getMeasuredWidth();
                layoutParams.x = toLeft ? -width / 2 : screenWidth - width / 2;
                layoutParams.alpha = 0.5f;
                updateLayout();
                PositionStore.save(layoutParams.x, layoutParams.y);
            }
        };
        handler.postDelayed(dockRunnable, delayMs);
    }

    /** Moves the ball to x with a short animation; the caller may listen to its end. */
    protected Animator animateToX(int x) {
        if (animator != null) {
            animator.cancel();
        }
        ValueAnimator anim = ValueAnimator.ofInt(layoutParams.x, x);
        anim.setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (Integer) animation.getAnimatedValue();
                updateLayout();
            }
        });
        animator = anim;
        anim.start();
        return anim;
    }
}
