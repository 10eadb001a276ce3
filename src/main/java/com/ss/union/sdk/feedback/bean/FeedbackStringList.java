/*
 * Wraps a JSON array of strings as a list for code that needs plain string items.
 */
package com.ss.union.sdk.feedback.bean;

import com.ss.union.sdk.common.network.RequestData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FeedbackStringList extends RequestData {

    private List<String> items;

    /**
     * Returns null until parseFromArray has run.
     */
    public List<String> getItems() {
        return items;
    }

    /**
     * Each call replaces the list. Non-string elements are turned into their string form by
     * optString, and a null array throws NullPointerException.
     */
    public void parseFromArray(JSONArray jsonArray) {
        items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add(jsonArray.optString(i));
        }
    }
}
