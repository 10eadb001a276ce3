/*
 * Matches links whose authority is vplatform and whose path is /bind, and starts
 * VBindAccountActivity with the token and nickname taken from the URI query.
 */
package com.ss.union.scheme.handler.vbind;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.union.scheme.SchemeLog;
import com.ss.union.scheme.handler.BaseSchemeHandler;
import com.ss.union.vapp.VBindAccountActivity;

public class VBindSchemeHandler extends BaseSchemeHandler {

    public VBindSchemeHandler(Intent intent) {
        super(intent);
    }

    @Override
    public boolean matches(Context context) {
        // TextUtils.equals returns false when one side is null, so an intent without data never
        // matches; a path of /bind/ does not match either.
        return TextUtils.equals(authority, "vplatform") && TextUtils.equals(path, "/bind");
    }

    @Override
    public void execute(Context context) {
        String vBindToken = uri.getQueryParameter("v_bind_token");
        String vNickName = uri.getQueryParameter("v_nick_name");
        String vReturn = uri.getQueryParameter("v_return");

        // Nothing happens unless both token and nickname are non-empty; uri is non-null here
        // because a match needs a non-null authority.
        if (!TextUtils.isEmpty(vBindToken) && !TextUtils.isEmpty(vNickName)) {
            String finishBack = vReturn;
            // A missing v_return becomes false; parseBoolean gives true only for true in any
            // letter case, so a value such as 1 also yields false.
            if (TextUtils.isEmpty(vReturn)) {
                finishBack = "false";
            }
            try {
                VBindAccountActivity.start(
                        context,
                        vBindToken,
                        vNickName,
                        Boolean.parseBoolean(finishBack),
                        true);
            } catch (Exception e) {
                SchemeLog.error("start VBindAccountActivity fail: " + e.getMessage());
            }
        }

    }
}
