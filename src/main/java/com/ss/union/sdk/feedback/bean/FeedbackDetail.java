/*
 * Parses one feedback entry's JSON into public fields for its type name, content, helpful flag,
 * images and reply posts. It keeps the raw creation time privately and exposes it through
 * getCreatedAtMillis. Each image object goes to FeedbackImage.parseFromJson and each post to
 * FeedbackReply.parseFromJson, so this class holds the whole conversation thread.
 */
package com.ss.union.sdk.feedback.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetail {
    public String typeName;
    public String content;
    public int isHelpful;
    private long createdAt;
    public List<FeedbackImage> images;
    public List<FeedbackReply> posts;

    // A 10-digit timestamp is in seconds and is converted to milliseconds
    public long getCreatedAtMillis() {
        // For example 1700000000 has ten digits and becomes 1700000000000, while a thirteen-digit
        // value or the default 0 is returned unchanged.
        return ("" + createdAt).length() == 10 ? createdAt * 1000 : createdAt;
    }

    /**
     * Any JSONException from a malformed string or a non-object image element is caught and
     * printed, so fields assigned before the failure keep their new values and later ones keep
     * their old ones.
     */
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.optLong("id", -1);
            typeName = jsonObject.optString("feedback_type_name", "");
            content = jsonObject.optString("content", "");
            isHelpful = jsonObject.optInt("is_helpful", 0);
            createdAt = jsonObject.optLong("created_at", 0);
            JSONArray imgs = jsonObject.optJSONArray("images");
            // images and posts stay null, not empty, when their key is missing or is not an array.
            if (imgs != null) {
                images = new ArrayList<>();
                for (int i = 0; i < imgs.length(); i++) {
                    JSONObject obj = imgs.getJSONObject(i);
                    FeedbackImage image = new FeedbackImage();
                    image.parseFromJson(obj);
                    images.add(image);
                }
            }
            JSONArray postsJson = jsonObject.optJSONArray("posts");
            if (postsJson != null) {
                posts = new ArrayList<>();
                for (int i = 0; i < postsJson.length(); i++) {
                    JSONObject postObj = postsJson.optJSONObject(i);
                    FeedbackReply reply = new FeedbackReply();
                    reply.parseFromJson(postObj);
                    posts.add(reply);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
