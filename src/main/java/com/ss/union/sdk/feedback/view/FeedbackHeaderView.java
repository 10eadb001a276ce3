/*
 * Inflates the header layout into itself and hands out click hooks for the back, close and record
 * views. The title comes from the android:text attribute set on this view where it is declared.
 * The record entry and its red dot change visibility only through showRecord and showRecordRedDot.
 */
package com.ss.union.sdk.feedback.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ResourceUtil;

/**
 * The feedback pages' title bar: back, the title (android:text in the layout), close, and an
 * optional entry to the record list with a red dot for unread replies.
 */
public class FeedbackHeaderView extends FrameLayout {
    private final View backView;
    private final View closeView;
    private final View recordView;
    private final View redDotView;

    public FeedbackHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getInstance().getLayoutId("lg_feedback_header_view"), this, true);
        backView = find("lg_feedback_header_back");
        closeView = find("lg_feedback_header_close");
        recordView = find("lg_feedback_header_record");
        redDotView = find("lg_feedback_header_red_dot");
        // Reads android:text from this view's own attributes; index 0 is that attribute, the only
        // one asked for, and the array is recycled once it has been read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) find("lg_feedback_header_title")).setText(array.getText(0));
        array.recycle();
    }

    private View find(String name) {
        // Views are looked up by resource name through ResourceUtil rather than by generated ids.
        return findViewById(ResourceUtil.getInstance().getIdentifier("id", name));
    }

    public void listenBack(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void listenClose(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void listenJumpFeedbackRecord(View.OnClickListener listener) {
        recordView.setOnClickListener(listener);
    }

    /** Shows the record entry, with the red dot or without. */
    public void showRecord(boolean showRedDot) {
        // Makes the entry visible and sets the dot in one call; the dot alone can later be toggled
        // by showRecordRedDot.
        recordView.setVisibility(VISIBLE);
        showRecordRedDot(showRedDot);
    }

    public void showRecordRedDot(boolean show) {
        redDotView.setVisibility(show ? VISIBLE : GONE);
    }
}
