package com.ss.union.vapp.buoy;

/**
 * What the caller of BuoyManager can do with a shown ball.
 */
public interface BuoyControl {
    void show();

    void hide();

    void onDestroy();
}
