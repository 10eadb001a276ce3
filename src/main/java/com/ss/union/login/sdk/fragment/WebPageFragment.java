/*
 * Shows a URL in a WebView under a title bar. newInstance packs url and title into the arguments.
 * onCreateView sets the title (empty when absent), routes the back button to the activity's back
 * handling, and loads the URL only when one was given.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;

/**
 * A web page (user agreement, service terms, community) with its title and a back button.
 */
public class WebPageFragment extends AbsMobileFragment {

    public static WebPageFragment newInstance(String url, String title) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null when the fragment has no arguments or no url entry; the view then loads nothing.
     */
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getInstance().getLayoutId("lg_fragment_web_page"), container, false);
        TextView title = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_web_title"));
        title.setText(getArguments() == null ? "" : getArguments().getString("title", ""));
        view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_web_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Delegates to the activity's back handling rather than removing this fragment
                    // itself.
                    getActivity().onBackPressed();
                }
            }
        });
        WebView webView = view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_web_view"));
        // Setting a plain WebViewClient keeps link clicks loading inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // getUrl reads the arguments on each call, so the check and the load see the same value.
        if (getUrl() != null) {
            webView.loadUrl(getUrl());
        }
        return view;
    }
}
