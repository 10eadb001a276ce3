package com.ss.union.login.sdk.data;

import com.ss.union.login.sdk.constant.LoginConstants;

/**
 * A failed refresh of a cached user's login.
 */
public class AccountResponse {
    public int errorCode;
    public String errorMsg;
    public LoginConstants.LoginType loginType;
    public String extra;
}
