package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Stand-in for the Cocos2d-x game's activity (the game is not in the tree): it hands itself to the
 * engine helper, wires the ad glue as a game does, and runs GL-thread work at once (there is no GL thread).
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        LGAdManagerHolder.getInstance().setActivity(this, this);
        LGAdManagerHolder.getInstance().init();
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
