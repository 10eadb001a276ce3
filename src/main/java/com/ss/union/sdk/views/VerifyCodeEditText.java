/*
 * Wraps a single numeric EditText inside a LinearLayout. setStyle caps its length at codeLength
 * and applies the text and cursor settings, and a text watcher calls the listener each time the
 * text reaches exactly codeLength characters. clearInput, setText and getText work on the same
 * inner field, so setText with a full code also fires the listener.
 */
package com.ss.union.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The SMS code input: one field of codeLength digits; when it is full the listener gets the code.
 */
public class VerifyCodeEditText extends LinearLayout {

    public interface OnTextFinishListener {
        void onTextFinish(String text);
    }

    /** The look of the input: colours, sizes and the code length. */
    public static class Style {
        boolean cursorVisible = true;
        boolean maskEnabled;
        int lineColor = Color.GRAY;
        /**
         * Applied in sp units.
         */
        int textSize = 24;
        int textColor = Color.BLACK;
        int boxColor = Color.LTGRAY;
        int focusedLineColor = Color.DKGRAY;
        int tipTextSize = 13;
        /**
         * Both the length cap and the completion check use this value, so with 4 the fourth digit
         * completes the code.
         */
        int codeLength = 4;
        int lineSpacing;
        int lineWidth = 2;
        int errorColor = Color.RED;

        public void setCursorVisible(boolean visible) {
            cursorVisible = visible;
        }

        public void setMaskEnabled(boolean enabled) {
            maskEnabled = enabled;
        }

        public void setLineColor(int color) {
            lineColor = color;
        }

        public void setTextSize(int size) {
            textSize = size;
        }

        public void setTextColor(int color) {
            textColor = color;
        }

        public void setBoxColor(int color) {
            boxColor = color;
        }

        public void setFocusedLineColor(int color) {
            focusedLineColor = color;
        }

        public void setTipTextSize(int size) {
            tipTextSize = size;
        }

        public void setCodeLength(int length) {
            codeLength = length;
        }

        public void setLineSpacing(int spacing) {
            lineSpacing = spacing;
        }

        public void setLineWidth(int width) {
            lineWidth = width;
        }

        public void setErrorColor(int color) {
            errorColor = color;
        }
    }

    private final EditText input;
    private Style style = new Style();
    private OnTextFinishListener listener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setGravity(Gravity.CENTER);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly codeLength characters. A code typed
                // before a listener is set is not delivered later, and clearing to empty does not
                // fire unless codeLength is 0.
                if (s.length() == style.codeLength && listener != null) {
                    listener.onTextFinish(s.toString());
                }
            }
        });
        // Applies the default Style once the watcher exists, so a new view already has the
        // four-character cap.
        setStyle(style);
    }

    public void setStyle(Style style) {
        // Style values are read only here: a later change to a field of the Style object takes
        // effect only when setStyle is called again.
        this.style = style;
        // The length filter trims longer input, so pasting six digits into a four-digit field
        // keeps four and then completes the code.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(style.codeLength)});
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
        input.setTextColor(style.textColor);
        input.setCursorVisible(style.cursorVisible);
        // Letter spacing is in ems, here one em between digits.
        input.setLetterSpacing(1f);
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        input.setText("");
    }

    public void requestInputFocus() {
        input.requestFocus();
    }

    /** The code typed so far. */
    public String getText() {
        return input.getText().toString();
    }

    /** Types the code (as the keyboard would). */
    public void setText(String code) {
        input.setText(code);
    }
}
