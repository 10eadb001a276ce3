package com.ss.union.sdk.realname;

import com.ss.union.game.sdk.SdkConfigStore;

/**
 * The server's real-name setting for devices: when it skips real-name, an unverified device plays
 * as a guest under the guest limit instead of the teenager rules.
 */
public class AntiAddiPolicy {
    public static boolean isGuestServer(boolean realNameValid) {
        return !realNameValid && SdkConfigStore.requireInstance().isDeviceSkipRealName();
    }
}
