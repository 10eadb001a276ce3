package com.ss.union.vapp.model;

import org.json.JSONObject;

/**
 * The tool just used: its id, type (1 = ad voucher) and the count left.
 */
public class ToolInfo {
    public String toolId;
    public int type;
    public int count;

    public static ToolInfo parse(JSONObject data) {
        ToolInfo info = new ToolInfo();
        if (data != null) {
            info.toolId = data.optString("tool_id");
            info.type = data.optInt("type");
            info.count = data.optInt("count");
        }
        return info;
    }
}
