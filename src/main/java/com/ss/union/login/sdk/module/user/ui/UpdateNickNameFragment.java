package com.ss.union.login.sdk.module.user.ui;

import android.os.Bundle;
import android.os.Message;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.login.sdk.account.profile.callback.NickNameCallback;

/**
 * Smallest version written by the dialog part so that FragmentFactory compiles; the realname part
 * writes the page itself.
 */
public class UpdateNickNameFragment extends BaseFragment {
    public static final String KEY_PARAMS = "key_params";

    private NickNameCallback callback;

    public static UpdateNickNameFragment newInstance(Bundle args) {
        UpdateNickNameFragment fragment = new UpdateNickNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(NickNameCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_update_nick_name");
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
