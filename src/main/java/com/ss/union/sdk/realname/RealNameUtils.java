package com.ss.union.sdk.realname;

import com.ss.union.login.sdk.model.User;

/**
 * "Limited" identities are the unverified ones: they fall under the guest limit (code -5004,
 * page 206, real-name type 104).
 */
public class RealNameUtils {
    public static boolean isLimited(User user) {
        return user == null || !user.isRealNamed;
    }

    public static boolean isLimited(boolean verified) {
        return !verified;
    }
}
