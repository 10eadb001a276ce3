package com.ss.union.login.sdk.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * The wait before a code may be sent again: counts down from the time a code was sent, telling
 * the listener the seconds left once a second (0 when a new code may be sent). It runs while the
 * page is shown: resume() / pause().
 */
public class SmsCountDown {

    public interface TickListener {
        void onTick(long remaining);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private long startMillis;
    private int seconds;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = remaining(System.currentTimeMillis());
            listener.onTick(remaining);
            if (remaining > 0 && running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** The first countdown: from startMillis, retrySeconds long; it runs from resume(). */
    public SmsCountDown(long startMillis, int retrySeconds, TickListener listener) {
        this.startMillis = startMillis;
        this.seconds = retrySeconds;
        this.listener = listener;
    }

    /** A code was sent again at nowMillis: counts down seconds from there. */
    public void start(long nowMillis, int seconds) {
        this.startMillis = nowMillis;
        this.seconds = seconds;
        resume();
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        handler.removeCallbacks(tick);
        running = true;
        tick.run();
    }

    long remaining(long nowMillis) {
        long left = seconds - (nowMillis - startMillis) / 1000;
        return Math.max(0, left);
    }
}
