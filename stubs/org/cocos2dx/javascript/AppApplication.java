package org.cocos2dx.javascript;

import android.app.Application;

import app.push.PushServiceImpl;

/**
 * Stand-in for the game's Application (the Cocos2d-x game): as a game does, it starts push in
 * onCreate, in every process.
 */
public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PushServiceImpl.getInstance().init(this);
    }
}
