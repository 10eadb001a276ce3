package com.ss.union.vapp.model;

import org.json.JSONObject;

/**
 * The answer of a bind: the V account's nick name, and whether this game account or device was
 * bound to it already. Parsed from the error reply as well, so data may be null.
 */
public class BindInfo {
    public String vNickName;
    public boolean alreadyBound;

    public static BindInfo parse(JSONObject data) {
        BindInfo info = new BindInfo();
        if (data != null) {
            info.vNickName = data.optString("v_nick_name");
            info.alreadyBound = data.optBoolean("already_bound");
        }
        return info;
    }
}
