/*
 * Request payload for submitting feedback, with the phone number defaulting to an empty string.
 */
package com.ss.union.sdk.feedback.bean;

import com.ss.union.sdk.common.network.RequestData;

public class FeedbackInfo extends RequestData {
    public String typeName;
    public String content;
    public String images;
    public String mobilePhone = "";
}
