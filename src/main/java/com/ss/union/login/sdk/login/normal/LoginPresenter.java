package com.ss.union.login.sdk.login.normal;

import android.os.Handler;

import com.ss.union.login.sdk.constant.LoginConstants;

/**
 * sendCode takes the area code and number joined by "-", for example "+86-13800000000".
 */
public interface LoginPresenter {
    /**
     * 发送验证码
     *
     * @param mobile 手机号
     */
     void sendCode(String mobile);

    /** Logs in with a sign-in auth code; the result goes to the handler (10 / 11). */
    void login(Handler handler, String authCode, LoginConstants.LoginType type);

    /** Binds the signed-in guest to the sign-in account of the auth code; the result goes to the handler. */
    void bind(Handler handler, LoginConstants.LoginType type, String appId, String authCode);
}
