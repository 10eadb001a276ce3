/*
 * Carries the fields common to pending push events. The constructor's id is stored as messageId,
 * which is the last argument passed back to listeners.
 */
package app.push.model;

import android.content.Context;

public class PushEntity {
  public Context context;
  public int from;
  public String title;
  public String text;
  public String imageUrl;
  public long messageId;

  public PushEntity(Context context, int from, String title, String text, String imageUrl, long id) {
    this.context = context;
    this.from = from;
    this.title = title;
    this.text = text;
    this.imageUrl = imageUrl;
    this.messageId = id;
  }
}
