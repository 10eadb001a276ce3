package com.ss.union.sdk.feedback.bean;

/**
 * The user's unread feedback: threads with unread replies, and the unread replies in all.
 */
public class LGFeedbackStatus {
    private final int unreadThreadCount;
    private final int unreadReplyCount;

    public LGFeedbackStatus(int unreadThreadCount, int unreadReplyCount) {
        this.unreadThreadCount = unreadThreadCount;
        this.unreadReplyCount = unreadReplyCount;
    }

    public int getUnreadThreadCount() {
        return unreadThreadCount;
    }

    public int getUnreadReplyCount() {
        return unreadReplyCount;
    }
}
