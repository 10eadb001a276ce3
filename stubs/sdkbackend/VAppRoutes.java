package sdkbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the V platform's endpoints of the SDK backend: V accounts hold ad vouchers (tool 1);
 * the V app issues one-use bind tokens; a bind links a game account (app id + open id) or a device
 * (app id + device id) to the token's V account; the user info lists the bound V account's tools and
 * using a tool takes one voucher off its count.
 */
public class VAppRoutes {
    static final int ERROR_GAME_ACCOUNT = 40001;
    static final int ERROR_NOT_BOUND = 40002;
    static final int ERROR_NO_VOUCHER = 40003;
    static final int ERROR_UNKNOWN_TOOL = 40004;
    static final int ERROR_BIND_TOKEN = 40005;
    private static final String AD_VOUCHER_TOOL = "1";

    /** A V account and its voucher count. */
    static class VAccount {
        final String nickName;
        int vouchers;

        VAccount(String nickName, int vouchers) {
            this.nickName = nickName;
            this.vouchers = vouchers;
        }
    }

    private final Map<String, VAccount> accounts = new ConcurrentHashMap<>();
    private final Map<String, VAccount> bindTokens = new ConcurrentHashMap<>();
    private final Map<String, VAccount> bindings = new ConcurrentHashMap<>();
    /** The login tokens the login routes issued, token to open id. */
    private Map<String, String> tokens;

    static void install(SdkBackend backend) {
        final VAppRoutes routes = new VAppRoutes();
        routes.tokens = LoginRoutes.map(backend, LoginRoutes.TOKENS);
        backend.state.put("vapp", routes);
        try {
            // The game's SDK option turns the ad-voucher feature on.
            RealNameRoutes.rules(backend).option.put("v_ad_volume_enabled", true);
        } catch (Exception ignored) {
        }
        backend.route("/vapp/user/info", routes::userInfo);
        backend.route("/vapp/tool/use", routes::useTool);
        backend.route("/vapp/bind", routes::bind);
    }

    private static VAppRoutes of(SdkBackend backend) {
        return (VAppRoutes) backend.state.get("vapp");
    }

    /** The V app's side: a V account (created on first use) with its vouchers, and a new bind token for it. */
    public static String issueBindToken(SdkBackend backend, String nickName, int vouchers) {
        VAppRoutes routes = of(backend);
        VAccount account = routes.accounts.computeIfAbsent(nickName, n -> new VAccount(n, 0));
        synchronized (account) {
            account.vouchers = vouchers;
        }
        String token = UUID.randomUUID().toString();
        routes.bindTokens.put(token, account);
        return token;
    }

    /** The vouchers the V account holds now (-1 when there is no such account). */
    public static int voucherCount(SdkBackend backend, String nickName) {
        VAccount account = of(backend).accounts.get(nickName);
        if (account == null) {
            return -1;
        }
        synchronized (account) {
            return account.vouchers;
        }
    }

    /** The game account or device of the request, or null when its ids are missing or the account's token was not issued to it. */
    private String gameKey(SdkBackend.Request request) {
        String appId = request.get("game_app_id");
        String type = request.get("game_account_type");
        if (isEmpty(appId)) {
            return null;
        }
        if ("ACCOUNT".equals(type)) {
            String openId = request.get("game_open_id");
            String token = request.get("game_login_token");
            if (isEmpty(openId) || isEmpty(token) || !openId.equals(tokens.get(token))) {
                return null;
            }
            return appId + "|ACCOUNT|" + openId;
        }
        if ("DEVICE".equals(type)) {
            String deviceId = request.get("device_id");
            return isEmpty(deviceId) ? null : appId + "|DEVICE|" + deviceId;
        }
        return null;
    }

    private JSONObject userInfo(SdkBackend.Request request) throws Exception {
        String key = gameKey(request);
        if (key == null) {
            return SdkBackend.error(ERROR_GAME_ACCOUNT, "game account or device missing");
        }
        JSONArray tools = new JSONArray();
        JSONObject data = new JSONObject().put("tools", tools);
        VAccount account = bindings.get(key);
        if (account != null) {
            data.put("v_nick_name", account.nickName);
            synchronized (account) {
                tools.put(new JSONObject().put("tool_id", AD_VOUCHER_TOOL).put("type", 1).put("count", account.vouchers));
            }
        }
        return SdkBackend.success(data);
    }

    private JSONObject useTool(SdkBackend.Request request) throws Exception {
        String key = gameKey(request);
        if (key == null) {
            return SdkBackend.error(ERROR_GAME_ACCOUNT, "game account or device missing");
        }
        if (!AD_VOUCHER_TOOL.equals(request.get("tool_id"))) {
            return SdkBackend.error(ERROR_UNKNOWN_TOOL, "unknown tool");
        }
        VAccount account = bindings.get(key);
        if (account == null) {
            return SdkBackend.error(ERROR_NOT_BOUND, "not bound to a V account");
        }
        synchronized (account) {
            if (account.vouchers <= 0) {
                return SdkBackend.error(ERROR_NO_VOUCHER, "no ad voucher left");
            }
            account.vouchers--;
            return SdkBackend.success(new JSONObject().put("tool_id", AD_VOUCHER_TOOL).put("type", 1)
                    .put("count", account.vouchers));
        }
    }

    private JSONObject bind(SdkBackend.Request request) throws Exception {
        String token = request.get("bind_token");
        VAccount account = isEmpty(token) ? null : bindTokens.get(token);
        if (account == null) {
            return SdkBackend.error(ERROR_BIND_TOKEN, "bind token invalid or used");
        }
        String key = gameKey(request);
        if (key == null) {
            return SdkBackend.error(ERROR_GAME_ACCOUNT, "game account or device missing");
        }
        bindTokens.remove(token);
        boolean already = bindings.get(key) == account;
        bindings.put(key, account);
        return SdkBackend.success(new JSONObject().put("v_nick_name", account.nickName).put("already_bound", already));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
