package com.ss.union.gamecommon.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous one it passed on is at least 500 ms old, so a double
 * tap does not run the action twice.
 */
public class ClickListenerWrapper implements View.OnClickListener {
  private static final long INTERVAL_MS = 500;
  private final View.OnClickListener listener;
  private long lastClickTime = -INTERVAL_MS;

  public ClickListenerWrapper(View.OnClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    long now = SystemClock.elapsedRealtime();
    if (now - lastClickTime < INTERVAL_MS) {
      return;
    }
    lastClickTime = now;
    if (listener != null) {
      listener.onClick(v);
    }
  }
}
