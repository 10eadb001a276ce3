package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.RealNameAuthCallback;
import com.ss.union.sdk.realname.RealNameManager;
import com.ss.union.vapp.LGFloatBallUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Stand-in for the host game's launcher activity (Cocos2d-x's AppActivity; the engine is not
 * rebuilt): a plain screen, and a GL thread that runOnGLThread hands work to.
 */
public class AppActivity extends Activity {
    private static HandlerThread glThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        Cocos2dxHelper.init(this);
        LGAdManagerHolder.getInstance().setActivity(this, this);
        // As a game does: once the SDK has started, it takes the SDK's real-name result and
        // anti-addiction codes, and opens the SDK's login.
        GameSdkManager.whenInitialized(() -> {
            RealNameManager.getInstance().setRealNameAuthCallback(new RealNameAuthCallback() {
                @Override
                public void onResult(boolean isRealNamed, boolean isAdult) {
                    System.out.println("[game] real-name result: real-named " + isRealNamed + ", adult " + isAdult);
                }

                @Override
                public void onError(LGException e) {
                    System.out.println("[game] real-name error: " + e.getCode() + " " + e.getMessage());
                }
            });
            RealNameManager.getInstance().setGlobalCallback(result -> System.out.println("[game] anti-addiction code: " + result.getCode()));
            MobileActivity.start(this, MobileActivity.TYPE_LOGIN);
        });
    }

    /** Back in the game (also after the SDK's start-up pages): the ads are set up and preloaded. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!LGAdManagerHolder.isRewardAdReady()) {
            LGAdManagerHolder.getInstance().init();
        }
    }

    /** After a login the game shows the SDK's floating ball. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MobileActivity.REQUEST_CODE && data != null && data.getParcelableExtra("user") != null) {
            LGFloatBallUtils.showFloatBall(this);
        }
    }

    /** Runs the work on the game's GL thread. */
    public void runOnGLThread(Runnable runnable) {
        synchronized (AppActivity.class) {
            if (glThread == null) {
                glThread = new HandlerThread("GLThread");
                glThread.start();
            }
        }
        new Handler(glThread.getLooper()).post(runnable);
    }
}
