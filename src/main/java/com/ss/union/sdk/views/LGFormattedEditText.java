/*
 * Regroups the text after every edit. The watcher strips the spaces, rebuilds the groups from
 * formatStyle and writes the result back, guarded so that its own write does not recurse.
 * setFormatStyle reformats the current text, and getRealText strips the spaces again for callers.
 */
package com.ss.union.sdk.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input that groups what is typed with spaces by a style of group sizes ("344" = 3, 4, 4
 * characters); getRealText / getPhone give the text without the spaces.
 */
public class LGFormattedEditText extends EditText {
    private String formatStyle = "344";
    /**
     * True while the watcher writes its own result, so the afterTextChanged caused by that write
     * returns at once.
     */
    private boolean formatting;

    public LGFormattedEditText(Context context) {
        this(context, null);
    }

    public LGFormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = format(s.toString().replace(" ", ""));
                // Writing only when the text differs leaves an already grouped text untouched.
                if (!formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    public void setFormatStyle(String pattern) {
        this.formatStyle = pattern == null ? "" : pattern;
        setText(getRealText());
    }

    private String format(String raw) {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < formatStyle.length() && pos < raw.length(); i++) {
            // Each style character is a digit giving one group size; a size of zero or less adds
            // no group.
            int size = formatStyle.charAt(i) - '0';
            if (size <= 0) {
                continue;
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(raw, pos, Math.min(raw.length(), pos + size));
            pos += size;
        }
        // Characters past the last group are added with no space: with "344", "138123456789" gives
        // "138 1234 56789". An empty style gives the raw text.
        if (pos < raw.length()) {
            out.append(raw.substring(pos));
        }
        return out.toString();
    }

    /** The text without the grouping spaces (null when empty). */
    public String getRealText() {
        String text = getText() == null ? "" : getText().toString().replace(" ", "");
        return text.isEmpty() ? null : text;
    }

    public String getPhone() {
        return getRealText();
    }
}
