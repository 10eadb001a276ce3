/*
 * Shows a list of question strings in which at most one can be selected. The selected row gets the
 * pingfang_medium typeface, orange text and the select background, and the others get the default
 * look. The selection lives in selectedIndex and changes only through a click on a row's
 * container. Each change redraws the list and calls the registered OnItemClickListener.
 * setQuestions replaces the data, and getSelectedItem reads the current choice back.
 */
package app.feedback.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ss.union.gamecommon.util.ResourceUtil;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {

  private List<String> questions;
  private LayoutInflater inflater;
  private AdapterView.OnItemClickListener itemClickListener;
  private Context context;
  /**
   * A value of -1 means nothing is selected yet; setQuestions does not reset it.
   */
  private int selectedIndex = -1;
  private Typeface typeface;

  public QuestionAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    // Any Throwable while loading the font falls back to Typeface.DEFAULT, so a missing font
    // resource does not stop the adapter from being built.
    try {
      typeface = ResourcesCompat.getFont(context, ResourceUtil.getInstance().getResourceId("font", "pingfang_medium"));
    } catch (Throwable err) {
      typeface = Typeface.DEFAULT;
    }
  }

  @Override
  public int getCount() {
    // A null list counts as empty.
    return questions == null ? 0 : questions.size();
  }

  @Override
  public Object getItem(int position) {
    return questions.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    QuestionHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(ResourceUtil.getInstance().getResourceId("layout", "lg_item_user_feedback_question"), parent, false);
      holder = new QuestionHolder();
      holder.container = convertView.findViewById(ResourceUtil.getInstance().getResourceId("id", "id_item_user_feedback_question_container"));
      holder.contentText = convertView.findViewById(ResourceUtil.getInstance().getResourceId("id", "id_item_user_feedback_question_content"));
      convertView.setTag(holder);
    } else {
      holder = (QuestionHolder) convertView.getTag();
    }
    String question = questions.get(position);
    if (question != null) {
      holder.contentText.setText(question);
    }
    // Both branches set the typeface, color and background, since a recycled view may come from
    // the previously selected row.
    if (position == selectedIndex) {
      holder.contentText.setTypeface(typeface);
      holder.contentText.setTextColor(Color.parseColor("#FF9900"));
      holder.container.setBackgroundResource(ResourceUtil.getInstance().getResourceId("drawable", "lg_bg_user_feedback_question_type_select"));
    } else {
      holder.contentText.setTypeface(Typeface.DEFAULT);
      holder.contentText.setTextColor(Color.parseColor("#333333"));
      holder.container.setBackgroundResource(ResourceUtil.getInstance().getResourceId("drawable", "lg_bg_user_feedback_question_type_normal"));
    }
    // A new listener is set on each bind so that it captures this row's position.
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clicking the row that is already selected does nothing. Otherwise the new index is
        // stored before the redraw, and the listener receives null as the AdapterView, with the
        // position passed as both position and id.
        if (selectedIndex != position) {
          selectedIndex = position;
          notifyDataSetChanged();
          if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, position, position);
          }
        }
      }
    });
    // The height comes from the lg_user_feedback_question_height dimen on every bind and overrides
    // the height in the inflated layout.
    ViewGroup.LayoutParams params = holder.container.getLayoutParams();
    params.height = context.getResources().getDimensionPixelSize(ResourceUtil.getInstance().getResourceId("dimen", "lg_user_feedback_question_height"));
    holder.container.setLayoutParams(params);
    return convertView;
  }

  /**
   * 获取选中的项目
   *
   * @return 选中的项
   */
  public String getSelectedItem() {
    // Returns null when nothing is selected or the index is past the end of the current list, for
    // example index 4 after a list of 3 is set.
    if (selectedIndex >= 0 && selectedIndex < getCount()) {
      return (String) getItem(selectedIndex);
    }
    return null;
  }

  public void setQuestions(List<String> questions) {
    this.questions = questions;
    notifyDataSetChanged();
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    itemClickListener = listener;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public static class QuestionHolder {

    private TextView contentText;
    private View container;
  }
}
