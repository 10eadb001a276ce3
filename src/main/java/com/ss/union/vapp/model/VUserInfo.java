/*
 * Builds a VUserInfo from a reply's data object, returning an empty one with a null nick name when
 * data is null.
 */
package com.ss.union.vapp.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The V account bound to this game account or device, with its tools. tools is never null.
 */
public class VUserInfo {
    public String vNickName;
    public List<ToolItem> tools = new ArrayList<>();

    public static VUserInfo parse(JSONObject data) {
        VUserInfo info = new VUserInfo();
        if (data == null) {
            return info;
        }
        info.vNickName = data.optString("v_nick_name");
        JSONArray list = data.optJSONArray("tools");
        // A missing or non-array tools field yields no tools; entries that are not objects are
        // skipped, and a missing type or count reads as 0.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ToolItem tool = new ToolItem();
            tool.type = item.optInt("type");
            tool.count = item.optInt("count");
            info.tools.add(tool);
        }
        return info;
    }
}
