/*
 * Shows one feedback thread and lets the user rate it or add to it. The thread id comes from the
 * fragment arguments, and feedbackService fetches the thread. loadDetail puts the result into a
 * single reused list adapter, jumps to the first unread reply, and sets the helpful/unhelpful
 * buttons from the server's stored choice. Thumb clicks are throttled, update the buttons at once
 * and then notify the server. The leave-a-message action opens a bottom sheet and hands it
 * refreshRunnable, which reloads the thread and scrolls to its end. loadDetail relies on the views
 * found in initView and the repository created in initListener.
 */
package com.ss.union.sdk.feedback.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.gamecommon.listener.ClickListenerWrapper;
import com.ss.union.gamecommon.util.NetUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.callback.RequestCallback;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.debug.LightGameLogger;
import com.ss.union.sdk.feedback.bean.FeedbackDetail;
import com.ss.union.sdk.feedback.bean.FeedbackReply;
import com.ss.union.sdk.feedback.view.FeedbackHeaderView;
import com.ss.union.sdk.feedback.view.NoNetWorkCard;

import app.feedback.adapter.FeedbackDetailAdapter;
import app.feedback.presenter.FeedbackRepository;
import app.lg.sdk.core.ui.toast.ToastHelper;

import java.util.List;

public class LGUserFeedbackDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to -1 when the arguments lack "key_feedback_id"; if there are no arguments at all it
     * keeps the default 0.
     */
    private long feedbackId;
    private LinearLayout mainContainer;
    private FeedbackHeaderView headerView;
    private ListView detailListView;
    private LinearLayout thumbUpLayout;
    private ImageView thumbUpImage;
    private LinearLayout thumbDownLayout;
    private ImageView thumbDownImage;
    private TextView leaveMessageView;
    private LinearLayout toolsLayout;
    private NoNetWorkCard noNetworkCard;
    private FeedbackRepository feedbackService;
    private FeedbackDetailAdapter adapter;
    /**
     * Handed to the bottom sheet opened from the leave-a-message view; it reloads with
     * scrollToBottom true so the newest entry at the end of the list is shown.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadDetail(true);
        }
    };
    private View rootView;
    /**
     * Shared by both thumb buttons, so a thumb-up followed by a thumb-down within two seconds is
     * rejected too.
     */
    private long lastClickTime = 0;

    // Allows at most one thumb action every two seconds.
    private boolean allowThumbClick() {
        // lastClickTime is only updated on an accepted click, so the window counts from the last
        // accepted click. Starting from 0, the first click always passes; a second click 1500 ms
        // later is rejected.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    private void submitThumbUp() {
        // The throttle runs before this check, so a click that fails for lack of network still
        // starts the two-second window.
        if (!NetUtil.isNetworkAvailable(getContext())) {
            ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("error_no_network"));
            return;
        }
        // The selection and thanks toast are shown before the request. The markHelpful callback
        // ignores the result, so the shown choice is not reverted whatever the server answers.
        selectThumbUp();
        ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_feedback_thanks"));
        sendThumbFeedback(true);
    }

    private void submitThumbDown() {
        if (!NetUtil.isNetworkAvailable(getContext())) {
            ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("error_no_network"));
            return;
        }
        selectThumbDown();
        ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_feedback_thanks"));
        sendThumbFeedback(false);
    }

    /**
     * Disables the chosen button so the same choice cannot be sent twice, and leaves the other one
     * enabled so the user can switch.
     */
    private void selectThumbUp() {
        thumbUpImage.setImageResource(ResourceUtil.getInstance().getDrawableId("lg_thumb_up_light"));
        thumbDownImage.setImageResource(ResourceUtil.getInstance().getDrawableId("lg_thumb_down_gray"));
        thumbUpLayout.setEnabled(false);
        thumbDownLayout.setEnabled(true);
    }

    private void selectThumbDown() {
        thumbDownImage.setImageResource(ResourceUtil.getInstance().getDrawableId("lg_thumb_down_light"));
        thumbUpImage.setImageResource(ResourceUtil.getInstance().getDrawableId("lg_thumb_up_gray"));
        thumbUpLayout.setEnabled(true);
        thumbDownLayout.setEnabled(false);
    }

    /**
     * Used when the server reports no recorded choice: both buttons are gray and clickable.
     */
    private void resetThumbs() {
        thumbUpImage.setImageResource(ResourceUtil.getInstance().getDrawableId("lg_thumb_up_gray"));
        thumbDownImage.setImageResource(ResourceUtil.getInstance().getDrawableId("lg_thumb_down_gray"));
        thumbUpLayout.setEnabled(true);
        thumbDownLayout.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the stored layouts; all three views are
        // registered with this fragment through ClickListenerWrapper in initData.
        if (v == thumbUpLayout) {
            if (allowThumbClick()) {
                submitThumbUp();
            } else {
                ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_common_operating_frequency"));
            }
        } else if (v == thumbDownLayout) {
            if (allowThumbClick()) {
                submitThumbDown();
            } else {
                ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_common_operating_frequency"));
            }
        } else if (v == leaveMessageView) {
            Bundle bundle = new Bundle();
            // Uses the same key that initListener reads, so the bottom sheet receives the thread
            // id under the name this fragment expects.
            bundle.putLong("key_feedback_id", feedbackId);
            OperationDispatch.showBottomSheet(getActivity(), bundle, refreshRunnable);
        }
    }

    @Override
    protected void initView() {
        rootView = findViewByName("lg_feedback_detail_root_view");
        headerView = findViewByName("lg_feedback_header_view");
        detailListView = findViewByName("user_feedback_detail_list_view");
        thumbUpLayout = findViewByName("user_feedback_detail_thumb_up_layout");
        thumbUpImage = findViewByName("user_feedback_detail_thumb_up_image");
        thumbDownLayout = findViewByName("user_feedback_detail_thumb_down_layout");
        thumbDownImage = findViewByName("user_feedback_detail_thumb_down_image");
        leaveMessageView = findViewByName("user_feedback_detail_leave_a_message");
        noNetworkCard = findViewByName("lg_feedback_card_no_network");
        mainContainer = findViewByName("lg_feedback_detail_main_container");
        toolsLayout = findViewByName("lg_feedback_detail_tools_layout");
        // Pairs with hasStatusBarPadding returning true and getStatusBarColor below.
        applyStatusBarPadding(rootView);
    }

    @Override
    protected void initListener() {
        if (getArguments() != null) {
            feedbackId = getArguments().getLong("key_feedback_id", -1L);
        }
        // Must exist before any loadDetail or sendThumbFeedback call, because both use it without
        // a null check.
        feedbackService = new FeedbackRepository();
    }

    @Override
    protected void initData() {
        headerView.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the previous screen through goBack, while close dismisses the
                // whole dialog.
                goBack();
            }
        });
        headerView.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        thumbUpLayout.setOnClickListener(new ClickListenerWrapper(this));
        thumbDownLayout.setOnClickListener(new ClickListenerWrapper(this));
        leaveMessageView.setOnClickListener(new ClickListenerWrapper(this));
        noNetworkCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry after an offline state reloads without forcing a scroll to the bottom,
                // the same as the first load.
                loadDetail(false);
            }
        });
    }

    @Override
    protected void initContent() {
        loadDetail(false);
    }

    /**
     * The bundle should carry "key_feedback_id" as a long; otherwise feedbackId falls back as
     * described on its field.
     */
    public static LGUserFeedbackDetailFragment newInstance(Bundle bundle) {
        LGUserFeedbackDetailFragment fragment = new LGUserFeedbackDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_user_feedback_detail");
    }

    private void loadDetail(final boolean scrollToBottom) {
        // When offline, no request is made: the main content is hidden and the retry card is shown
        // instead.
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            noNetworkCard.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
            return;
        }
        noNetworkCard.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        // Each showLoading is matched by a hideLoading in both the success and error callbacks.
        showLoading();
        feedbackService.fetchThread(feedbackId, new RequestCallback<FeedbackDetail>() {
            @Override
            public void onSuccess(FeedbackDetail feedbackDetail) {
                // Content is bound first, and bindThumbState then makes the tools row visible
                // again if an earlier error had hidden it.
                updateContent(scrollToBottom, feedbackDetail);
                bindThumbState(feedbackDetail);
                hideLoading();
            }

            @Override
            public void onError(int code, String error) {
                LightGameLogger.printError("Feedback", "code = " + code + "---" + "message = " + error);
                // After a failed load, the thumb and message tools are hidden, and any list
                // content from an earlier load stays on screen.
                toolsLayout.setVisibility(View.GONE);
                ToastHelper.getInstance().show(error);
                hideLoading();
            }
        });
    }

    private void bindThumbState(FeedbackDetail feedbackDetail) {
        toolsLayout.setVisibility(View.VISIBLE);
        // isHelpful 1 means thumb-up and 2 means thumb-down; any other value, such as 0, resets
        // both buttons.
        switch (feedbackDetail.isHelpful) {
            case 1:
                selectThumbUp();
                break;
            case 2:
                selectThumbDown();
                break;
            default:
                resetThumbs();
                break;
        }
    }

    private void updateContent(boolean scrollToBottom, FeedbackDetail feedbackDetail) {
        updateAdapter(feedbackDetail);
        scrollToUnreadReply(adapter, feedbackDetail);
        // This runs after scrollToUnreadReply, so a refresh that asks for the bottom overrides the
        // jump to a highlighted reply.
        if (scrollToBottom) {
            detailListView.setSelection(adapter.getCount() - 1);
        }
    }

    private void updateAdapter(FeedbackDetail feedbackDetail) {
        // The adapter is created on the first successful load only; later loads pass the new data
        // to the same adapter, so scrollToUnreadReply and the bottom scroll always have an adapter
        // to use.
        if (adapter == null) {
            adapter = new FeedbackDetailAdapter(feedbackDetail);
            detailListView.setAdapter(adapter);
        } else {
            adapter.setFeedback(feedbackDetail);
        }
    }

    private void sendThumbFeedback(boolean isHelpful) {
        // Both callbacks do nothing, so a failed rating leaves no trace in the UI.
        feedbackService.markHelpful(feedbackId, isHelpful, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    // Scrolls to the first highlighted reply and clears the highlight two seconds later.
    private void scrollToUnreadReply(final FeedbackDetailAdapter adapter, FeedbackDetail feedbackDetail) {
        // List rows are one past the reply index, so 0 means "none found". For posts [read, read,
        // unread], the loop stops at i = 2 and position becomes 3.
        int position = 0;
        List<FeedbackReply> posts = feedbackDetail.posts;
        if (posts != null) {
            for (int i = 0; i < feedbackDetail.posts.size(); i++) {
                FeedbackReply post = feedbackDetail.posts.get(i);
                if (post.hasNotRead) {
                    position = i + 1;
                    break;
                }
            }
        }
        // With no unread reply there is no scroll and no delayed highlight clearing.
        if (position == 0) {
            return;
        }
        detailListView.setSelection(position);
        // The clearing is posted on the list view, so it runs on the UI thread 2000 ms after the
        // jump.
        detailListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.clearHighlights();
            }
        }, 2000);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    protected boolean hasStatusBarPadding() {
        return true;
    }

    @Override
    protected String getStatusBarColor() {
        // Paints the status bar white to match the padded top area.
        return "#FFFFFF";
    }
}
