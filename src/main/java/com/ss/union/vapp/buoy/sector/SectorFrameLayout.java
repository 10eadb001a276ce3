/*
 * Animates one main view's scale between 0 and 1 to show or hide the fan, with the pivot on its
 * right edge when directionRight is set and on its left otherwise. expanded is flipped on each
 * toggle before the animation, so it holds the target state, not what is on screen. Only one
 * animator runs at a time: a new toggle or reset cancels the old one, and the old one's cancelled
 * flag then suppresses its hiding and its callback.
 */
package com.ss.union.vapp.buoy.sector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The fan of the ad-voucher actions. toggle opens or closes its main view with a short animation
 * that grows from the side the ball sits on; the listener hears of the new state when the
 * animation has ended.
 */
public class SectorFrameLayout extends FrameLayout {
    private static final long DURATION = 250;
    private View mainView;
    private boolean directionRight;
    private boolean expanded;
    private ValueAnimator animator;
    private OnToggleListener listener;

    public SectorFrameLayout(Context context) {
        super(context);
    }

    public SectorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
        // Starting hidden means the first toggle opens from scale 0.
        mainView.setVisibility(View.GONE);
    }

    public void setDirectionRight(boolean directionRight) {
        this.directionRight = directionRight;
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        if (animator != null) {
            animator.cancel();
        }
        expanded = !expanded;
        final boolean opening = expanded;
        boolean wasHidden = mainView.getVisibility() != View.VISIBLE;
        mainView.setVisibility(View.VISIBLE);
        // Before the view is first measured this width is 0, so the pivot falls on the left;
        // pivotY stays at the default, the view's vertical centre.
        mainView.setPivotX(directionRight ? mainView.getMeasuredWidth() : 0);
        // Reopening a hidden view starts from 0, and any other case continues from the current
        // scale so a reversal mid-way does not jump; for example, a close cancelled at 0.6 reopens
        // from 0.6 to 1, still over the full 250 ms.
        float from = opening && wasHidden ? 0f : mainView.getScaleX();
        animator = ValueAnimator.ofFloat(from, opening ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mainView.setScaleX(value);
                mainView.setScaleY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // A cancelled run leaves visibility and the listener to the toggle or reset that
                // cancelled it.
                if (cancelled) {
                    return;
                }
                if (!opening) {
                    mainView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    if (opening) {
                        listener.onExpand();
                    } else {
                        listener.onCollapse();
                    }
                }
            }
        });
        animator.start();
    }

    /** Closes at once, without an animation and without telling the listener. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        expanded = false;
        if (mainView != null) {
            mainView.setScaleX(0f);
            mainView.setScaleY(0f);
            mainView.setVisibility(View.GONE);
        }
    }

    public interface OnToggleListener {
        void onExpand();

        void onCollapse();
    }
}
