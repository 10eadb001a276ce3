package com.ss.union.sdk.init.helper;

import android.content.Context;

import com.bytedance.applog.a_2;
import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.login.sdk.event.EventTracker;

/**
 * Set-up before the SDK core starts, and the events of the start-up pages (sent before the core is up).
 */
public class SdkInitHelper {
    private static final SdkInitHelper INSTANCE = new SdkInitHelper();

    /** Tells whether an event was handed on; the caller goes on either way. */
    public interface EventCallback {
        void onSuccess();

        void onFailure();
    }

    public static SdkInitHelper getInstance() {
        return INSTANCE;
    }

    /** Starts the analytics service (its device id) with the game's app id before anything is reported. */
    public static void init(Context context, GameSdkOption option) {
        a_2.init(context);
        a_2.setAppId(option.getAppId());
    }

    public void onEvent(String category, String tag, String label) {
        EventTracker.onEvent(category, tag, label);
    }

    public void onEvent(String category, String tag, String label, EventCallback callback) {
        try {
            onEvent(category, tag, label);
        } catch (Throwable e) {
            callback.onFailure();
            return;
        }
        callback.onSuccess();
    }
}
