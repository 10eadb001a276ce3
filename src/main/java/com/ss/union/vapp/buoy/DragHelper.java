package com.ss.union.vapp.buoy;

/**
 * Follows a ball through a drag.
 */
public interface DragHelper<T> {
    void onBallDown(T ball);

    void onBallMove(T ball);

    void onBallUp(T ball);
}
