/*
 * Reads one image entry's number and URL from JSON, falling back to empty strings when a key is
 * missing.
 */
package com.ss.union.sdk.feedback.bean;

import org.json.JSONObject;

public class FeedbackImage {
    public String imageNo;
    public String url;

    public void parseFromJson(JSONObject json) {
        imageNo = json.optString("image_no", "");
        json.optInt("width", 0);
        json.optInt("height", 0);
        json.optInt("size", 0);
        url = json.optString("url", "");
    }
}
