/*
 * Reads an optional JSON switch file from the root of external storage and sets the static
 * crash-trigger flag from it. initDebugSwitch returns early without a context or read permission;
 * otherwise it reads the file on a new thread. Parsing and the flag write are posted to the main
 * thread. A missing or empty file, bad JSON or any thrown error leaves the flag unchanged.
 */
package com.ss.union.sdk.debug;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ss.union.gamecommon.util.FileUtils;
import com.ss.union.sdk.common.permission.check.PermissionChecker;

import sdkcore.common.base.core.env.AppContextHolder;
import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

import java.io.File;

import org.json.JSONObject;

public class DebugSwitch {
    /**
     * Starts false and is written only by parseDebugSwitch, on the main thread.
     */
    public static boolean crashTriggerEnabled = false;

    private static void loadDebugSwitchFile() {
        try {
            File configFile = new File(Environment.getExternalStorageDirectory(), "ohayooSdkDebugSwitch");
            final String content = FileUtils.readFile(configFile.getAbsolutePath());
            // Empty or unreadable content ends here, before any work is posted.
            if (TextUtils.isEmpty(content)) {
                return;
            }

            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    parseDebugSwitch(content);
                }
            });
        } catch (Throwable throwable) {
        }
    }

    public static void initDebugSwitch() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }

        if (!PermissionChecker.grantChecker.isGranted(context, "android.permission.READ_EXTERNAL_STORAGE")) {
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                // File reading happens off the calling thread.
                super.run();
                loadDebugSwitchFile();
            }
        };

        thread.start();
    }

    private static void parseDebugSwitch(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The current value is the fallback, so a file without the key, such as "{}", keeps
            // the flag as it was.
            crashTriggerEnabled = jsonObject.optBoolean("switch_trigger_crash", crashTriggerEnabled);
        } catch (Throwable throwable) {
        }
    }
}
