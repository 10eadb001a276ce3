package com.ss.union.gamecommon.device;

import android.text.TextUtils;

import com.bytedance.applog.a_2;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

/**
 * Hands on the analytics service's device id and install id once both exist, asking again every
 * half second until then.
 */
public class DeviceIdFetcher {
    private static final int RETRY_MS = 500;

    public void fetch(final Callback callback) {
        String deviceId = a_2.f();
        String iid = a_2.j();
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(iid)) {
            callback.onFetched(deviceId, iid);
            return;
        }
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetch(callback);
            }
        }, RETRY_MS);
    }

    public interface Callback {
        void onFetched(String deviceId, String iid);
    }
}
