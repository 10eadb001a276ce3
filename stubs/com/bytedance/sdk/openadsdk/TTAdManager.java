// Stand-in for the ad network SDK's manager interface (com.bytedance.sdk.openadsdk.TTAdManager),
// which is not available here. Only the version query the SDK calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdManager {
    /** Version of this stand-in. */
    String VERSION = "0.0.0-standin";

    String getSDKVersion();
}
