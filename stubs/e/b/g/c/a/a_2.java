package e.b.g.c.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the Douyin open SDK: an auth request is answered as the Douyin app would, by
 * starting the caller's entry activity (request.d) with an auth code for the Douyin account
 * signed in on this phone ("auth_code"; "error_code"/"error_msg" when refused).
 */
public class a_2 {
    /** The Douyin account signed in on this phone. */
    private static final String ACCOUNT = "dy" + Long.toHexString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context, int type) {
        return new a_2(context);
    }

    /** Sends the auth request; false when it can't be sent. */
    public boolean a(e.b.g.c.a.d.d.a_2 request) {
        if (context == null || request == null || request.d == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, request.d);
        intent.putExtra("state", request.e);
        if (request.h == null || !request.h.contains("user_info")) {
            intent.putExtra("error_code", -2);
            intent.putExtra("error_msg", "授权范围无效");
        } else {
            intent.putExtra("auth_code", ACCOUNT + "." + UUID.randomUUID().toString().replace("-", ""));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
