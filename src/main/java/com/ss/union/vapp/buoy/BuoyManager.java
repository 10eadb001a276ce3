/*
 * Creates floating balls by reflection from the class in BuoyParams, running init, attach and
 * onStart in that order. It returns a handle that holds the ball only weakly, so the caller
 * doesn't keep the ball alive, and calls made after the ball is collected are ignored.
 */
package com.ss.union.vapp.buoy;

import android.app.Activity;

import com.ss.union.gamecommon.reflect.ReflectUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BuoyManager {
    private static BuoyManager instance = new BuoyManager();

    public BuoyManager() {
        new HashMap<>();
    }

    public static BuoyManager getInstance() {
        return instance;
    }


    public BuoyControl showAdBall(Activity activity, int x, int y) {
        BuoyParams params = new BuoyParams(activity, AdVolumeBall.class);
        return show(params.withX(x).withY(y));
    }

    <T extends BuoyControl> T showHideTips(Activity activity) {
        BuoyParams params = new BuoyParams(activity, HideTipsBall.class);
        return ((WeakBuoyHandle) show(params)).getDelegate();
    }

    public BuoyControl show(BuoyParams params) {
        // Every ball type is built from params.viewClass through ReflectUtils in the same way.
        FloatBallBase ball = (FloatBallBase) ReflectUtils.of(
                params.viewClass).newInstance().get();

        ball.init(params);
        ball.attach();
        ball.onStart();

        return new WeakBuoyHandle(ball);
    }

    static class WeakBuoyHandle implements BuoyControl {
        private WeakReference<BuoyControl> delegate;

        public WeakBuoyHandle(BuoyControl ball) {
            delegate = new WeakReference<>(ball);
        }

        @Override
        public void show() {
            if (delegate == null || delegate.get() == null) {
                return;
            }
            delegate.get().show();
        }

        @Override
        public void hide() {
            if (delegate == null || delegate.get() == null) {
                return;
            }
            delegate.get().hide();
        }

        @Override
        public void onDestroy() {
            if (delegate == null || delegate.get() == null) {
                return;
            }
            delegate.get().onDestroy();
        }

        public <T extends BuoyControl> T getDelegate() {
            return (T) delegate.get();
        }
    }
}
