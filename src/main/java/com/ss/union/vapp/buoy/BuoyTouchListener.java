package com.ss.union.vapp.buoy;

/**
 * Touches and rotations of the ball's root view: offsets are the move since the last event, x and y
 * the raw screen position.
 */
public interface BuoyTouchListener {
    void onDown(int x, int y);

    void onMove(int offsetX, int offsetY, int x, int y);

    void onUp(int x, int y);

    void onAutoRotate(int newOrientation);
}
