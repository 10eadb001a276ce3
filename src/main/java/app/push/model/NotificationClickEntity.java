/*
 * Holds a click that arrived before any click listener was set: the shared push fields plus the
 * click's Uri.
 */
package app.push.model;

import android.content.Context;
import android.net.Uri;

public class NotificationClickEntity extends PushEntity {
  /**
   * Passed back to the listener as its Uri argument; it may be null if the caller dispatched null.
   */
  public Uri uri;

  public NotificationClickEntity(Context context, int from, String title, String text, String imageUrl, long id, Uri uri) {
    super(context, from, title, text, imageUrl, id);
    this.uri = uri;
  }

  @Override
  public String toString() {
    return "NotificationClickEntity{" +
        "uri=" + uri +
        ", context=" + context +
        ", from=" + from +
        ", title='" + title + '\'' +
        ", text='" + text + '\'' +
        ", imgUrl='" + imageUrl + '\'' +
        ", msgId=" + messageId +
        '}';
  }
}
