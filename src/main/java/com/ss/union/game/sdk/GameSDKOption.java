package com.ss.union.game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK option the server sends at start-up, as SdkConfigStore keeps it.
 */
public class GameSDKOption {
    public String defaultAgeGroup = "MINOR";
    public String defaultAgeGroupAlt = "MINOR";

    public static class VideoConfig {
        public boolean enabled;
        public int maxDuration;

        public VideoConfig() {
        }

        public void parse(JSONObject json) throws JSONException {
            enabled = json.getBoolean("enabled");
            maxDuration = json.optInt("max_duration");
        }
    }
}
