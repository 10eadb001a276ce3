package com.ss.union.login.sdk.guide.nickname.util;

import android.text.TextUtils;

import com.ss.union.login.sdk.model.User;

/**
 * Whether a signed-in user still has to choose a nickname, and the nickname page's scene.
 */
public class AccountUtil {

    public static boolean needSetNickName(User user) {
        return user != null && TextUtils.isEmpty(user.nickName);
    }

    /** The scene the nickname page is opened for: the login's result code (e.g. "visitor_bind"). */
    public static String getNickNameScene(String resultCode) {
        return resultCode == null ? "login" : resultCode;
    }
}
