package com.ss.union.sdk.feedback.bean;

import com.ss.union.sdk.common.network.RequestData;

public class FeedbackInfo extends RequestData {
    public String label;
    public String value;
    public String placeholder;
    /**
     * Starts as an empty string, while the other fields start as null.
     */
    public String detail = "";
}
