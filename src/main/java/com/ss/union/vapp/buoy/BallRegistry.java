package com.ss.union.vapp.buoy;

/**
 * Holds the live ad ball. The hold is strong: BuoyManager hands out only weak handles.
 */
public class BallRegistry {
    private static final BallRegistry INSTANCE = new BallRegistry();
    private volatile AdVolumeBall ball;

    public static BallRegistry getInstance() {
        return INSTANCE;
    }

    public void register(AdVolumeBall ball) {
        this.ball = ball;
    }

    public AdVolumeBall get() {
        return ball;
    }

    public void clear() {
        ball = null;
    }
}
