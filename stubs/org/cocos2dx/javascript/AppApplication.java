package org.cocos2dx.javascript;

import android.app.Application;

import com.ss.union.game.sdk.GameSdkInitializer;
import com.ss.union.gamecommon.GameSdkOption;
import com.ss.union.gamecommon.promotion.PrivacyTime;

import app.push.PushServiceImpl;

/**
 * Stand-in for the host game's Application (the Cocos2d-x game that loads this SDK is not in the
 * tree): at launch it does what a game does, starts push (in every process), builds its option and
 * starts the SDK.
 */
public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PushServiceImpl.getInstance().init(this);
        GameSdkOption option = new GameSdkOption.Builder()
                .setAppId("10001")
                .setChannel("local")
                .setAppName("Sample Game")
                .setCompanyName("Sample Studio")
                .setCompanyAddress("Sample Address")
                .setPrivacyPeriod(new PrivacyTime(2026, 1, 1), new PrivacyTime(2027, 1, 1))
                .setLoginMode(1)
                .build();
        GameSdkInitializer.init(this, option);
    }
}
