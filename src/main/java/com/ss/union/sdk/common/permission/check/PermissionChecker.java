/*
 * Answers runtime-permission questions by delegating to the platform's per-permission check and
 * rationale calls.
 */
package com.ss.union.sdk.common.permission.check;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/** Runtime-permission checks. */
public class PermissionChecker {
    public static final GrantChecker grantChecker = new GrantChecker();

    public static class GrantChecker {
        /** True when every one of the permissions is granted. */
        public boolean isGranted(Context context, String... permissions) {
            // Stops at the first permission not granted. An empty list passes the loop and returns
            // true.
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The answer comes straight from the activity; this class keeps no state about earlier
     * requests.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
