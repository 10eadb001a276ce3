/*
 * Carries the host activity, the FloatBallBase subclass that BuoyManager instantiates, and an
 * optional launch position set through the chainable withX and withY.
 */
package com.ss.union.vapp.buoy;

import android.app.Activity;

public class BuoyParams {

    public Activity activity;

    public Class<? extends FloatBallBase> viewClass;

    public int positionX;
    public int positionY;

    public BuoyParams(Activity activity, Class<? extends FloatBallBase> viewClass) {

        this.activity = activity;
        this.viewClass = viewClass;
    }

    public BuoyParams withX(int x) {
        this.positionX = x;
        return this;
    }

    public BuoyParams withY(int y) {
        this.positionY = y;
        return this;
    }
}
