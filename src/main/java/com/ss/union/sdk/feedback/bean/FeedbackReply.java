/*
 * Holds one message in a feedback thread: author, text, images, an unread flag, and an author type
 * that defaults to 1 when the key is missing. Its creation time is stored privately and read
 * through getCreatedAtMillis, which applies the same ten-digit seconds rule as FeedbackDetail.
 */
package com.ss.union.sdk.feedback.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackReply {
    private long createdAt;
    private int authorType;
    public String author;
    public String content;
    public List<FeedbackImage> images;
    public boolean hasNotRead;

    public int getAuthorType() {
        return authorType;
    }

    // A 10-digit timestamp is in seconds and is converted to milliseconds
    public long getCreatedAtMillis() {
        return ("" + createdAt).length() == 10 ? createdAt * 1000 : createdAt;
    }

    /**
     * Unlike the other fields, an images element that is not an object makes getJSONObject throw
     * JSONException, which this method passes on to its caller.
     */
    public void parseFromJson(JSONObject json) throws JSONException {
        json.optLong("id");
        author = json.optString("author", "");
        content = json.optString("content", "");
        createdAt = json.optLong("created_at");
        hasNotRead = json.optBoolean("has_not_read", false);
        authorType = json.optInt("author_type", 1);
        JSONArray imgs = json.optJSONArray("images");
        // images stays null when the key is missing or is not an array.
        if (imgs != null) {
            images = new ArrayList<>();
            for (int i = 0; i < imgs.length(); i++) {
                JSONObject obj = imgs.getJSONObject(i);
                FeedbackImage image = new FeedbackImage();
                image.parseFromJson(obj);
                images.add(image);
            }
        }
    }
}
