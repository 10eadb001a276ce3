/*
 * Inflates the no-network layout into itself and exposes only the retry view's click, so the page
 * that uses the card decides what a retry does.
 */
package com.ss.union.sdk.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.gamecommon.util.ResourceUtil;

/**
 * The "no network" card of the feedback pages, with a retry button.
 */
public class NoNetWorkCard extends FrameLayout {
    private final View retryView;

    public NoNetWorkCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getInstance().getLayoutId("lg_feedback_no_network_card"), this, true);
        // Looked up by resource name through ResourceUtil.
        retryView = findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_feedback_no_network_retry"));
    }

    public void listenRetryClick(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }
}
