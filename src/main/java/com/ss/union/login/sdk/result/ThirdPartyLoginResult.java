package com.ss.union.login.sdk.result;

import com.ss.union.login.sdk.data.LoginResult;

/**
 * A login result of this kind, told apart from the others when the launch result is reported.
 */
public class ThirdPartyLoginResult extends LoginResult {
}
