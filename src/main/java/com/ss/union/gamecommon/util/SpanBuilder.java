/*
 * Wraps a SpannableStringBuilder: callers chain span setters on the text, and build returns the
 * builder itself rather than a copy.
 */
package com.ss.union.gamecommon.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Builds styled text; a range outside the text is skipped. */
public class SpanBuilder {
    private final SpannableStringBuilder builder;

    private SpanBuilder(String text) {
        builder = new SpannableStringBuilder(text);
    }

    public static SpanBuilder from(String text) {
        return new SpanBuilder(text);
    }

    public SpanBuilder setForegroundColor(int color, int start, int end) {
        return setSpan(new ForegroundColorSpan(color), start, end);
    }

    public SpanBuilder setSpan(Object span, int start, int end) {
        // The range is half-open. For "abc", (0,3) is applied, while (2,2) and (1,4) are dropped
        // without error.
        if (start >= 0 && end <= builder.length() && start < end) {
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public CharSequence build() {
        return builder;
    }
}
