package sdkcore.common.base.core.env;

import android.content.Context;

/**
 * Holds the application context that GameSdkInitializer hands in; every part of the SDK reads it here.
 */
public class AppContextHolder {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }
}
