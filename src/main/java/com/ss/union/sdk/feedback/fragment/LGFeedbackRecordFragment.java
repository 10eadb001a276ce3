/*
 * Shows the user's past feedback submissions as a list. It reports a show event in onCreate,
 * builds an empty adapter in initView, creates the repository in initListener, and loads records
 * in initContent. The result picks one of three views: the list, the empty view or the no-network
 * card, each shown with the other two hidden. Tapping a row opens LGUserFeedbackDetailFragment
 * with that record's id. The retry button on the no-network card calls initContent again.
 */
package com.ss.union.sdk.feedback.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.TimeUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.Logger;
import com.ss.union.login.sdk.callback.ResultCallback;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.feedback.bean.FeedbackRecord;
import com.ss.union.sdk.feedback.view.FeedbackHeaderView;
import com.ss.union.sdk.feedback.view.NoNetWorkCard;

import app.feedback.presenter.FeedbackRepository;
import app.feedback.callback.FeedbackListCallback;
import app.lg.sdk.core.report.EventReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LGFeedbackRecordFragment extends BaseFragment {
    private ViewGroup container;
    private ListView listView;
    private RecordAdapter adapter;
    private ViewGroup emptyView;
    private FeedbackHeaderView header;

    private NoNetWorkCard noNetworkCard;


    /**
     * Typed as FeedbackListCallback but assigned a FeedbackRepository, and only loadFeedbackList
     * is called on it.
     */
    private FeedbackListCallback repository;


    public static LGFeedbackRecordFragment newInstance() {
        return new LGFeedbackRecordFragment();
    }

    private void showNetworkError() {
        hideLoading();
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noNetworkCard.setVisibility(View.VISIBLE);
        // Each error replaces the retry listener, and a retry reloads from scratch with loading
        // shown again.
        noNetworkCard.listenRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initContent();
            }
        });
    }

    private void showEmptyState() {
        hideLoading();
        listView.setVisibility(View.GONE);
        noNetworkCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayout("lg_feedback_fragment_record");
    }

    @Override
    protected void initView() {
        container = findViewByName("lg_feedback_record_container");
        header = findViewByName("lg_feedback_record_header");
        listView = findViewByName("lg_feedback_record_list");
        emptyView = findViewByName("lg_feedback_record_empty");
        noNetworkCard = findViewByName("lg_feedback_card_no_network");
        adapter = new RecordAdapter(new ArrayList<>());
        listView.setAdapter(adapter);
        applyStatusBarPadding(container);
    }

    @Override
    protected void initListener() {
        repository = new FeedbackRepository();
    }

    @Override
    protected void initContent() {
        showLoading();
        // The success payload is cast to a list of FeedbackRecord, and a null or empty list leads
        // to the empty state rather than an error.
        repository.loadFeedbackList(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                onRecordsLoaded((List<FeedbackRecord>) o);
            }

            @Override
            public void onError(int code, String message) {
                // Logged with the error code and message, then treated as a network problem
                // whatever the code is.
                Logger.log("Feedback", "拉取反馈记录失败: " + code + ",message=" + message);
                showNetworkError();

            }

            public void onRecordsLoaded(List<FeedbackRecord> response) {
                if (response == null || response.isEmpty()) {
                    showEmptyState();
                } else {
                    showRecords(response);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported once each time the fragment is created, whether or not loading later succeeds.
        Map<String, String> param = new HashMap<>();
        param.put("feedback_show", "feedback_record_show");
        EventReporter.report(param);

    }

    @Override
    protected void initData() {
        header.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        header.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses the whole dialog, while back only returns to the previous
                // fragment.
                dismissDialog();
            }
        });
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
        return "#ffffff";
    }

    /**
     * Does nothing before initView has created the adapter.
     */
    public void setRecords(List<FeedbackRecord> records) {
        if (adapter != null) {
            adapter.setRecords(records);
        }
    }

    private void showRecords(List<FeedbackRecord> records) {
        hideLoading();
        noNetworkCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // The scroll bar is turned off each time records are shown.
        listView.setVerticalScrollBarEnabled(false);
        setRecords(records);
    }


    class RecordAdapter extends BaseAdapter {
        /**
         * The initial empty list is replaced at once by the list given to the constructor.
         */
        private List<FeedbackRecord> records = new ArrayList<>();


        public RecordAdapter(List<FeedbackRecord> records) {
            this.records = records;

        }


        public void setRecords(List<FeedbackRecord> records) {
            // Keeps the caller's list reference rather than a copy, so later changes to that list
            // appear after the next notify.
            this.records = records;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedbackRecord record = records.get(position);
            RecordItemHolder holder;
            // A new row is inflated only when no recycled view is given. The holder is stored as
            // the view's tag so recycled rows skip the id lookups.
            if (convertView == null) {
                int layoutId = ResourceUtil.getInstance().getLayout("lg_feedback_record_item");
                convertView = LayoutInflater.from(getContext())
                        .inflate(layoutId, parent, false);
                holder = new RecordItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordItemHolder) convertView.getTag();
            }
            holder.bind(record);
            return convertView;
        }
    }

    class RecordItemHolder {
        private View itemView;
        private TextView titleText;
        private TextView timeText;
        private TextView newReplyText;

        public RecordItemHolder(View itemView) {
            this.itemView = itemView;
            this.titleText = itemView.findViewById(
                    ResourceUtil.getInstance().getIdentifier("id", "lg_feedback_record_title"));
            this.timeText = itemView.findViewById(
                    ResourceUtil.getInstance().getIdentifier("id", "lg_feedback_record_time"));
            this.newReplyText = itemView.findViewById(
                    ResourceUtil.getInstance().getIdentifier("id", "lg_feedback_record_new_reply"));
        }

        public void bind(FeedbackRecord record) {
            try {
                // createdAt is converted through TimeUtil before formatting, for example into a
                // text such as 2024-01-31 09:05:00.
                long time = TimeUtil.toMillis(record.createdAt);
                String formatted = TimeUtil.format(new Date(time), "yyyy-MM-dd HH:mm:ss");
                timeText.setText(formatted);
                if (record.hasNewReply) {
                    newReplyText.setVisibility(View.VISIBLE);
                } else {
                    newReplyText.setVisibility(View.GONE);
                }
                // The row title shows the feedback content, not its type name.
                titleText.setText(record.content);
                itemView.setOnClickListener(wrapClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The badge is hidden only in this row's view; the record's hasNewReply is
                        // not changed, so a rebind shows it again.
                        newReplyText.setVisibility(View.GONE);
                        Bundle args = new Bundle();
                        // Passes the record id, which is -1 when the JSON had none, under the key
                        // the leave-message screen also reads.
                        args.putLong("key_feedback_id", record.id);
                        BaseFragment target = LGUserFeedbackDetailFragment
                                .newInstance(args);
                        pushFragment(target);
                    }
                }));
            } catch (Exception e) {
                // Any failure while binding is printed and the row keeps whatever it showed
                // before.
                e.printStackTrace();
            }
        }
    }


}
