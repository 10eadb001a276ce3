package com.ss.union.sdk.common.permission.setting;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/** Opens this app's system settings page from a fragment, so the result comes back to it. */
public class PermissionSettingHelper {
    public static void openSettingsForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
        fragment.startActivityForResult(intent, requestCode);
    }
}
