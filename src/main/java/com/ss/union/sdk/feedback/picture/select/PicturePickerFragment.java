/*
 * Shows a picker sheet with three choices: take a photo, pick from the album, or cancel. The
 * picture work itself is left to the PickerCallback given to setCallback; the take and album
 * buttons call it first and then close the dialog, while cancel and taps on the root view only
 * close it. Views are looked up by resource name through ResourceUtil, so those ids must exist in
 * the lg_picture_picker_fragment layout.
 */
package com.ss.union.sdk.feedback.picture.select;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;

public class PicturePickerFragment extends BaseFragment {

    private View rootView;
    private View albumButton;
    private View takeButton;
    private View cancelButton;
    private PickerCallback callback;

    public static PicturePickerFragment newInstance(Bundle args) {
        PicturePickerFragment fragment = new PicturePickerFragment();
        fragment.setArguments(args);
        return fragment;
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
    protected void initView() {

        rootView = findView(ResourceUtil.getInstance().getIdentifier("id", "lg_picture_picker_root"));
        albumButton = findView(ResourceUtil.getInstance().getIdentifier("id", "lg_picture_album"));
        takeButton = findView(ResourceUtil.getInstance().getIdentifier("id", "lg_picture_take"));
        cancelButton = findView(ResourceUtil.getInstance().getIdentifier("id", "lg_picture_cancel"));
    }

    /**
     * Uses the views found in initView, so that must run first. Without a callback the take and
     * album buttons only dismiss.
     */
    @Override
    protected void initData() {

        takeButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onTake();
            }
            dismissDialog();
        });

        albumButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAlbum();
            }
            dismissDialog();
        });

        cancelButton.setOnClickListener(v -> {
            dismissDialog();
        });

        // A tap on the root view dismisses, the same as cancel.
        rootView.setOnClickListener(v -> {
            dismissDialog();
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_picture_picker_fragment");
    }

    public PicturePickerFragment setCallback(PickerCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void handleMsg(Message message) {

    }
}
