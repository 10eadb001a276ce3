package com.ss.union.gamecommon.push;

import android.content.Context;

import com.bytedance.applog.a_2;
import com.ss.union.gamecommon.util.Logger;

import java.util.HashMap;

/**
 * Registration in a process other than the main one (the push process): the device is registered
 * with the analytics service under the app id and channel, so the push service can reach it.
 */
public class PushRegistrar {

    public static void register(Context context, String appId, String channel, boolean enablePlaySession) {
        a_2.setAppId(appId);
        HashMap<String, Object> header = new HashMap<>();
        header.put("channel", channel);
        header.put("enable_play_session", enablePlaySession);
        a_2.a(header);
        Logger.d("LG_Push", "registered in " + context.getPackageName() + " app_id=" + appId + " channel=" + channel);
    }
}
