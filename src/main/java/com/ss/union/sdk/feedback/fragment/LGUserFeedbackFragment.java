/*
 * Runs the feedback form page. initListener builds the message handler, the requester, the
 * repository and the question adapter; initData wires the header and the submit button;
 * initContent asks for the question types and the unread status. Replies from the requester come
 * back through handleMsg, told apart by the bean type in msg.obj, while the repository answers
 * through ResultCallback. submit checks the form, shows the loading state, then either sends the
 * form directly or first compresses and uploads the photos. The loading state is hidden by
 * handleMsg or by a failure path, and the unread flag set from the status travels on to the
 * success page.
 */
package com.ss.union.sdk.feedback.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.ss.union.gamecommon.util.MessageHandler;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;
import com.ss.union.login.sdk.callback.ResultCallback;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.common.network.BaseRequest;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackInfo;
import com.ss.union.sdk.feedback.bean.FeedbackStringList;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;
import com.ss.union.sdk.feedback.picture.select.PictureUtils;
import com.ss.union.sdk.feedback.view.AddPhotoCard;
import com.ss.union.sdk.feedback.view.FeedbackHeaderView;

import app.feedback.adapter.QuestionAdapter;
import app.feedback.presenter.FeedbackRepository;
import app.feedback.presenter.FeedbackRequester;
import app.lg.sdk.core.ui.toast.ToastHelper;

import java.io.File;
import java.util.List;

/**
 * The feedback page (flow 5): the question types from the server, the text (at least 3
 * characters), an optional phone number and photos. Submit uploads the photos, sends the form and
 * shows the success page. The header opens the record list, with a red dot for unread replies.
 */
public class LGUserFeedbackFragment extends BaseFragment {
    /**
     * Used by showQuestions to count rows for the grid's height, so it has to agree with the
     * grid's column count.
     */
    static final int COLUMNS = 3;
    private LGUserFeedbackCallback callback;
    private View rootView;
    private FeedbackHeaderView header;
    private GridView questionGrid;
    private EditText contentEdit;
    private EditText phoneEdit;
    private AddPhotoCard addPhotoCard;
    private View submitButton;
    private QuestionAdapter adapter;
    private FeedbackRequester requester;
    private FeedbackRepository repository;
    private MessageHandler handler;
    /**
     * True while the status reports unread replies and the record list has not been opened since;
     * it is passed on to the success page.
     */
    private boolean hasUnreadReply;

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
        rootView = findViewByName("lg_user_feedback_root");
        header = findViewByName("lg_user_feedback_header");
        questionGrid = findViewByName("lg_user_feedback_question_grid");
        contentEdit = findViewByName("lg_user_feedback_content");
        phoneEdit = findViewByName("lg_user_feedback_phone");
        addPhotoCard = findViewByName("lg_user_feedback_add_photo_card");
        submitButton = findViewByName("lg_user_feedback_submit");
        applyStatusBarPadding(rootView);
    }

    @Override
    protected void initListener() {
        // The handler, requester, repository and adapter made here are used by initContent and
        // submit, so this setup has to happen before them.
        handler = new MessageHandler(this);
        requester = new FeedbackRequester(getContext());
        repository = new FeedbackRepository();
        adapter = new QuestionAdapter(getContext());
        questionGrid.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Back and close both dismiss the whole dialog rather than popping a page.
        header.showRecord(false);
        header.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        header.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        header.listenJumpFeedbackRecord(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the records counts as reading them, so the dot and the flag are cleared
                // before the list is pushed.
                hasUnreadReply = false;
                header.showRecordRedDot(false);
                pushFragment(LGFeedbackRecordFragment.newInstance());
            }
        });
        submitButton.setOnClickListener(wrapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        }));
    }

    @Override
    protected void initContent() {
        // handleMsg recognizes this reply by its FeedbackStringList bean.
        requester.fetchQuestionTypes(handler, new FeedbackStringList());
        repository.fetchStatus(new ResultCallback<LGFeedbackStatus>() {
            @Override
            public void onSuccess(LGFeedbackStatus status) {
                hasUnreadReply = status.getUnreadReplyCount() > 0;
                header.showRecordRedDot(hasUnreadReply);
            }

            // A failed status fetch leaves the dot hidden and the flag false.
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void submit() {
        // The checks run in order and stop at the first failure: at least 3 characters after
        // trimming, then a selected question type, then a working network. For example, "  ok "
        // trims to "ok" and is refused.
        String content = contentEdit.getText().toString().trim();
        if (content.length() < 3) {
            ToastHelper.getInstance().showText(ResourceUtil.getInstance().getString("lg_feedback_min_input_num"));
            return;
        }
        String type = adapter.getSelectedItem();
        if (type == null) {
            ToastHelper.getInstance().showText(ResourceUtil.getInstance().getString("lg_feedback_select_type"));
            return;
        }
        if (!NetUtil.isNetworkAvailable(getContext())) {
            ToastHelper.getInstance().showText(ResourceUtil.getInstance().getString("error_no_network"));
            return;
        }
        final FeedbackInfo info = new FeedbackInfo();
        info.typeName = type;
        info.content = content;
        // The phone number is optional and is sent trimmed, possibly empty.
        info.mobilePhone = phoneEdit.getText().toString().trim();
        // Loading stays up until handleMsg gets the submit reply or a photo step fails.
        showLoading();
        if (!addPhotoCard.containsPicture()) {
            requester.submitFeedback(handler, info);
            return;
        }
        addPhotoCard.asyncWaitCompressResult(new AddPhotoCard.CompressCallback() {
            @Override
            public void onCompressSuccess(List<File> files) {
                repository.uploadImages(files.toArray(new File[0]), new ResultCallback<List<FeedbackImage>>() {
                    @Override
                    public void onSuccess(List<FeedbackImage> images) {
                        // The uploaded images' numbers are joined with commas before the form is
                        // sent; for example, two images numbered 11 and 12 give "11,12".
                        String[] imageNos = new String[images.size()];
                        for (int i = 0; i < images.size(); i++) {
                            imageNos[i] = images.get(i).imageNo;
                        }
                        info.images = TextUtils.join(",", imageNos);
                        requester.submitFeedback(handler, info);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An upload failure stops the submit; the form is not sent and the photos
                        // are kept.
                        hideLoading();
                        ToastHelper.getInstance().showText(ResourceUtil.getInstance().getString("lg_user_feedback_submit_picture_result_toast_failure"));
                    }
                });
            }

            @Override
            public void onCompressFailure(List<Throwable> errors) {
                // A compression failure stops the submit, and the photo card is reset.
                hideLoading();
                ToastHelper.getInstance().showText(ResourceUtil.getInstance().getString("lg_user_feedback_submit_picture_result_toast_failure"));
                addPhotoCard.reset();
            }
        });
    }

    /** The pictures taken and compressed for this page are not needed once it is gone. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PictureUtils.clearCache();
    }

    private void showQuestions(List<String> questions) {
        adapter.setQuestions(questions);
        // Rounds up to whole rows: 7 questions in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (questions.size() + COLUMNS - 1) / COLUMNS;
        int rowHeight = getContext().getResources().getDimensionPixelSize(ResourceUtil.getInstance().getResourceId("dimen", "lg_user_feedback_question_height"));
        ViewGroup.LayoutParams params = questionGrid.getLayoutParams();
        // The height covers every row plus the spacing between rows only. For example, 3 rows of
        // 40 px with 8 px spacing give 3 * 40 + 2 * 8 = 136 px, and no questions give 0.
        params.height = rows * rowHeight + Math.max(0, rows - 1) * questionGrid.getVerticalSpacing();
        questionGrid.setLayoutParams(params);
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.obj instanceof FeedbackStringList) {
            FeedbackStringList list = (FeedbackStringList) msg.obj;
            // A success with no items falls to the toast branch, which shows the bean's error
            // message or, when that is empty, the no-network text.
            if (msg.what == BaseRequest.MSG_OK && list.getItems() != null) {
                showQuestions(list.getItems());
            } else {
                ToastHelper.getInstance().showText(TextUtils.isEmpty(list.errorMsg)
                        ? ResourceUtil.getInstance().getString("error_no_network") : list.errorMsg);
            }
        } else if (msg.obj instanceof FeedbackInfo) {
            // Both outcomes of the submit end the loading state started in submit.
            hideLoading();
            if (msg.what == BaseRequest.MSG_OK) {
                // The success page is told whether unread replies are still waiting.
                pushFragment(LGFeedbackSubmitSuccessFragment.newInstance(hasUnreadReply));
            } else {
                FeedbackInfo info = (FeedbackInfo) msg.obj;
                ToastHelper.getInstance().showText(TextUtils.isEmpty(info.errorMsg)
                        ? ResourceUtil.getInstance().getString("lg_feedback_submit_failure") : info.errorMsg);
            }
        }
    }
}
