/*
 * Shows short toasts from any thread. The text-taking methods wrap the text in a ToastConfig, and
 * all of them end in showCustom, which builds and shows the toast on the main thread with the app
 * context. When the config carries its own view, that view is put in.
 */
package app.lg.sdk.core.ui.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.ss.union.gamecommon.util.ResourceUtil;

import sdkcore.common.base.core.env.AppContextHolder;
import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

/**
 * Shows the SDK's toasts on the main thread with the app context.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    /** A toast with its own view; the text is kept for toasts that need one. */
    public static class ToastConfig {
        View view;
        String text;

        public void setView(View view) {
            this.view = view;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(String text) {
        showCustom(textConfig(text));
    }

    public void showText(String text) {
        show(text);
    }

    public void showResource(String stringName) {
        show(ResourceUtil.getInstance().getString(stringName));
    }

    /**
     * Posted rather than run here because callers may be on worker threads, and a toast must be
     * built on a thread with a looper. The config is read only when the task runs, so changes made
     * to it before then are seen.
     */
    public void showCustom(final ToastConfig config) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                Toast toast = Toast.makeText(context, config.text, Toast.LENGTH_SHORT);
                if (config.view != null) {
                    toast.setView(config.view);
                }
                toast.show();
            }
        });
    }

    private static ToastConfig textConfig(String text) {
        ToastConfig config = new ToastConfig();
        config.setText(text);
        return config;
    }
}
