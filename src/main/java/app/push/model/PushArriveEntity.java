/*
 * Holds a push arrival that came before any arrive listener was set: the shared push fields plus
 * its open URL.
 */
package app.push.model;

import android.content.Context;

public class PushArriveEntity extends PushEntity {
  /**
   * Kept as a raw string and never parsed, so it may be null.
   */
  public String openUrl;

  public PushArriveEntity(Context context, int from, String title, String text, String imageUrl, long id, String openUrl) {
    super(context, from, title, text, imageUrl, id);
    this.openUrl = openUrl;
  }

  @Override
  public String toString() {
    return "PushArriveEntity{" +
        "openUrl='" + openUrl + '\'' +
        ", context=" + context +
        ", from=" + from +
        ", title='" + title + '\'' +
        ", text='" + text + '\'' +
        ", imgUrl='" + imageUrl + '\'' +
        ", msgId=" + messageId +
        '}';
  }
}
