package com.ss.union.sdk.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that reports a horizontal fling across it to its listener. The gesture is taken from the
 * children only when the listener says it handled the swipe.
 */
public class SwipeOverlayFrameLayout extends FrameLayout {
  private OnSwipeListener onSwipeListener;
  private final GestureDetector detector;
  private boolean swiped;

  public SwipeOverlayFrameLayout(Context context) {
    this(context, null);
  }

  public SwipeOverlayFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    final float minDistance = 48 * context.getResources().getDisplayMetrics().density;
    detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e) {
        return true;
      }

      /**
       * Counts only a fling that moves at least 48 dp sideways and twice as far sideways as up or
       * down.
       */
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || onSwipeListener == null) {
          return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy)) {
          return false;
        }
        swiped = dx > 0 ? onSwipeListener.onSwipeRight() : onSwipeListener.onSwipeLeft();
        return swiped;
      }
    });
  }

  public void setOnSwipeListener(OnSwipeListener listener) {
    this.onSwipeListener = listener;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      swiped = false;
    }
    detector.onTouchEvent(ev);
    return swiped || super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    detector.onTouchEvent(ev);
    return true;
  }

  public interface OnSwipeListener {
    boolean onSwipeRight();

    boolean onSwipeLeft();
  }
}
