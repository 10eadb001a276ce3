/*
 * Turns a JSON array of feedback summaries into FeedbackRecord objects for the record list. Each
 * element is parsed by the private parseFromJson, which fills the id, texts, new-reply flag,
 * images and creation time.
 */
package com.ss.union.sdk.feedback.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackRecord {
    public long id;
    public String typeName;
    public String content;
    public List<FeedbackImage> images;
    public boolean hasNewReply;
    public long createdAt;

    /**
     * Always returns a non-null list, so callers can check isEmpty instead of null.
     */
    public static List<FeedbackRecord> parseList(JSONArray array) {
        List<FeedbackRecord> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return list;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the result can be shorter than
            // the input array.
            if (object != null) {
                list.add(parseFromJson(object));
            }
        }

        return list;
    }

    private static FeedbackRecord parseFromJson(@NonNull JSONObject object) {
        FeedbackRecord record = new FeedbackRecord();
        // A missing id becomes -1, and that value is passed on when a record is opened.
        record.id = object.optLong("id", -1);
        record.typeName = object.optString("feedback_type_name");
        record.content = object.optString("content");
        record.hasNewReply = object.optBoolean("has_new_reply");
        // Unlike FeedbackDetail, images is always a list here, left empty when the key is absent.
        record.images = new ArrayList<>();
        JSONArray imagesArray = object.optJSONArray("images");
        if (imagesArray != null) {
            for (int i = 0; i < imagesArray.length(); i++) {
                FeedbackImage image = new FeedbackImage();
                JSONObject imageJson = imagesArray.optJSONObject(i);
                image.parseFromJson(imageJson);
                record.images.add(image);
            }
        }
        // Stored exactly as sent, with no seconds-to-milliseconds conversion; the list view
        // converts it when displayed.
        record.createdAt = object.optLong("created_at");
        return record;
    }
}
