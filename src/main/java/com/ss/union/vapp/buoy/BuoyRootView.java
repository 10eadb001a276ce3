/*
 * Sits at the root of each ball window and turns raw touches into drag callbacks. handle is fed
 * from onInterceptTouchEvent while a child holds the gesture and from onTouchEvent otherwise, and
 * it keeps the down point, the last point and the dragging flag between events. A gesture counts
 * as a drag only once it leaves the slop box around the down point, and that is when listeners get
 * onDown. Each later move reports the raw-coordinate delta since the previous move. Listeners are
 * called on a copy of the list, so one may remove itself or destroy the ball inside its callback.
 */
package com.ss.union.vapp.buoy;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The window content of a ball. While draggable it turns a drag into onDown, onMove and onUp for
 * its listeners; a move past the touch slop becomes a drag and is kept from the children, so a plain
 * tap reaches only their click listeners. Configuration changes become onAutoRotate.
 */
public class BuoyRootView extends FrameLayout {
    private final List<BuoyTouchListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean draggable = true;
    private boolean dragging;
    private float downX, downY, lastX, lastY;
    private int orientation;

    public BuoyRootView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        orientation = context.getResources().getConfiguration().orientation;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void addTouchListener(BuoyTouchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTouchListener(BuoyTouchListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging is set, intercepting takes the rest of the gesture from the child, which
        // gets a cancel instead of a click.
        return handle(ev) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handle(ev);
        // Consuming the down while draggable keeps the later moves coming here when no child took
        // it; when not draggable, touches pass on.
        return draggable;
    }

    /** Returns whether the event belongs to a drag gesture of this view. */
    private boolean handle(MotionEvent ev) {
        if (!draggable) {
            dragging = false;
            return false;
        }
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = lastX = x;
                downY = lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 8 px, moves of 5 and then 10 px from the down point
                // start the drag on the second move, and its first onMove carries the full 10 px
                // because lastX is still the down point.
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                    for (BuoyTouchListener l : new ArrayList<>(listeners)) {
                        l.onDown((int) downX, (int) downY);
                    }
                }
                if (dragging) {
                    int offX = (int) (x - lastX);
                    int offY = (int) (y - lastY);
                    lastX = x;
                    lastY = y;
                    for (BuoyTouchListener l : new ArrayList<>(listeners)) {
                        l.onMove(offX, offY, (int) x, (int) y);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (BuoyTouchListener l : new ArrayList<>(listeners)) {
                        l.onUp((int) x, (int) y);
                    }
                    // Keeps the release from reaching a child as a click.
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            for (BuoyTouchListener l : new ArrayList<>(listeners)) {
                l.onAutoRotate(newConfig.orientation);
            }
        }
    }
}
