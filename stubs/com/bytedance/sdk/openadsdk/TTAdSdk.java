// Stand-in for the ad network SDK's entry class (com.bytedance.sdk.openadsdk.TTAdSdk), which is
// not available here. Only what the SDK calls: the ad manager, asked for its version.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public String getSDKVersion() {
            return TTAdManager.VERSION;
        }
    };

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
