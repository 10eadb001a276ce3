package sdkbackend;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK server's account endpoints and the passport (SMS code) server: it keeps
 * accounts and their tokens, the codes sent to each number and the numbers each device has
 * verified; it refuses an unknown token and a wrong code.
 */
class LoginRoutes {
    /** One account of the game. */
    static class Account {
        final String openId;
        final String userId;
        String loginType;
        String nickName;
        String mobile;
        String thirdId;

        Account(String openId, String userId, String loginType) {
            this.openId = openId;
            this.userId = userId;
            this.loginType = loginType;
        }
    }

    static final String ACCOUNTS = "login.accounts";
    static final String TOKENS = "login.tokens";
    static final String SMS = "login.sms";
    static final String SMS_SENDS = "login.sms_sends";
    static final String VERIFIED = "login.verified";
    /** Sends of a code to one number before the slider check is asked for. */
    static final int SENDS_BEFORE_CAPTCHA = 3;

    private static final SecureRandom RANDOM = new SecureRandom();

    @SuppressWarnings("unchecked")
    static <T> Map<String, T> map(SdkBackend backend, String name) {
        return (Map<String, T>) backend.state.computeIfAbsent(name, k -> new ConcurrentHashMap<String, T>());
    }

    static void install(SdkBackend backend) {
        Map<String, Account> accounts = map(backend, ACCOUNTS);
        Map<String, String> tokens = map(backend, TOKENS);
        Map<String, String> sms = map(backend, SMS);
        Map<String, Integer> sends = map(backend, SMS_SENDS);
        Map<String, String> verified = map(backend, VERIFIED);

        // A device's guest account (made on its first guest login); each login gets a new token.
        backend.route("/sdk/account/visitor_login", request -> {
            String deviceId = request.get("device_id");
            if (empty(deviceId)) {
                return SdkBackend.error(-25, "缺少设备信息");
            }
            Account account = find(accounts, "guest:" + deviceId, "GUEST");
            return login(account, tokens);
        });

        // Logs a known user in again: the token must be one this server gave (to that open id, when
        // one is sent).
        backend.route("/sdk/account/auto_login", request -> {
            String token = request.get("token");
            String openId = request.get("open_id");
            if (empty(token) || !tokens.containsKey(token)) {
                return SdkBackend.error(10001, "登录已失效，请重新登录");
            }
            if (!empty(openId) && !tokens.get(token).equals(openId)) {
                return SdkBackend.error(10012, "账号不匹配");
            }
            return login(byOpenId(accounts, tokens.get(token)), tokens);
        });

        // Exchanges a sign-in auth code ("<platform user>.<nonce>") for the account of that user.
        backend.route("/sdk/account/auth_login", request -> {
            String thirdId = thirdUser(request.get("code"));
            String type = request.get("login_type");
            if (thirdId == null || empty(type)) {
                return SdkBackend.error(10002, "授权码无效");
            }
            Account account = find(accounts, type + ":" + thirdId, type);
            account.thirdId = thirdId;
            return login(account, tokens);
        });

        // Binds the signed-in guest (open id + token) to a sign-in account of the auth code.
        backend.route("/sdk/account/bind", request -> {
            Account guest = guestOf(accounts, tokens, request.get("open_id"), request.get("token"));
            String thirdId = thirdUser(request.get("code"));
            String type = request.get("login_type");
            if (guest == null) {
                return SdkBackend.error(10001, "游客登录已失效，无法绑定");
            }
            if (thirdId == null || empty(type)) {
                return SdkBackend.error(10002, "授权码无效");
            }
            if (accounts.containsKey(type + ":" + thirdId)) {
                return SdkBackend.error(10020, "该账号已绑定其他用户");
            }
            return bind(accounts, tokens, guest, type + ":" + thirdId, type, null);
        });

        // Passport: makes a 4-digit code for the number and keeps it; after a few sends the slider
        // check must be passed first (a captcha ticket).
        backend.route("/passport/mobile/send_code", request -> {
            String mobile = request.get("mobile");
            if (empty(mobile) || !mobile.matches("\\+\\d{1,4}-\\d{6,15}")) {
                return SdkBackend.error(1101, "手机号格式不正确");
            }
            int count = sends.getOrDefault(mobile, 0);
            if (count >= SENDS_BEFORE_CAPTCHA && empty(request.get("captcha"))) {
                return SdkBackend.error(1105, "需要滑块验证").put("captcha_type", 2);
            }
            sends.put(mobile, empty(request.get("captcha")) ? count + 1 : 0);
            sms.put(mobile, String.format("%04d", RANDOM.nextInt(10000)));
            return SdkBackend.success(new JSONObject().put("retry_time", 60));
        });

        // Passport: only the code last sent to the number passes; the device then holds the number.
        backend.route("/passport/mobile/sms_login", request -> {
            String mobile = request.get("mobile");
            String code = request.get("code");
            String sent = mobile == null ? null : sms.get(mobile);
            if (sent == null) {
                return SdkBackend.error(1202, "请先获取验证码");
            }
            if (!sent.equals(code)) {
                return SdkBackend.error(1203, "验证码错误");
            }
            sms.remove(mobile);
            sends.remove(mobile);
            verified.put(request.get("device_id"), mobile);
            return SdkBackend.success(new JSONObject().put("mobile", mobile));
        });

        // The account of the number this device verified at the passport (NORMAL), or the guest
        // bound to it (BIND).
        backend.route("/sdk/account/phone_login", request -> {
            String mobile = verified.remove(String.valueOf(request.get("device_id")));
            if (mobile == null) {
                return SdkBackend.error(10003, "请先验证手机号");
            }
            return phoneLogin(accounts, tokens, request, mobile);
        });

        // Debug numbers log in with the fixed debug code, without the passport.
        backend.route("/sdk/account/debug_sms_login", request -> {
            String mobile = request.get("telephone");
            if (empty(mobile) || !mobile.startsWith("12341234") || !"1122".equals(request.get("code"))) {
                return SdkBackend.error(1203, "验证码错误");
            }
            return phoneLogin(accounts, tokens, request, mobile);
        });
    }

    private static JSONObject phoneLogin(Map<String, Account> accounts, Map<String, String> tokens,
                                         SdkBackend.Request request, String mobile) throws Exception {
        String key = "APP_CLOUD_MOBILE:" + mobile;
        if ("BIND".equals(request.get("type"))) {
            Account guest = guestOf(accounts, tokens, request.get("open_id"), request.get("token"));
            if (guest == null) {
                return SdkBackend.error(10001, "游客登录已失效，无法绑定");
            }
            if (accounts.containsKey(key)) {
                return SdkBackend.error(10020, "该手机号已绑定其他用户");
            }
            return bind(accounts, tokens, guest, key, "APP_CLOUD_MOBILE", mobile);
        }
        Account account = find(accounts, key, "APP_CLOUD_MOBILE");
        account.mobile = mobile;
        return login(account, tokens);
    }

    private static JSONObject bind(Map<String, Account> accounts, Map<String, String> tokens, Account guest,
                                   String key, String type, String mobile) throws Exception {
        accounts.values().remove(guest);
        guest.loginType = type;
        guest.mobile = mobile;
        accounts.put(key, guest);
        return login(guest, tokens);
    }

    private static Account guestOf(Map<String, Account> accounts, Map<String, String> tokens, String openId, String token) {
        if (empty(token) || openId == null || !openId.equals(tokens.get(token))) {
            return null;
        }
        Account account = byOpenId(accounts, openId);
        return account != null && "GUEST".equals(account.loginType) ? account : null;
    }

    private static Account find(Map<String, Account> accounts, String key, String type) {
        return accounts.computeIfAbsent(key, k -> {
            int n = accounts.size() + 1;
            Account account = new Account(Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE), String.valueOf(100000 + n), type);
            return account;
        });
    }

    private static Account byOpenId(Map<String, Account> accounts, String openId) {
        for (Account account : accounts.values()) {
            if (account.openId.equals(openId)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject login(Account account, Map<String, String> tokens) throws Exception {
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        tokens.put(token, account.openId);
        return SdkBackend.success(RealNameRoutes.putRealName(SdkBackend.get(), account.openId, new JSONObject()
                .put("open_id", account.openId)
                .put("user_id", account.userId)
                .put("token", token)
                .put("login_type", account.loginType)
                .put("nick_name", account.nickName)
                .put("mobile", account.mobile == null ? "" : account.mobile)
                .put("logged_in", true)));
    }

    /** The platform user of an auth code "<user>.<nonce>", or null for a malformed code. */
    private static String thirdUser(String code) {
        if (code == null) {
            return null;
        }
        int dot = code.indexOf('.');
        return dot > 0 && dot < code.length() - 1 ? code.substring(0, dot) : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
