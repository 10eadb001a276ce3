package com.ss.union.login.sdk.request;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.network.NameValuePair;
import com.ss.union.login.sdk.constant.LoginConstants;

import java.util.ArrayList;
import java.util.List;

import lg.game.sdk.core.account.data.ThemeConfig;

/**
 * The fields of a login request for the SDK server: app, device, NORMAL login or BIND of the
 * signed-in guest (its open id and token), and the login type.
 */
public class LoginParamBuilder {

    public static List<NameValuePair> build(String type, LoginConstants.LoginType loginType) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("app_id", GameSdkManager.getInstance().getAppId()));
        params.add(new NameValuePair("device_id", com.bytedance.applog.a_2.f()));
        params.add(new NameValuePair("type", type));
        params.add(new NameValuePair("login_type", loginType.getValue()));
        if ("BIND".equals(type)) {
            params.add(new NameValuePair("open_id", ThemeConfig.getInstance().getOpenId()));
            params.add(new NameValuePair("token", ThemeConfig.getInstance().getLoginToken()));
        }
        return params;
    }
}
