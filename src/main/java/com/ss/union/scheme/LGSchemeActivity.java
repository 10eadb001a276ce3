/*
 * Takes an incoming link intent, hands it to a SchemeDispatcher, and picks when to dispatch based
 * on SDK state. If no handler matches, it finishes at once. If the SDK is already initialized, it
 * dispatches and finishes. Otherwise, when the matching handler allows it, it initializes the SDK
 * and dispatches on success; if the game itself has not set up, it returns an error result and
 * kills the process instead. Results from a child started with request code 1001 are passed back
 * to this activity's caller.
 */
package com.ss.union.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ss.union.game.sdk.GameSdkInitializer;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.callback.LoginInitCallback;
import com.ss.union.sdk.init.fragment.PrivacyPolicyFragment;

public class LGSchemeActivity extends FragmentActivity {

    private SchemeDispatcher dispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built from the launch intent and kept in a field, because the init-success callback
        // dispatches later through it.
        dispatcher = new SchemeDispatcher(getIntent());

        if (!dispatcher.canHandle(this)) {
            SchemeLog.info("非法的intent，return");
            finish();
            return;
        }

        if (isSdkLoaded()) {
            dispatcher.handle(this);
            finish();
            return;
        }

        if (dispatcher.continuesWithoutSdk(this)) {
            if (!this.isGameInitialized()) {
                String msg = "游戏没有正常初始化，拉起失败，请打开游戏后重试";
                Log.e("LGScheme", msg);
                Intent intent = new Intent();
                intent.putExtra("status", 9999);
                intent.putExtra("msg", msg);
                // The result is set before finishing, since an activity hands its caller the
                // result that is set when it finishes.
                setResult(RESULT_OK, intent);
                this.exitAndKillProcess();
            } else {
                PrivacyPolicyFragment.moveToBackOnExit = false;
                // 初始化SDK组件
                GameSdkManager.initialize(new LoginInitCallback() {
                    @Override
                    public void onInitSuccess() {
                        Log.e("LGScheme", "游戏初始化成功");
                        dispatcher.handle(LGSchemeActivity.this);
                        finish();
                    }
                });
            }
        }

    }

    private void exitAndKillProcess() {
        this.finish();
        Log.e("LGScheme", "当前cp没有初始化sdk，准备销毁进程");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean isGameInitialized() {
        boolean result = false;
        // Any exception from the lookup is swallowed and counts as not initialized.
        try {
            result = GameSdkInitializer.getInstance() != null;
        } catch (Exception ignore) {
        }
        return result;
    }

    private boolean isSdkLoaded() {
        return GameSdkManager.isInitialized();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded: the child's result code and data become this
        // activity's result before it closes.
        if (requestCode == 1001) {
            setResult(resultCode, data);
            finish();
        }
    }
}
