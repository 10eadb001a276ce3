/*
 * Shows a support web page inside a WebView, with back, forward and exit controls, using the hook
 * methods of the SDK's BaseFragment. initView fills the view fields that the other hooks read, so
 * it must run before them. initListener configures the WebView, initData wires the buttons, and
 * initContent loads a URL built from the app id and the current access token. The two inner client
 * classes share the fragment's state: one refreshes the navigation icons as pages change, and the
 * other stores a pending upload callback, opens an image picker and gets its answer through
 * onActivityResult.
 */
package com.ss.union.sdk.customer_system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;

import union.game.core.module.account.auth.AccountManager;
import union.game.core.module.account.auth.web.view.WebViewHelper;

public class CustomerSystemFragment extends BaseFragment {
    private WebView webView;
    private View leftButton;
    private View rightButton;
    private View exitButton;
    private ImageView goBackButton;
    private ImageView goForwardButton;
    /**
     * Pending single-Uri upload callback from openFileChooser. It is set just before the picker
     * opens and cleared once it has been answered.
     */
    private ValueCallback<Uri> fileValueCallback;
    /**
     * Pending multi-Uri upload callback from onShowFileChooser, with the same set-then-clear
     * lifecycle as fileValueCallback.
     */
    private ValueCallback<Uri[]> filesValueCallback;

    @Override
    protected void initView() {
        // Views are found by resource name. Each later hook dereferences these fields.
        webView = findViewByName("customer_system_browser");
        leftButton = findViewByName("rv_browser_left");
        rightButton = findViewByName("rv_browser_right");
        exitButton = findViewByName("rv_browser_exit");
        goBackButton = findViewByName("lg_iv_browser_go_back");
        goForwardButton = findViewByName("lg_iv_browser_go_forward");
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_customer_system");
    }

    @Override
    protected void initListener() {
        // 设置webView
        setupWebView(webView);
    }

    @Override
    protected void initData() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and history checks make a tap do nothing when there is no earlier page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the base fragment's goBack, not the WebView's, so it leaves the page
                // instead of stepping back through web history.
                goBack();
            }
        });
    }

    public static CustomerSystemFragment newInstance(Bundle args) {
        CustomerSystemFragment fragment = new CustomerSystemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initContent() {
        String urlFormat = getUrlFormat();
        // The format has two %s slots, filled in order with the app id and then the access token.
        // For example, app id "42" and token "t" give "...aid=42&...access_token=t&...".
        String url = String.format(urlFormat, GameSdkManager.getInstance().getAppId(),
                AccountManager.getInstance().getAccessToken());
        webView.loadUrl(url);
    }


    @Override
    protected boolean interceptsBack() {
        // Returning true tells the base class that web history used up the back press. With no
        // history left, the base class decides.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.interceptsBack();
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        // The helper is attached before the settings below are changed.
        WebViewHelper browserHelper = WebViewHelper.create(getActivity());
        browserHelper.setEnabled(true);
        browserHelper.attach(webView);

        WebSettings settings = webView.getSettings();
        try {
            // Any exception is printed, and setup goes on without JavaScript.
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgent = webView.getSettings().getUserAgentString();
        // The marker is appended to the existing agent string, so the default part stays intact.
        webView.getSettings().setUserAgentString(userAgent + ";/android_ohayoo_sdk");
        webView.setWebViewClient(new CustomerWebViewClient());
        webView.setWebChromeClient(new CustomerWebChromeClient());

    }

    /**
     * The left and right buttons do the navigation, while these two icons only show whether each
     * direction is possible.
     */
    private void updateNavigationButtons() {
        if (webView == null) {
            return;
        }
        goForwardButton.setEnabled(webView.canGoForward());
        goBackButton.setEnabled(webView.canGoBack());
    }

    private class CustomerWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // This runs when a link navigation starts, before the new page enters history, so the
            // icons show the history as it stood just before this load. The super result lets the
            // WebView load the URL itself.
            updateNavigationButtons();
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is the older String overload. It behaves the same as the request-based one
            // above.
            updateNavigationButtons();
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    private class CustomerWebChromeClient extends WebChromeClient {

        // 上传文件相关代码
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            filesValueCallback = filePathCallback;
            launchFileChooser();
            return true;
        }

        /**
         * This is not an override. Older WebView versions call this method by name on the chrome
         * client.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileValueCallback = uploadMsg;
            launchFileChooser();
        }
    }

    /**
     * Opens the system picker, limited to images. The request code is matched in onActivityResult,
     * and any Throwable, for example when no app can handle the intent, is swallowed.
     */
    private void launchFileChooser() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1001);
        } catch (Throwable throwable) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // The single-Uri callback is checked first, so if both callbacks were set, only that
            // one is answered on this result.
            if (fileValueCallback != null) {
                handleFileResult(resultCode, data);
            } else if (filesValueCallback != null) {
                handleFilesResult(resultCode, data);
            }
        }
    }

    /**
     * Passes the picked Uri, or null on a cancel, missing data or missing Uri. Null tells the
     * WebView that no file was chosen.
     */
    private void handleFileResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    fileValueCallback.onReceiveValue(result);
                } else {
                    fileValueCallback.onReceiveValue(null);
                }
            } else {
                fileValueCallback.onReceiveValue(null);
            }
        } else {
            fileValueCallback.onReceiveValue(null);
        }
        // Clearing the field stops a later result from reusing a callback that has already been
        // answered.
        fileValueCallback = null;
    }

    /**
     * Gives the same outcomes as handleFileResult, but a picked Uri is wrapped in a one-element
     * array. Only getData is read.
     */
    private void handleFilesResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[1];
                    results[0] = result;
                    filesValueCallback.onReceiveValue(results);
                } else {
                    filesValueCallback.onReceiveValue(null);
                }
            } else {
                filesValueCallback.onReceiveValue(null);
            }
        } else {
            filesValueCallback.onReceiveValue(null);
        }
        filesValueCallback = null;
    }

    private String getUrlFormat() {
        // The two %s slots are filled by initContent with the app id and the access token. The
        // language parameter is fixed.
        return "https://support.example?aid=%s&sdk_language=zh-CN&access_token=%s&platform_type=ohayoo";
    }
}
