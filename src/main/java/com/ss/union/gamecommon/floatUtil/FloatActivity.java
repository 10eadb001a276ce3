/*
 * Asks the user for the permission to draw over other apps and reports the outcome to a
 * FloatPermissionHandler. request() stores the handler statically and starts this activity; on
 * Android M and above onCreate opens the overlay settings screen for this package, and
 * onActivityResult reports back and finishes.
 */
package com.ss.union.gamecommon.floatUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

public class FloatActivity extends Activity {

    /**
     * Static so the handler outlives the gap between request() and the new activity instance; a
     * second request() before the first returns replaces it.
     */
    private static FloatPermissionHandler handler;

    /** Opens the overlay permission screen; the handler hears the answer. */
    public static void request(Context context, FloatPermissionHandler permissionHandler) {
        handler = permissionHandler;
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application context.
        context.startActivity(new Intent(context, FloatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Ignores requestCode and resultCode and checks the permission itself, so the handler
            // hears the actual state after the user leaves the settings screen.
            if (PermissionChecker.hasPermission(FloatActivity.this)) {
                handler.onPermissionGranted();
            } else {
                handler.onPermissionDenied();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        }
    }
}
