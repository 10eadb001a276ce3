package app.lg.sdk.core.report;

import com.ss.union.login.sdk.event.EventTracker;

import java.util.Map;

/**
 * Sends the feedback pages' analytics events (one event, its params as given).
 */
public class EventReporter {
    static final String EVENT = "lg_feedback";

    public static void report(Map<String, String> params) {
        EventTracker.sendEvent(EVENT, params);
    }
}
