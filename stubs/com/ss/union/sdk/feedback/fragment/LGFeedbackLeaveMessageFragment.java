// Placeholder for the feedback part's page com.ss.union.sdk.feedback.fragment.LGFeedbackLeaveMessageFragment, whose own file
// (src/main/java/com/ss/union/sdk/feedback/fragment/LGFeedbackLeaveMessageFragment.java) is still excluded from the build. It only lets
// the dialog's FragmentFactory compile. DELETE this file when that file is brought into the build.
package com.ss.union.sdk.feedback.fragment;

import android.os.Bundle;
import android.os.Message;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;

public class LGFeedbackLeaveMessageFragment extends BaseFragment {
    public static LGFeedbackLeaveMessageFragment newInstance(Bundle args) {
        LGFeedbackLeaveMessageFragment fragment = new LGFeedbackLeaveMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSubmitListener(Runnable submitListener) {
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_feedback_leave_message");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initContent() {
    }

    @Override
    public void handleMsg(Message msg) {
    }
}
