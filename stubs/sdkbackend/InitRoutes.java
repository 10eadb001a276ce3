package sdkbackend;

import org.json.JSONObject;

/** The start-up endpoints of the backend stand-in: the privacy check. */
class InitRoutes {
    static void install(SdkBackend backend) {
        // Whether the privacy page must be shown to this device: until it is agreed, always.
        backend.route("/sdk/privacy/check", request -> SdkBackend.success(new JSONObject().put("show_privacy", true)));
    }
}
