/*
 * Tests the record side of feedback. The tests cover listing the user's threads, opening one with
 * its support replies, leaving a message, the no-network card, unread counts from
 * FeedbackRepository, the support web page's address, the message length rule, thumb debouncing
 * and server time conversion. Threads and support replies are created by posting to the backend
 * over HTTP. The UI or repository is then driven, and results are checked both in views and in
 * backend().threads, keyed by the signed-in openId.
 */
package com.ss.union.sdk.feedback;

import static com.ss.union.sdk.feedback.FeedbackTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.TimeUtil;
import com.ss.union.login.sdk.callback.ResultCallback;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.customer_system.CustomerSystemFragment;
import com.ss.union.sdk.feedback.bean.FeedbackDetail;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;
import com.ss.union.sdk.feedback.fragment.LGFeedbackLeaveMessageFragment;
import com.ss.union.sdk.feedback.fragment.LGFeedbackRecordFragment;
import com.ss.union.sdk.feedback.fragment.LGUserFeedbackDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.feedback.adapter.FeedbackDetailAdapter;
import app.feedback.presenter.FeedbackRepository;
import sdkbackend.FeedbackRoutes;
import sdkbackend.SdkBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackThreadsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    @After
    public void tearDown() {
        SdkBackend.stop();
    }

    /** The record list, opened from the feedback page's header. */
    private MainDialog openRecordList() throws Exception {
        OperationDispatch.showUserFeedback(activity, null);
        MainDialog dialog = dialog(activity, 5);
        // The record list opens from the feedback page's header button inside the "MainDialog_5"
        // dialog.
        click(topPage(dialog), "lg_feedback_header_record");
        assertTrue(topPage(dialog) instanceof LGFeedbackRecordFragment);
        return dialog;
    }

    /** Opens the list's one row (checked first) and returns the thread page. */
    private BaseFragment openThread(java.util.function.Consumer<View> checkRow) throws Exception {
        MainDialog dialog = openRecordList();
        ListView list = view(topPage(dialog), "lg_feedback_record_list");
        // Waits until exactly one row has loaded, builds it fresh through getView, lets the caller
        // inspect it, then clicks it. After idling, the detail page must be on top.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        checkRow.accept(row);
        row.performClick();
        idle();
        assertTrue(topPage(dialog) instanceof LGUserFeedbackDetailFragment);
        return topPage(dialog);
    }

    private static String string(String name) {
        return ResourceUtil.getInstance().getString(name);
    }

    @Test
    public void threadShowsInListOpensWithRepliesAndTakesAMessage() throws Exception {
        long id = makeThread("game crashes on start");
        post("/sdk/feedback/support/reply", "open_id", openId, "thread_id", "" + id, "content", "please update");
        BaseFragment detail = openThread(row -> {
            assertEquals("game crashes on start", text(row, "lg_feedback_record_title"));
            // The thread has an unread support reply, so its row must show the new-reply marker.
            assertEquals(View.VISIBLE, row.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_feedback_record_new_reply")).getVisibility());
        });
        ListView replies = view(detail, "user_feedback_detail_list_view");
        // The adapter may still be unset when polling starts, hence the null check. The list must
        // reach two entries, with the support reply at index 1.
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
        View reply = replies.getAdapter().getView(1, null, replies);
        assertEquals("please update", text(reply, "lg_feedback_detail_answer_content"));

        // The thread object is fetched before the message is sent and read afterwards, so the
        // assertions rely on the backend adding posts to this same object.
        FeedbackRoutes.FeedbackThread thread = backend().threads.get(openId).get(0);
        click(detail, "user_feedback_detail_leave_a_message");
        // Leaving a message opens a separate dialog, flow 6. After it is sent, the detail list
        // grows from 2 to 3 entries.
        MainDialog sheet = dialog(activity, 6);
        BaseFragment message = topPage(sheet);
        assertTrue(message instanceof LGFeedbackLeaveMessageFragment);
        ((EditText) view(message, "lg_feedback_leave_message_et")).setText("thanks, it works");
        click(message, "lg_feedback_leave_message_submit_btn");
        waitFor(() -> replies.getAdapter().getCount() == 3);
        // The user's message lands at posts index 1 with authorType 2.
        assertEquals(2, thread.posts.get(1).authorType);
        assertEquals("thanks, it works", thread.posts.get(1).content);
        FeedbackDetailAdapter adapter = (FeedbackDetailAdapter) replies.getAdapter();
        // Setting a null feedback and clearing highlights must leave the adapter with no rows.
        adapter.setFeedback(null);
        adapter.clearHighlights();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void noNetworkShowsTheNoNetworkCard() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the record page show its no-network card, which may appear
        // only after polling.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainDialog dialog = openRecordList();
        View card = view(topPage(dialog), "lg_feedback_card_no_network");
        waitFor(() -> card.getVisibility() == View.VISIBLE);
    }

    @Test
    public void statusCountsUnreadRepliesUntilTheThreadIsRead() throws Exception {
        // Two threads, with two replies on the first. The status counts 1 unread thread and 2
        // unread replies, because the second thread has none.
        long id = makeThread("cannot pay");
        makeThread("other question");
        post("/sdk/feedback/support/reply", "open_id", openId, "thread_id", "" + id, "content", "first");
        post("/sdk/feedback/support/reply", "open_id", openId, "thread_id", "" + id, "content", "second");
        LGFeedbackStatus[] status = new LGFeedbackStatus[1];
        FeedbackRepository repository = new FeedbackRepository();
        ResultCallback<LGFeedbackStatus> callback = new ResultCallback<LGFeedbackStatus>() {
            public void onSuccess(LGFeedbackStatus s) { status[0] = s; }
            public void onError(int code, String message) { fail(message); }
        };
        repository.fetchStatus(callback);
        waitFor(() -> status[0] != null);
        assertEquals(1, status[0].getUnreadThreadCount());
        assertEquals(2, status[0].getUnreadReplyCount());

        FeedbackDetail[] detail = new FeedbackDetail[1];
        repository.fetchThread(id, new ResultCallback<FeedbackDetail>() {
            public void onSuccess(FeedbackDetail d) { detail[0] = d; }
            public void onError(int code, String message) { fail(message); }
        });
        waitFor(() -> detail[0] != null);
        // Fetching the thread returns its first post still marked unread; after that fetch, the
        // next status reports 0 unread replies.
        assertTrue(detail[0].posts.get(0).hasNotRead);
        // Clearing the slot makes waitFor wait for the second status reply instead of seeing the
        // first one again.
        status[0] = null;
        repository.fetchStatus(callback);
        waitFor(() -> status[0] != null);
        assertEquals(0, status[0].getUnreadReplyCount());
    }

    @Test
    public void supportPageOpensWithTheTokenInItsAddress() throws Exception {
        OperationDispatch.showCustomerSystem(activity);
        BaseFragment page = topPage(dialog(activity, 1));
        assertTrue(page instanceof CustomerSystemFragment);
        WebView web = view(page, "customer_system_browser");
        String url = shadowOf(web).getLastLoadedUrl();
        // The address must carry the app id given in start and the signed-in token. The URL is the
        // assertion message, so a failure shows it.
        assertTrue(url, url.contains("aid=10001") && url.contains("access_token=" + token));
    }

    /** The message must have 3 characters once trimmed; a shorter one is refused with the code's toast. */
    @Test
    public void leaveMessageNeedsThreeCharacters() throws Exception {
        long id = makeThread("question");
        Bundle args = new Bundle();
        // Opening the bottom sheet directly with key_feedback_id set targets the thread without
        // going through the list.
        args.putLong("key_feedback_id", id);
        boolean[] refreshed = new boolean[1];
        OperationDispatch.showBottomSheet(activity, args, () -> refreshed[0] = true);
        BaseFragment message = topPage(dialog(activity, 6));
        EditText input = view(message, "lg_feedback_leave_message_et");
        // "  ab  " trims to 2 characters, one short of the minimum of 3, so it is refused with the
        // toast.
        input.setText("  ab  ");
        click(message, "lg_feedback_leave_message_submit_btn");
        assertEquals(string("lg_feedback_min_input_num"), ShadowToast.getTextOfLatestToast());
        // Moving the looper clock 1 s before the second click keeps it clear of the first click's
        // timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        input.setText("abc");
        click(message, "lg_feedback_leave_message_submit_btn");
        waitFor(() -> refreshed[0]);
        // With no replies on the thread, the message becomes posts index 0.
        assertEquals("abc", backend().threads.get(openId).get(0).posts.get(0).content);
    }

    /** One thumb per 2 s (refused with a toast in between); the chosen thumb can't be sent again. */
    @Test
    public void thumbsAreDebouncedAndTheChosenOneIsDisabled() throws Exception {
        makeThread("question");
        BaseFragment detail = openThread(row -> { });
        View up = view(detail, "user_feedback_detail_thumb_up_layout");
        // Waits until the thumb-up control is enabled and its parent row is visible, which shows
        // the thread detail has loaded.
        waitFor(() -> up.isEnabled() && ((View) up.getParent()).getVisibility() == View.VISIBLE);
        FeedbackRoutes.FeedbackThread thread = backend().threads.get(openId).get(0);
        click(detail, "user_feedback_detail_thumb_up_layout");
        // Sending thumb up disables that button at once.
        assertFalse(up.isEnabled());
        // A thumb down within 2 s is refused with the frequency toast, and the backend keeps
        // isHelpful at 1.
        click(detail, "user_feedback_detail_thumb_down_layout");
        assertEquals(string("lg_common_operating_frequency"), ShadowToast.getTextOfLatestToast());
        waitFor(() -> thread.isHelpful == 1);
        Thread.sleep(2000); // the page measures the 2 s on the wall clock, the click wrapper on the looper clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(detail, "user_feedback_detail_thumb_down_layout");
        // After the wait, thumb down goes through: isHelpful becomes 2 and thumb up is enabled
        // again.
        waitFor(() -> thread.isHelpful == 2);
        assertTrue(up.isEnabled());
    }

    /** Server times: 10 digits are seconds, anything else is taken as milliseconds. */
    @Test
    public void tenDigitTimesAreSecondsOthersMilliseconds() {
        // 1700000000 has 10 digits, so it is multiplied by 1000. The 13-digit value is kept as is,
        // and 0 (one digit) stays 0.
        assertEquals(1700000000000L, TimeUtil.toMillis(1700000000L));
        assertEquals(1700000000123L, TimeUtil.toMillis(1700000000123L));
        assertEquals(0L, TimeUtil.toMillis(0L));
        FeedbackDetail detail = new FeedbackDetail();
        // parseJson applies the same rule to the thread's created_at (seconds) and to each post's
        // created_at (milliseconds here).
        detail.parseJson("{\"created_at\":1700000000,\"posts\":[{\"created_at\":1700000000456}]}");
        assertEquals(1700000000000L, detail.getCreatedAtMillis());
        assertEquals(1700000000456L, detail.posts.get(0).getCreatedAtMillis());
    }
}
