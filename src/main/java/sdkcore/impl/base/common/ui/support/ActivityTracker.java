package sdkcore.impl.base.common.ui.support;

import android.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers the SDK dialogs whose windows are set up, held weakly so a closed dialog can go away.
 */
public class ActivityTracker {
  private static final List<WeakReference<DialogFragment>> DIALOGS = new ArrayList<>();

  public static synchronized void track(DialogFragment dialog) {
    Iterator<WeakReference<DialogFragment>> it = DIALOGS.iterator();
    while (it.hasNext()) {
      DialogFragment tracked = it.next().get();
      if (tracked == null || tracked == dialog) {
        it.remove();
      }
    }
    DIALOGS.add(new WeakReference<>(dialog));
  }
}
