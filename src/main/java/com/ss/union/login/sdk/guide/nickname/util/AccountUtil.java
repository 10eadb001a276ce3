package com.ss.union.login.sdk.guide.nickname.util;

import android.text.TextUtils;

import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.model.User;

/**
 * When the nickname page follows a login, a bind or a real name.
 */
public class AccountUtil {
    /** A signed-in account (not a guest) that has no nickname yet. */
    public static boolean needSetNickName(User user) {
        return user != null && user.loggedIn && TextUtils.isEmpty(user.nickName)
                && !LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.loginType);
    }

    /** The nickname page's scene for a result code: the login, the bind or the switch it follows. */
    public static String getNickNameScene(String resultCode) {
        return TextUtils.isEmpty(resultCode) ? "login" : resultCode;
    }
}
