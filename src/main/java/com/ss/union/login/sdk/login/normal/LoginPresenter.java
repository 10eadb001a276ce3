package com.ss.union.login.sdk.login.normal;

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
}
