package com.ss.union.sdk.feedback.bean;

import com.ss.union.sdk.common.request.RequestManager;

public class FeedbackInfo extends RequestManager.ResultBean {
    public String label;
    public String value;
    public String placeholder;
    /**
     * Starts as an empty string, while the other fields start as null.
     */
    public String detail = "";
}
