/*
 * Starts the game SDK once per process and walks it through privacy consent, a permission request
 * and the final SDK start-up. init creates the single instance and runs startInit, which stores
 * the context, registers the device and opens the "lg_init_config" preferences. Only in the main
 * process does it go on to check privacy consent. Consent leads either to the privacy screen or to
 * startPermissionCheck. The permission result, whatever was granted or denied, posts startSdk to
 * the main thread. initConfig must be opened before the consent check reads it, and the same
 * preferences also hold per-SDK timestamps.
 */
package com.ss.union.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bun.miitmdid.core.JLibrary;
import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.gamecommon.util.ActivityUtils;
import com.ss.union.gamecommon.util.ContextUtils;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.login.sdk.callback.PermissionCallback;
import com.ss.union.login.sdk.callback.PermissionProvider;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.init.InitActivity;
import com.ss.union.sdk.init.privacy.PrivacyPolicyChecker;
import com.ss.union.sdk.init.helper.SdkInitHelper;
import com.ss.union.sdk.init.fragment.PermissionFragment;
import com.ss.union.gamecommon.app.AppHelper;
import sdkcore.device.register.core.DeviceRegistry;
import sdkcore.device.register.core.config.base.DeviceRegistryConfig;
import sdkcore.common.base.core.env.AppContextHolder;
import sdkcore.common.base.core.env.runtime.MainThreadExecutor;
import sdkcore.common.base.core.env.runtime.SdkBootstrap;

import java.util.ArrayList;
import java.util.List;

public class GameSdkInitializer {
    private GameSdkOption gameOption;
    private PermissionProvider permissionProvider;
    /**
     * Opened by initPreferences during startInit and null until then; the try/catch readers below
     * turn that into their default values.
     */
    SharedPreferences initConfig;
    /**
     * Lets the lifecycle callback in showPrivacyPolicy launch the privacy screen only for the
     * first activity created after it is registered.
     */
    boolean privacyActivityShown;
    /**
     * Null until init runs; volatile so the double-checked lock in init sees the assignment across
     * threads.
     */
    private static volatile GameSdkInitializer instance;

    private GameSdkInitializer(GameSdkOption gameOption) {
        this.gameOption = gameOption;
    }

    /**
     * Returns null until init has been called.
     */
    public static GameSdkInitializer getInstance() {
        return instance;
    }

    private void applyLaunchSetup() {
        // Only raises the log level; a false flag leaves the Logger at whatever level it already
        // has.
        if (gameOption.isEnableLog()) {
            Logger.setLogLevel(Log.VERBOSE);
        }
    }


    private void checkPrivacyPolicy() {

        // Agreement is read from local preferences first, so the network check runs only while the
        // stored flag is false or unreadable.
        if (isPrivacyPolicyAgreed()) {
            LightGameLogger.printError("GameSdkInit", "user had agree");

            startPermissionCheck();
        } else {
            LightGameLogger.printError("GameSdkInit", "checkPrivacyPolicy net");
            PrivacyPolicyChecker privacyPolicyChecker = new PrivacyPolicyChecker(AppContextHolder.getContext());
            // The callback picks the next step: the privacy screen, or straight to the permission
            // check when showPrivacy is false.
            privacyPolicyChecker.check(new PrivacyPolicyChecker.PrivacyPolicyCallback() {
                @Override
                public void onResult(boolean showPrivacy) {
                    if (showPrivacy) {
                        showPrivacyPolicy();
                    } else {
                        startPermissionCheck();
                    }
                }
            });
        }
    }

    private List<String> getRequiredPermissions() {
        // The provider's list wins whenever a provider is set, even if it is null or empty;
        // checkPermissions then skips the request and starts the SDK directly.
        if (permissionProvider != null) {
            // 假如用户设置了，就使用用户设置的权限组装查询
            return permissionProvider.getPermissions();
        }
        // 默认权限
        List<String> permissions = new ArrayList<>();
        // This default set is used when no provider is set: phone state, external storage read and
        // write, and coarse and fine location.
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        return permissions;
    }


    private void startSdk() {
        LightGameLogger.printError("GameSdkInit", "start init GameSdk");
        try {
            // Failures here, Errors included, are only logged, so GameSdkManager.initialize below
            // still runs.
            JLibrary.InitEntry(AppContextHolder.getContext());
        }catch (Throwable e){
            LightGameLogger.printError("LightGameLog", "InitEntry fail: " + e.getMessage());
            e.printStackTrace();
        }
        GameSdkManager.initialize(AppContextHolder.getContext(), gameOption);
    }

    private boolean isPrivacyPolicyAgreed() {
        try {
            // Any failure, including initConfig still being null, counts as not agreed.
            return initConfig.getBoolean("key_is_agree_privacy_policy", false);
        } catch (Throwable throwable) {
            return false;
        }

    }

    public void startPermissionCheck() {
        // Posted to the main thread so the permission request and its activity launch happen
        // there, whatever thread calls this.
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                checkPermissions(getRequiredPermissions());
            }
        });
    }

    public void markPrivacyPolicyAgreed() {
        try {
            // Writes the same key that isPrivacyPolicyAgreed reads, so the next start skips the
            // network privacy check; write failures are ignored.
            initConfig.edit().putBoolean("key_is_agree_privacy_policy", true).apply();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Registers with the device registry using a config that returns the given context, a fixed
     * host list, an enabled flag of true and constant app identifiers.
     */
    private void initDeviceRegistration(final Context context) {
        DeviceRegistry.getInstance().register(new DeviceRegistryConfig() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String[] getHosts() {
                return new String[] {
                        "dm.service.example",
                        "dm-hl.service.example",
                        "dm-lq.service.example"
                };
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String getAppId() {
                return "YOUR_APP_ID";
            }

            @Override
            public int getVersionCode() {
                return 1681;
            }
        });
    }

    private void initPreferences(Context context) {
        // Private-mode file that holds the privacy flag and the per-SDK timestamps.
        initConfig = context.getSharedPreferences("lg_init_config", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking means only the first call creates the instance and runs startInit;
     * later calls ignore both arguments, so the first option stays in force.
     */
    public static void init(Context context, GameSdkOption gameOption) {
        if (instance == null) {
            synchronized (GameSdkInitializer.class) {
                if (instance == null) {
                    instance = new GameSdkInitializer(gameOption);
                    instance.startInit(context);
                }
            }
        }
    }

    public void showPrivacyPolicy() {
        LightGameLogger.printError("GameSdkInit", "showPrivacyPolicy");

        // When the app is in the foreground the privacy screen opens at once; otherwise the launch
        // waits for the next activity to be created.
        MainThreadExecutor.getInstance().post(new Runnable() {

            @Override
            public void run() {
                if (ActivityUtils.isAppForeground(AppContextHolder.getContext())) {
                    InitActivity.launchPrivacy(AppContextHolder.getContext());
                } else {
                    // Reset before registering, so the new callback fires once even if an earlier
                    // one already set the flag.
                    privacyActivityShown = false;

                    final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                            // Several activities may be created before the posted runnable runs;
                            // the flag keeps the launch to the first one.
                            if (!privacyActivityShown) {
                                privacyActivityShown = true;
                                final Application.ActivityLifecycleCallbacks current = this;
                                // Unregistering and launching are posted, so they run after this
                                // onActivityCreated call has returned.
                                MainThreadExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((Application) AppContextHolder.getContext().getApplicationContext())
                                                .unregisterActivityLifecycleCallbacks(current);
                                        InitActivity.launchPrivacy(AppContextHolder.getContext());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onActivityStarted(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(@NonNull Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                        }

                        @Override
                        public void onActivityDestroyed(@NonNull Activity activity) {

                        }
                    };
                    ((Application) AppContextHolder.getContext().getApplicationContext())
                            .registerActivityLifecycleCallbacks(callbacks);
                }
            }
        });
    }

    public GameSdkOption getGameOption() {
        return gameOption;
    }

    /**
     * Order matters: the context holder is set before the privacy flow reads
     * AppContextHolder.getContext, and initPreferences runs before checkPrivacyPolicy reads
     * initConfig.
     */
    private void startInit(Context context) {
        applyLaunchSetup();

        LightGameLogger.printError("GameSdkInit", "initStart");
        // 注入 appContext
        AppContextHolder.setContext(context);
        AppHelper.init(context);
        // 设备注册
        initDeviceRegistration(context);
        // 初始化 sp
        initPreferences(context);

        SdkInitHelper.init(context, gameOption);

        SdkBootstrap.start(context);

        // Secondary processes stop after the shared set-up and never show the privacy screen,
        // request permissions or call startSdk.
        if (ContextUtils.isMainProcess(context)) {
            checkPrivacyPolicy();
        }
    }

    /**
     * Stores the provider that getRequiredPermissions consults; it takes effect only if set before
     * the posted permission check runs.
     */
    public void setLoginCallback(PermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    private void checkPermissions(List<String> permissions) {
        LightGameLogger.printError("GameSdkInit", "checkPermission: " + permissions);
        // A null or empty list skips the permission screen and reports empty granted and denied
        // lists, which still starts the SDK.
        if (permissions != null && permissions.size() > 0) {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            // The callback is held in a static field of PermissionFragment, so a later request
            // replaces it.
            PermissionFragment.permissionCallback = new PermissionCallback() {
                @Override
                public void onResult(List<String> granted, List<String> denied) {
                    onPermissionResult(granted, denied);
                }
            };
            InitActivity.launchPermissionRequest(AppContextHolder.getContext(), false, permissionArray);
        } else {
            onPermissionResult(new ArrayList<String>(), new ArrayList<String>());
        }
    }

    /**
     * Denied permissions do not block start-up; either way startSdk is posted to the main thread.
     */
    public void onPermissionResult(List<String> granted, List<String> denied) {
        LightGameLogger.printError("GameSdkInit", "permission result: allow: " + granted + " deny: " + denied);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                startSdk();
            }
        });
    }

    public void saveTimestamp(String sdkName, long timestamp) {
        try {
            // The key is the SDK name plus "_time", so "push" is stored under "push_time";
            // failures are ignored.
            initConfig.edit().putLong(sdkName + "_time", timestamp).apply();
        } catch (Throwable throwable) {

        }
    }

    public long getTimestamp(String sdkName) {
        try {
            // -1 means no timestamp was saved for that name, or the read failed.
            return initConfig.getLong(sdkName + "_time", -1);
        } catch (Throwable throwable) {

        }
        return -1;
    }
}
