/*
 * Contract through which shared code gets the application context and app identity values, and
 * adds common request parameters to a name-value list.
 */
package com.ss.union.gamecommon;

import android.content.Context;

import com.ss.union.gamecommon.network.NameValuePair;

import java.util.List;

public interface AppInfoProvider {
    Context getContext();

    String getChannelCode();

    int getSdkVersionCode();

    String getGameVersion();

    void appendCommonParams(List<NameValuePair> nameValuePairList, boolean includeAll);
    String getProductName();
}
