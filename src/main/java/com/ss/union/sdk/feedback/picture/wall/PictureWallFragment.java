package com.ss.union.sdk.feedback.picture.wall;

import android.os.Bundle;
import android.os.Message;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;

/**
 * Smallest version written by the dialog part so that FragmentFactory compiles; the feedback part
 * writes the page itself.
 */
public class PictureWallFragment extends BaseFragment {
    private PictureWallCallback callback;

    public static PictureWallFragment newInstance(Bundle args) {
        PictureWallFragment fragment = new PictureWallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PictureWallCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_picture_wall");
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
