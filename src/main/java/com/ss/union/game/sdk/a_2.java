package com.ss.union.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.impl.MediationAdServiceImpl;

/**
 * The SDK's facade as the game calls it, a thin face over GameSdkManager. The SDK core itself is
 * started by the application's GameSdkInitializer chain.
 */
public class a_2 {

    /**
     * The game hands the SDK its activity; it is attached once the SDK has started.
     */
    public static void a(Context context) {
        if (context instanceof Activity && GameSdkManager.isInitialized()) {
            GameSdkManager.getInstance().attachActivity((Activity) context);
        }
    }

    /**
     * The mediation ad service.
     */
    public static LGMediationAdService b() {
        return MediationAdServiceImpl.getInstance();
    }
}
