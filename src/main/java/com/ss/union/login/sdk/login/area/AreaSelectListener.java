package com.ss.union.login.sdk.login.area;

import com.ss.union.login.sdk.model.AreaInfo;

/**
 * Told when the area picker closes: the chosen area (null when none was chosen), and whether its
 * back (isFromLoginPage) or close (isFromRealPage) button closed it.
 */
public interface AreaSelectListener {
    void onResult(AreaInfo area, boolean isFromLoginPage, boolean isFromRealPage);
}
