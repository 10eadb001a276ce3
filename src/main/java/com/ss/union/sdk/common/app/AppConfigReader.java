package com.ss.union.sdk.common.app;

import android.content.Context;

/**
 * Reads the app's settings that the game ships in its resources. The app id is handed over as it
 * is stored; this build carries no decoder for it, so the given value is kept as it is.
 */
public class AppConfigReader {
    public String appId;

    public static AppConfigReader readConfig(Context context, String encodedAppId) {
        AppConfigReader reader = new AppConfigReader();
        reader.appId = encodedAppId;
        return reader;
    }
}
