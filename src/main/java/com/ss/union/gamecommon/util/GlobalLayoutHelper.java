package com.ss.union.gamecommon.util;

import android.view.ViewTreeObserver;

/**
 * Layout-change listening of the pages that move with the soft keyboard.
 */
public class GlobalLayoutHelper {
    public interface GlobalLayoutListener extends ViewTreeObserver.OnGlobalLayoutListener {
    }
}
