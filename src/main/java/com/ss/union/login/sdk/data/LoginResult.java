package com.ss.union.login.sdk.data;

import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.model.User;

/**
 * The outcome of a login request: the user on success, the error code and message otherwise.
 */
public class LoginResult {
    public int errorCode;
    public String errorMsg;
    /** Extra detail of a failure, sent with the failure event. */
    public String extra;
    public LoginConstants.LoginType loginType;
    public User user;
}
