/*
 * Backs a list that shows one feedback thread: row 0 holds the original feedback with its text,
 * creation time and images, and each later row holds one reply from feedback.posts.
 * getItemViewType sorts rows into these two kinds. getView then inflates or reuses the matching
 * layout with a view holder, and the bind methods fill it. The FeedbackDetail in feedback is
 * shared by every row. setFeedback and clearHighlights change it and call notifyDataSetChanged so
 * the list redraws.
 */
package app.feedback.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.gamecommon.util.TimeUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.feedback.bean.FeedbackDetail;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackReply;
import com.ss.union.sdk.feedback.view.FlowPhotoCard;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackDetailAdapter extends BaseAdapter {

  /**
   * A null value means an empty list; setFeedback replaces the whole object.
   */
  private FeedbackDetail feedback;

  public FeedbackDetailAdapter(FeedbackDetail feedback) {
    this.feedback = feedback;
  }

  public void setFeedback(FeedbackDetail feedback) {
    this.feedback = feedback;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // With no feedback there is no header row either, so the list shows nothing.
    if (feedback == null) {
      return 0;
    }
    // The count is the replies plus the header: 3 replies give 4 rows, and a null posts list gives
    // the header alone.
    if (feedback.posts != null) {
      return feedback.posts.size() + 1;
    } else {
      return 1;
    }
  }

  @Override
  public Object getItem(int position) {
    // Rows are not exposed as items; every position returns null.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (getItemViewType(position) == 0) {
      return contentView(convertView, parent);
    } else {
      return messageView(position, convertView, parent);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Only position 0 is the content header (type 0); every other position is a reply (type 1).
    if (position == 0) {
      return 0;
    }
    return 1;
  }

  @Override
  public int getViewTypeCount() {
    // Two types let the list recycle header views only for the header and reply views only for
    // replies, which the holder casts in contentView and messageView rely on.
    return 2;
  }

  /**
   * 清除所有回复的未读高亮显示
   */
  public void clearHighlights() {
    if (feedback != null && feedback.posts != null) {
      // The unread flag is cleared on the shared FeedbackReply objects themselves. The redraw that
      // follows then drops the tinted background set in bindMessage.
      for (FeedbackReply reply : feedback.posts) {
        reply.hasNotRead = false;
      }
      notifyDataSetChanged();
    }
  }

  private View contentView(View convertView, ViewGroup parent) {
    ContentHolder holder;
    // A new view stores its holder as the tag. A recycled view of the same type already carries
    // one, so the lookups by id run once per view.
    if (convertView == null) {
      convertView = inflateLayout(parent, "lg_user_feedback_detail_content_item");
      holder = new ContentHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ContentHolder) convertView.getTag();
    }
    bindContent(holder);
    return convertView;
  }

  private void bindContent(ContentHolder holder) {
    holder.contentText.setText(feedback.content);
    // The creation time in milliseconds is wrapped in a Date and printed with the date, hours,
    // minutes and seconds.
    holder.timeText.setText(TimeUtil.format(new Date(feedback.getCreatedAtMillis()), "yyyy-MM-dd HH:mm:ss"));
    bindImages(feedback.images, holder.imageContainer);
  }

  private View messageView(int position, View convertView, ViewGroup parent) {
    MessageHolder holder;
    if (convertView == null) {
      convertView = inflateLayout(parent, "lg_user_feedback_detail_message_item");
      holder = new MessageHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (MessageHolder) convertView.getTag();
    }
    // The index is shifted by one because position 0 is the header, so position 1 shows
    // posts.get(0).
    FeedbackReply reply = feedback.posts.get(position - 1);
    bindMessage(holder, reply);
    return convertView;
  }

  private void bindMessage(MessageHolder holder, FeedbackReply reply) {
    // Both cases set the background, since a recycled view may still carry the unread tint from an
    // earlier reply.
    holder.rootView.setBackgroundColor(Color.parseColor(reply.hasNotRead ? "#14FFCA00" : "#FFFFFF"));
    // An authorType of 2 picks the lg_feedback_avatar_myself drawable; any other value picks the
    // customer-service drawable.
    holder.avatarView.setImageResource(ResourceUtil.getInstance().getDrawableId(
        reply.getAuthorType() == 2 ? "lg_feedback_avatar_myself" : "lg_feedback_avatar_customer_service"
    ));
    holder.nameView.setText(reply.author);
    holder.timeView.setText(TimeUtil.format(new Date(reply.getCreatedAtMillis()), "yyyy-MM-dd HH:mm:ss"));
    holder.contentView.setText(reply.content);
    bindImages(reply.images, holder.imageContainer);
  }

  private void bindImages(List<FeedbackImage> images, FlowPhotoCard container) {
    // Null or empty lists hide the container. It is set to VISIBLE again below because a recycled
    // row may have been hidden before.
    if (images == null || images.size() == 0) {
      container.setVisibility(View.GONE);
      return;
    }
    container.setVisibility(View.VISIBLE);
    // Only each image's url is passed on, in list order.
    List<String> urls = new ArrayList<>();
    for (FeedbackImage img : images) {
      urls.add(img.url);
    }
    container.setData(urls);
  }

  private View inflateLayout(ViewGroup parent, String name) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // The layout id is resolved by name at run time through ResourceUtil. Passing false for
    // attachToRoot lets the list attach the row itself while still using the parent's layout
    // params.
    return inflater.inflate(ResourceUtil.getInstance().getLayoutId(name), parent, false);
  }

  /**
   * Caches the child views of a reply row, each looked up by resource name once per inflated view.
   */
  private static class MessageHolder {

    View rootView;
    ImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView contentView;
    FlowPhotoCard imageContainer;

    MessageHolder(View view) {
      rootView = findView(view, "lg_feedback_message_item_root_view");
      avatarView = findView(view, "lg_feedback_detail_answer_avatar");
      nameView = findView(view, "lg_feedback_detail_answer_name");
      timeView = findView(view, "lg_feedback_detail_answer_time");
      contentView = findView(view, "lg_feedback_detail_answer_content");
      imageContainer = findView(view, "lg_feedback_detail_answer_image_container");
    }

    <T extends View> T findView(View view, String name) {
      // The generic return type lets each field take the view without a cast; the id is resolved
      // by name in the id resource type.
      return view.findViewById(ResourceUtil.getInstance().getResourceId("id", name));
    }
  }

  /**
   * Caches the header row's text, time and image container.
   */
  private static class ContentHolder {

    TextView contentText;
    FlowPhotoCard imageContainer;
    TextView timeText;

    ContentHolder(View view) {
      contentText = findView(view, "lg_user_feedback_detail_content_item_content");
      imageContainer = findView(view, "lg_user_feedback_detail_content_item_image_container");
      timeText = findView(view, "lg_user_feedback_detail_content_item_time");
    }

    <T extends View> T findView(View view, String name) {
      return view.findViewById(ResourceUtil.getInstance().getResourceId("id", name));
    }
  }
}
