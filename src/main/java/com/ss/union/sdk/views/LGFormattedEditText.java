package com.ss.union.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose shown text may carry format spaces; getRealText gives the text without them.
 */
public class LGFormattedEditText extends EditText {
    public LGFormattedEditText(Context context) {
        super(context);
    }

    public LGFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The typed text without the format spaces (null when empty). */
    public String getRealText() {
        String text = getText() == null ? "" : getText().toString().replace(" ", "");
        return text.isEmpty() ? null : text;
    }
}
