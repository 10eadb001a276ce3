package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.sdk.debug.DebugSwitch;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.push.callback.IPushService;
import com.ss.union.sdk.realname.RealNameManager;

import com.ss.union.login.sdk.callback.LoginInitCallback;

import java.lang.ref.WeakReference;

import app.push.PushServiceImpl;

/**
 * The SDK core, started by GameSdkInitializer once privacy and permissions are through: it keeps the
 * game's option and the server-driven config store.
 */
public class GameSdkManager {
    private static volatile GameSdkManager instance;
    private final Context context;
    private final GameSdkOption option;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /** Set from the SDK option (SdkOptionLoader). */
    volatile boolean crossPromotionEnabled;

    private GameSdkManager(Context context, GameSdkOption option) {
        this.context = context.getApplicationContext();
        this.option = option;
    }

    public static synchronized void initialize(Context context, GameSdkOption option) {
        if (instance != null) {
            return;
        }
        SdkConfigStore.getInstance(context, null);
        instance = new GameSdkManager(context, option);
        SdkOptionLoader.load(context, option.getAppId());
        RealNameManager.getInstance().startGuestHandler();
        DebugSwitch.initDebugSwitch();
        for (Runnable action : WHEN_INITIALIZED) {
            action.run();
        }
        WHEN_INITIALIZED.clear();
        LightGameLogger.printInfo("GameSdkInit", "GameSdkManager initialized");
    }

    /** Calls back once the SDK core is initialised: at once when it already is. */
    public static void initialize(final LoginInitCallback callback) {
        whenInitialized(new Runnable() {
            @Override
            public void run() {
                callback.onInitSuccess();
            }
        });
    }

    private static final java.util.List<Runnable> WHEN_INITIALIZED = new java.util.ArrayList<>();

    /** Runs the action once the SDK has started (at once when it has), as the game's next step. */
    public static synchronized void whenInitialized(Runnable action) {
        if (instance != null) {
            action.run();
        } else {
            WHEN_INITIALIZED.add(action);
        }
    }

    public static GameSdkManager getInstance() {
        return instance;
    }

    public static GameSdkManager get() {
        return instance;
    }

    /** The game's way to push: listeners for arrivals and clicks, badges, the notification check. */
    public static IPushService getPushService() {
        return PushServiceImpl.getInstance();
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public Context getContext() {
        return context;
    }

    public GameSdkOption getOption() {
        return option;
    }

    public String getAppId() {
        return option.getAppId();
    }

    /** Whether a login or real-name page (MobileActivity) is on screen. */
    public boolean isLoggingIn() {
        Activity current = getActivity();
        return current instanceof com.ss.union.login.sdk.activity.MobileActivity && !current.isFinishing();
    }

    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }

    public boolean isCrossPromotionEnabled() {
        return crossPromotionEnabled;
    }

    /** The app's client key at the sign-in platforms: its app id there. */
    public String getClientKey() {
        return getAppId();
    }

    /** Whether the Toutiao sign-in SDK can be used: the app has a client key. */
    public boolean isTtSdkEnabled() {
        String key = getClientKey();
        return key != null && !key.isEmpty();
    }
}
