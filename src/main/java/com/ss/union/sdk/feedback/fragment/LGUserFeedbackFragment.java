package com.ss.union.sdk.feedback.fragment;

import android.os.Bundle;
import android.os.Message;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;

/**
 * Smallest version written by the dialog part so that FragmentFactory compiles; the feedback part
 * writes the page itself.
 */
public class LGUserFeedbackFragment extends BaseFragment {
    private LGUserFeedbackCallback callback;

    public static LGUserFeedbackFragment newInstance(Bundle args) {
        LGUserFeedbackFragment fragment = new LGUserFeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(LGUserFeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_user_feedback");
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
