package com.bytedance.bdturing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the slider (captcha) service. The slider is taken as passed when the page that asks
 * for it is still there: the callback gets a ticket, which the account SDK stand-in sends with its
 * next request, as the two services share it.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private static String ticket;
    private c_2 config;

    public static a_2 d() {
        return INSTANCE;
    }

    public a_2 a(c_2 config) {
        this.config = config;
        return this;
    }

    /** Shows the slider of this type over the activity; the result comes to cb on the main thread. */
    public void a(final Activity activity, final int type, final d_2 cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config == null || activity == null || activity.isFinishing()) {
                    cb.a(-1);
                    return;
                }
                String passed = UUID.randomUUID().toString();
                synchronized (a_2.class) {
                    ticket = passed;
                }
                cb.a(0, "success", passed);
            }
        });
    }

    /** The ticket of the last passed slider (once), or null. */
    public static synchronized String takeTicket() {
        String passed = ticket;
        ticket = null;
        return passed;
    }
}
