package com.ss.union.gamecommon.util;

/** Lets a page take the back press before its activity does. */
public class BackPressHelper {
    public interface BackPressHandler {
        /** True when the page has handled (or swallowed) the back press. */
        boolean onBackPressed();
    }
}
