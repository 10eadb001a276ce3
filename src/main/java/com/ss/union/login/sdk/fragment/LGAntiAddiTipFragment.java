/*
 * Builds an anti-addiction notice from the shared common dialog layout and hands its code back to
 * the hosting activity. newInstance stores the code in the arguments, and onCreateView reads it
 * back. It then hides the dialog's back and close icons and one of its two buttons, picks the
 * message by appending the code to a string-resource name, and wires the remaining button to
 * finish the activity with RESULT_OK and the code under error_code.
 */
package com.ss.union.login.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ResourceUtil;

/**
 * The anti-addiction windows MobileActivity shows for the codes 201-206: 201/202 the night rule
 * (real-named / not), 203/204 today's time used up (holiday / workday), 205 guest creation refused,
 * 206 the guest limit. Its one button closes the window with the code as the result.
 */
public class LGAntiAddiTipFragment extends AbsMobileFragment {
    /**
     * Argument key under which newInstance stores the code and onCreateView reads it back.
     */
    private static final String KEY_CODE = "anti_addi_code";
    /**
     * Set only in onCreateView, so it stays 0 until the view is built.
     */
    private int code;

    public static LGAntiAddiTipFragment newInstance(int code) {
        LGAntiAddiTipFragment fragment = new LGAntiAddiTipFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the field, not the arguments, so it returns 0 before onCreateView has run.
     */
    public int getCode() {
        return code;
    }

    @Override
    public boolean shouldAllowBack() {
        // Declines back navigation for this page, leaving the button as the path that sets a
        // result and finishes.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to 0 when no arguments were set.
        code = getArguments() == null ? 0 : getArguments().getInt(KEY_CODE);
        // The message text is looked up by name: code 203 gives the string lg_anti_addi_203, and
        // code 0 gives lg_anti_addi_0.
        ResourceUtil res = ResourceUtil.getInstance();
        View view = inflater.inflate(res.getLayoutId("lg_fragment_sdk_common_dialog"), container, false);
        // These three views belong to the common dialog layout and are hidden here, so only the
        // enhance button remains.
        view.findViewById(res.getIdentifier("id", "lg_sdk_common_dialog_iv_back")).setVisibility(View.GONE);
        view.findViewById(res.getIdentifier("id", "lg_sdk_common_dialog_iv_close")).setVisibility(View.GONE);
        view.findViewById(res.getIdentifier("id", "lg_sdk_common_weakness_btn")).setVisibility(View.GONE);
        ((TextView) view.findViewById(res.getIdentifier("id", "lg_sdk_common_dialog_tv_title"))).setText(res.getString("lg_anti_addi_title"));
        ((TextView) view.findViewById(res.getIdentifier("id", "lg_sdk_common_dialog_tv_content"))).setText(res.getString("lg_anti_addi_" + code));
        TextView button = view.findViewById(res.getIdentifier("id", "lg_sdk_common_enhance_btn"));
        // The button's label is borrowed from the real-name adult dialog's string resource.
        button.setText(res.getString("lg_real_name_adult_dialog_btn"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment is already detached when the click lands, nothing happens and no
                // result is set.
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    // The result code is always RESULT_OK, so the caller tells the notices apart
                    // by this error_code extra.
                    intent.putExtra("error_code", code);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
        return view;
    }
}
