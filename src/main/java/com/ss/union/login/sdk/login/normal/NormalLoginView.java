package com.ss.union.login.sdk.login.normal;

import androidx.fragment.app.Fragment;


/**
 * The presenter shows loading before a send and hides it in each callback it handles.
 */
public interface NormalLoginView {
    void setPresenter(LoginPresenter presenter);

    /**
     * 添加简单Fragment
     */
    void addChildFragment(Fragment fragment);

    /**
     * 重发短信
     */
    void onResendSms(String captcha, int captchaType);
    /**
     * 显示错误
     * @param code 错误码
     * @param error 错误信息
     */
    void showError(int code, String error);
    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 隐藏loading
     */
     void hideLoading();
}
