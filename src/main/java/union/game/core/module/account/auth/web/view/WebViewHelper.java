/*
 * Turns on DOM storage, the database API and cookie acceptance, including third-party cookies for
 * the given WebView, but only after setEnabled(true) and only for a helper built with a non-null
 * activity. Each create call returns a new helper, so the switch is per helper.
 */
package union.game.core.module.account.auth.web.view;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Applies the SDK's common settings to a WebView: DOM storage, and cookies kept for the page's
 * sign-in, when enabled.
 */
public class WebViewHelper {
    private final Activity activity;
    /**
     * Starts false, so attach does nothing until setEnabled(true) has been called.
     */
    private boolean enabled;

    private WebViewHelper(Activity activity) {
        this.activity = activity;
    }

    public static WebViewHelper create(Activity activity) {
        return new WebViewHelper(activity);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void attach(WebView webView) {
        if (!enabled || webView == null || activity == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.setAcceptThirdPartyCookies(webView, true);
    }
}
