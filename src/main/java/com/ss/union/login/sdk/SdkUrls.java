/*
 * Joins ApiUrls.HOST with fixed /sdk/feedback paths to give the feedback endpoints: status, the
 * thread list and a single thread, the helpful mark, replying, image upload, the feedback types
 * and submitting. Each constant is a full URL built from the shared host, so pointing ApiUrls.HOST
 * elsewhere moves all eight together.
 */
package com.ss.union.login.sdk;

/**
 * The feedback endpoints of the SDK server (the host is the one server setting, ApiUrls.HOST).
 */
public class SdkUrls {
    public static final String URL_FEEDBACK_STATUS = ApiUrls.HOST + "/sdk/feedback/status";
    public static final String URL_FEEDBACK_THREADS = ApiUrls.HOST + "/sdk/feedback/threads";
    public static final String URL_FEEDBACK_THREAD = ApiUrls.HOST + "/sdk/feedback/thread";
    public static final String URL_FEEDBACK_HELPFUL = ApiUrls.HOST + "/sdk/feedback/helpful";
    public static final String URL_FEEDBACK_REPLY = ApiUrls.HOST + "/sdk/feedback/reply";
    public static final String URL_FEEDBACK_UPLOAD_IMAGES = ApiUrls.HOST + "/sdk/feedback/upload_images";
    public static final String URL_FEEDBACK_TYPES = ApiUrls.HOST + "/sdk/feedback/types";
    public static final String URL_FEEDBACK_SUBMIT = ApiUrls.HOST + "/sdk/feedback/submit";
}
