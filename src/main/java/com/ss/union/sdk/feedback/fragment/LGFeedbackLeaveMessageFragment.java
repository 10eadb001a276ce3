/*
 * Screen for adding a follow-up message to an existing feedback, identified by the id passed in
 * the arguments. Submitting first checks the input and the network, then shows loading. With no
 * picture it posts the reply directly. With pictures, the AddPhotoCard compresses them,
 * FeedbackRepository.uploadImages uploads them, their image numbers are collected, and then the
 * reply is posted. Every failure on these paths goes to handleSubmitError or showUploadFailure to
 * hide loading. A successful reply runs the optional submitListener and leaves the screen.
 */
package com.ss.union.sdk.feedback.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.gamecommon.listener.ClickListenerWrapper;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.callback.ResultCallback;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.view.AddPhotoCard;
import com.ss.union.sdk.views.KeyboardUtils;

import app.feedback.presenter.FeedbackRepository;

import app.lg.sdk.core.report.EventReporter;
import app.lg.sdk.core.ui.toast.ToastHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGFeedbackLeaveMessageFragment extends BaseFragment implements View.OnClickListener {
    private View mRootView;
    private ImageView closeButton;
    private EditText mInputEditText;
    private TextView mCounterTextView;
    private TextView submitButton;
    /**
     * Stays 0 when no arguments or no key_feedback_id were given.
     */
    private long feedbackId;
    /**
     * Optional hook, run only after a successful reply and before goBack.
     */
    private Runnable submitListener;
    AddPhotoCard mAddPhotoCard;

    public static LGFeedbackLeaveMessageFragment newInstance(Bundle bundle) {
        LGFeedbackLeaveMessageFragment fragment = new LGFeedbackLeaveMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSubmitListener(Runnable submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayout("lg_fragment_feedback_leave_message");
    }

    @Override
    protected void initView() {
        mRootView = findViewByName("lg_feedback_leave_message_root_view");
        closeButton = findViewByName("lg_feedback_leave_message_iv_close");
        mInputEditText = findViewByName("lg_feedback_leave_message_et");
        mCounterTextView = findViewByName("lg_feedback_leave_message_text_num");
        submitButton = findViewByName("lg_feedback_leave_message_submit_btn");
        mAddPhotoCard = findViewByName("lg_feedback_leave_message_add_photo_card");
        // Padding is applied to the root view, which is also the target that hides the keyboard
        // when tapped.
        applyStatusBarPadding(mRootView);
    }

    @Override
    protected void initListener() {
        if (getArguments() != null) {
            // Read here instead of in initContent, which is empty, so the id is available before
            // any submit.
            feedbackId = getArguments().getLong("key_feedback_id", 0);
        }
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void initData() {
        // Uses the views found in initView, so those fields must already be assigned.
        mRootView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only the submit button goes through ClickListenerWrapper; close and root taps call this
        // fragment directly.
        submitButton.setOnClickListener(new ClickListenerWrapper(this));
        mInputEditText.setFocusable(true);
        mInputEditText.setFocusableInTouchMode(true);
        mInputEditText.requestFocus();
        // The keyboard opens 100 ms after focus is requested rather than at the same moment.
        mInputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(mInputEditText);
            }
        }, 100);
        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextCount(s.toString());
            }
        });
    }

    /**
     * Trimmed text is used both for the length check and for the posted reply.
     */
    private String getInputText() {
        return mInputEditText.getText().toString().trim();
    }

    /**
     * Returns true when the submit must be stopped, so callers return on true. For example "  ab "
     * trims to "ab", length 2, and shows the minimum-length toast.
     */
    private boolean validateInput() {
        if (getInputText().length() < 3) {
            ToastHelper.getInstance().showText(
                    ResourceUtil.getInstance().getString("lg_feedback_min_input_num")
            );
            return true;
        }

        // The network is checked only after the text passes, so short text shows the length toast
        // even when offline.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastHelper.getInstance().showText(ResourceUtil.getInstance().getString("error_no_network"));
            return true;
        }

        return false;
    }

    private void submitFeedback() {
        if (validateInput()) {
            return;
        }

        showLoading();
        // One repository instance is shared by the upload and the later reply, carried through
        // PhotoUploadCallback.
        FeedbackRepository feedbackRepository = new FeedbackRepository();
        if (!mAddPhotoCard.containsPicture()) {
            submitMessage(null, feedbackRepository);
            return;
        }

        // 压缩照片
        mAddPhotoCard.asyncWaitCompressResult(new PhotoUploadCallback(feedbackRepository));
        Map<String, String> params = new HashMap<>();
        params.put("feedback_click", "submit_message_click");
        EventReporter.report(params);
    }

    /**
     * imageNos is null on the no-picture path and holds the uploaded image numbers otherwise.
     */
    void submitMessage(String[] imageNos, FeedbackRepository feedbackRepository) {
        feedbackRepository.postReply(feedbackId, getInputText(), imageNos, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The payload is cast to Boolean, so any other type throws ClassCastException
                // here.
                onSubmitResult((Boolean) o);
            }

            @Override
            public void onError(int code, String message) {
                handleSubmitError(code);
            }

            public void onSubmitResult(Boolean success) {
                hideLoading();
                // A false result only hides loading; no toast is shown and the screen stays open
                // with the text kept.
                if (success) {
                    ToastHelper.getInstance().showText(ResourceUtil.getInstance().getString("lg_feedback_leave_message_success"));
                    Map<String, String> params = new HashMap<>();
                    params.put("feedback_click", "submit_message_click");
                    params.put("feedback_result", "message_success");
                    EventReporter.report(params);

                    if (submitListener != null) {
                        submitListener.run();
                    }

                    goBack();
                }
            }
        });
    }

    /**
     * Shared by the reply and the image upload, so the reported code can come from either request.
     */
    void handleSubmitError(int errorCode) {
        hideLoading();
        showSubmitResult(false);
        reportSubmitError(errorCode);
    }

    final void showUploadFailure() {
        try {
            // Any error while loading the drawable or string is swallowed, so a failed toast never
            // breaks the flow.
            showToast(
                    ResourceUtil.getInstance().getDrawable("lg_user_feedback_submit_result_failure"),
                    ResourceUtil.getInstance().getString("lg_user_feedback_submit_picture_result_toast_failure")
            );
        } catch (Throwable ignore) {

        }
    }

    /**
     * Inner class, so it can reach hideLoading, submitMessage and mAddPhotoCard of the fragment
     * that started the submit.
     */
    private class PhotoUploadCallback implements AddPhotoCard.CompressCallback {
        final FeedbackRepository repository;

        PhotoUploadCallback(FeedbackRepository repository) {
            this.repository = repository;
        }

        @Override
        public void onCompressSuccess(List<File> list) {
            // 执行上传操作
            repository.uploadImages(list.toArray(new File[0]), new UploadResultCallback());

        }

        @Override
        public void onCompressFailure(List<Throwable> exList) {
            hideLoading();
            showUploadFailure();
            // The card is reset after a failed compression, so the user must pick the pictures
            // again.
            mAddPhotoCard.reset();
        }

        class UploadResultCallback implements ResultCallback {

            @Override
            public void onSuccess(Object o) {
                // The upload result is cast to a list of FeedbackImage without a check.
                collectImageNos((List<FeedbackImage>) o);
            }

            @Override
            public void onError(int code, String message) {
                handleSubmitError(code);
            }

            public void collectImageNos(List<FeedbackImage> images) {
                // The array follows the upload result's order; for two uploaded images it has
                // length 2, with imageNos[0] from the first.
                String[] imageNos = new String[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    imageNos[i] = images.get(i).imageNo;
                }
                submitMessage(imageNos, repository);
            }
        }
    }


    private void reportSubmitError(int errorCode) {
        Map<String, String> params = new HashMap<>();
        params.put("feedback_click", "submit_message_click");
        params.put("feedback_result", "message_fail");
        // The numeric code is sent as a string, for example 500 becomes "500".
        params.put("feedback_error", errorCode + "");
        EventReporter.report(params);
    }

    private void showSubmitResult(boolean success) {
        try {
            int iconRes;
            String result;
            if (success) {
                iconRes = ResourceUtil.getInstance().getDrawable("lg_user_feedback_submit_result_success");
                result = ResourceUtil.getInstance().getString("lg_feedback_leave_message_success");
            } else {
                iconRes = ResourceUtil.getInstance().getDrawable("lg_user_feedback_submit_result_failure");
                result = ResourceUtil.getInstance().getString("lg_feedback_leave_message_failure");

            }
            // Success and failure differ only in the icon and text chosen above; this fragment
            // calls it only with false.
            showToast(iconRes, result);
        } catch (Throwable ignore) {

        }
    }

    @Override
    protected void goBack() {
        // The keyboard is hidden before the base navigation runs, so it does not stay open over
        // the previous screen.
        KeyboardUtils.hideKeyboard(getContext(), mInputEditText);
        super.goBack();
    }

    @SuppressLint("SetTextI18n")
    private void updateTextCount(String content) {
        // Counts the untrimmed text, so "hello " shows "6/50". The 50 is only displayed here, and
        // nothing in this method limits the input.
        mCounterTextView.setText(content.length() + "/50");
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            goBack();
        } else if (v == submitButton) {
            // submit
            submitFeedback();
        } else if (v == mRootView) {
            KeyboardUtils.hideKeyboard(getContext(), mInputEditText);
        }
    }

    private void showToast(int iconRes, String message) {
        try {
            // Returns silently when the fragment has no activity or it is finishing, since a toast
            // view cannot be inflated then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            View contentView = View.inflate(getActivity(), ResourceUtil.getInstance().getLayout("lg_user_feedback_submit_result_toast"), null);
            ImageView icon = contentView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_user_feedback_submit_result_toast_icon"));
            TextView text = contentView.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_user_feedback_submit_result_toast_content"));
            icon.setImageResource(iconRes);
            text.setText(message);
            ToastHelper toast = ToastHelper.getInstance();
            ToastHelper.ToastConfig params = new ToastHelper.ToastConfig();
            params.setView(contentView);
            // A fixed text is set next to the custom view; the custom view is what the user sees.
            params.setText("placeHolder");
            toast.showCustom(params);
        } catch (Throwable ignore) {

        }
    }

    @Override
    protected boolean hasStatusBarPadding() {
        return true;
    }

    @Override
    public void handleMsg(Message msg) {

    }


}
