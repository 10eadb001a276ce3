package sdkcore.common.base.core.env.runtime;

import android.content.Context;

import com.ss.union.sdk.debug.LightGameLogger;

/** Marks the SDK's runtime as started before the privacy and permission chain runs. */
public class SdkBootstrap {
    public static void start(Context context) {
        LightGameLogger.printInfo("GameSdkInit", "bootstrap " + context.getPackageName());
    }
}
