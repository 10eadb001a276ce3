/*
 * Confirmation screen shown after feedback is sent, with a header and a button that both open the
 * record list. Whether the header's record entry shows a red dot comes from the newInstance
 * argument, read back in onCreate. Opening the list clears the dot and pushes
 * LGFeedbackRecordFragment.
 */
package com.ss.union.sdk.feedback.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.feedback.view.FeedbackHeaderView;

public class LGFeedbackSubmitSuccessFragment extends BaseFragment {

    private FeedbackHeaderView header;

    private View container;
    private View recordButton = null;
    private boolean showRedDot = false;

    /**
     * Stores the flag in the arguments so it is read back in onCreate from the arguments.
     */
    public static LGFeedbackSubmitSuccessFragment newInstance(boolean showRedDot) {
        LGFeedbackSubmitSuccessFragment fragment = new LGFeedbackSubmitSuccessFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_red_dot_status", showRedDot);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false when the fragment is created without these arguments.
            showRedDot = args.getBoolean("key_red_dot_status", false);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayout("lg_feedback_fragment_submit_success");
    }

    @Override
    protected void initView() {
        container = findViewByName("lg_submit_success_container");
        recordButton = findViewByName("lg_view_record");
        header = findViewByName("lg_submit_header");
        // Uses the value read in onCreate; the header shows the record entry with or without the
        // dot.
        header.showRecord(showRedDot);
        applyStatusBarPadding(container);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initContent() {


    }

    @Override
    protected void initData() {
        header.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        header.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The header's record link and the page button both lead to openRecordList, so they behave
        // the same.
        header.listenJumpFeedbackRecord(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecordList();
            }
        });


        recordButton.setOnClickListener(wrapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecordList();
            }
        }));
    }

    private void openRecordList() {
        // The dot is cleared before the push, so it is already hidden when the user comes back.
        header.showRecordRedDot(false);
        BaseFragment target = LGFeedbackRecordFragment
                .newInstance();
        pushFragment(target);
    }

    @Override
    public void handleMsg(Message msg) {

    }


    @Override
    protected boolean hasStatusBarPadding() {
        return true;
    }

    @Override
    protected boolean shouldFitStatusBar() {
        return true;
    }

    @Override
    protected String getStatusBarColor() {
        // A white status bar, matching the other feedback screens that fit the status bar.
        return "#ffffff";
    }
}
