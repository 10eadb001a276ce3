package com.ss.union.gamecommon.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that hands each message to a listener it holds weakly, so a page can go away while
 * messages for it are still queued.
 */
public class MessageHandler extends Handler {
    public interface Callback {
        void handleMsg(Message msg);
    }

    private final WeakReference<Callback> listener;

    public MessageHandler(Callback listener) {
        this(Looper.getMainLooper(), listener);
    }

    public MessageHandler(Looper looper, Callback listener) {
        super(looper);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = listener.get();
        if (callback != null) {
            callback.handleMsg(msg);
        }
    }
}
