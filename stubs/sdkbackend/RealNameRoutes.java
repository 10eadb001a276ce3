package sdkbackend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK server's real-name and anti-addiction endpoints and the SDK option it hands
 * out at start-up. It verifies an ID number for real as far as a stand-in can (its form, its area,
 * its birth date and its check digit; the age comes from the birth date), keeps the real-name state
 * of each device and account, and computes the play time left today from its rules (a daily
 * allowance, more on holidays, none at night) and the time each identity has already played.
 * Play time is counted between an identity's requests, up to what the last reply allowed.
 * The rules are a setting of the stand-in: system properties at start, rules(backend) in tests.
 */
public class RealNameRoutes {
    /** The stand-in's rules and SDK option. */
    public static class Rules {
        public volatile int dailyMinutes = Integer.getInteger("lg.backend.daily_minutes", 90);
        public volatile int holidayMinutes = Integer.getInteger("lg.backend.holiday_minutes", 180);
        public volatile int nightStartHour = Integer.getInteger("lg.backend.night_start", 22);
        public volatile int nightEndHour = Integer.getInteger("lg.backend.night_end", 8);
        /** Legal holidays besides weekends, as yyyy-MM-dd. */
        public final Set<String> holidays = ConcurrentHashMap.newKeySet();
        /** Moves the stand-in's clock (tests: pass time, reach the night). */
        public volatile long clockOffsetMillis;
        /** The SDK option (real-name switches and night rules). */
        public final JSONObject option = new JSONObject();

        Rules() {
            try {
                boolean night = !Boolean.getBoolean("lg.backend.no_night_rule");
                option.put("device_show_real_name", true)
                        .put("device_skip_real_name", false)
                        .put("account_show_real_name", true)
                        .put("account_skip_real_name", false)
                        .put("device_real_name_can_play_in_22_to_8", !night)
                        .put("device_un_real_name_can_play_in_22_to_8", !night)
                        .put("account_real_name_can_play_in_22_to_8", !night)
                        .put("account_un_real_name_can_play_in_22_to_8", !night)
                        .put("default_age_group", "MINOR")
                        .put("default_age_group_alt", "MINOR");
            } catch (Exception ignored) {
            }
        }

        public long now() {
            return System.currentTimeMillis() + clockOffsetMillis;
        }
    }

    /** The real-name state and today's play of one device or account. */
    static class Identity {
        boolean verified;
        boolean adult;
        String day;
        long playedMillis;
        long lastSeen;
        long grantedMillis;
        boolean adultTipShown;
    }

    static final String RULES = "realname.rules";
    static final String IDENTITIES = "realname.identities";
    static final String SALT = "light_game_sdk";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final Set<String> AREAS = new HashSet<>(Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65", "71", "81", "82", "83", "91"));

    public static Rules rules(SdkBackend backend) {
        return (Rules) backend.state.computeIfAbsent(RULES, k -> new Rules());
    }

    @SuppressWarnings("unchecked")
    static Identity identity(SdkBackend backend, String key) {
        Map<String, Identity> map = (Map<String, Identity>) backend.state.computeIfAbsent(IDENTITIES, k -> new ConcurrentHashMap<String, Identity>());
        return map.computeIfAbsent(key, k -> new Identity());
    }

    /**
     * The account's real-name flags, for the login replies: is_real_named, is_adult, show_adult_tip
     * (on the first login of the account as a verified adult only).
     */
    public static JSONObject putRealName(SdkBackend backend, String openId, JSONObject user) throws Exception {
        Identity id = identity(backend, "account:" + openId);
        boolean tip = id.verified && id.adult && !id.adultTipShown;
        id.adultTipShown |= tip;
        return user.put("is_real_named", id.verified).put("is_adult", id.adult).put("show_adult_tip", tip);
    }

    static void install(SdkBackend backend) {
        final Rules rules = rules(backend);

        // The SDK option: the real-name switches and night rules the SDK stores at start-up.
        backend.route("/sdk/option", request -> SdkBackend.success(new JSONObject(rules.option.toString())));

        // Real name of a device (independent guest): the request is signed with the device and package.
        backend.route("/sdk/realname/device/identify", request -> {
            String code = request.get("identify_code");
            String name = request.get("identify_name");
            String deviceId = request.get("device_id");
            if (empty(code) || empty(name) || empty(deviceId) || empty(request.get("timestamp"))) {
                return SdkBackend.error(4, "参数错误");
            }
            String sign = md5(SALT + name + code + request.get("app_id") + deviceId + request.get("package") + request.get("timestamp") + SALT);
            if (!sign.equals(request.get("token"))) {
                return SdkBackend.error(4, "参数错误");
            }
            return identify(identity(backend, "device:" + deviceId), code, rules);
        });

        // Real name of a signed-in account: the token must be one the login gave to that user.
        backend.route("/sdk/realname/account/identify", request -> {
            String openId = accountOf(backend, request);
            if (openId == null) {
                return SdkBackend.error(10002, "自动登录token不合法");
            }
            if (empty(request.get("identify_code")) || empty(request.get("identify_name"))) {
                return SdkBackend.error(4, "参数错误");
            }
            Identity id = identity(backend, "account:" + openId);
            if (id.verified) {
                return SdkBackend.error(40001, "该帐号已经完成实名认证");
            }
            return identify(id, request.get("identify_code"), rules);
        });

        // Whether the device has passed real-name verification.
        backend.route("/sdk/realname/device/check", request -> {
            if (empty(request.get("device_id"))) {
                return SdkBackend.error(4, "参数错误");
            }
            Identity id = identity(backend, "device:" + request.get("device_id"));
            return SdkBackend.success(new JSONObject().put("has_identify_validated", id.verified).put("is_adult", id.adult));
        });

        // The signed-in account's nickname.
        backend.route("/sdk/account/nickname/update", request -> {
            LoginRoutes.Account account = account(backend, request);
            String nickName = request.get("nick_name") == null ? "" : request.get("nick_name").trim();
            if (account == null) {
                return SdkBackend.error(10002, "自动登录token不合法");
            }
            if (nickName.isEmpty() || nickName.length() > 20) {
                return SdkBackend.error(4, "昵称不合法");
            }
            account.nickName = nickName;
            return SdkBackend.success(new JSONObject().put("nick_name", nickName));
        });

        // Today's anti-addiction info of a device or an account.
        backend.route("/sdk/anti_addiction/info", request -> {
            String key;
            if ("account".equals(request.get("type"))) {
                String openId = accountOf(backend, request);
                if (openId == null) {
                    return SdkBackend.error(10002, "自动登录token不合法");
                }
                key = "account:" + openId;
            } else if (!empty(request.get("device_id"))) {
                key = "device:" + request.get("device_id");
            } else {
                return SdkBackend.error(4, "参数错误");
            }
            return antiAddictionInfo(identity(backend, key), rules);
        });
    }

    private static JSONObject identify(Identity id, String code, Rules rules) throws Exception {
        int age = age(code, LocalDate.ofInstant(Instant.ofEpochMilli(rules.now()), ZoneId.systemDefault()));
        if (age < 0) {
            return SdkBackend.error(40002, "身份证号不合法");
        }
        synchronized (id) {
            id.verified = true;
            id.adult = age >= 18;
        }
        return SdkBackend.success(new JSONObject().put("has_identify_validated", true).put("is_adult", age >= 18));
    }

    /**
     * The play time left today: nothing at night, else the day's allowance (more on holidays) less
     * what was played, counted as the time between this identity's requests up to what the last
     * reply allowed.
     */
    static JSONObject antiAddictionInfo(Identity id, Rules rules) throws Exception {
        long now = rules.now();
        LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(now), ZoneId.systemDefault());
        String day = time.toLocalDate().toString();
        boolean holiday = time.getDayOfWeek() == DayOfWeek.SATURDAY || time.getDayOfWeek() == DayOfWeek.SUNDAY
                || rules.holidays.contains(day);
        int hour = time.getHour();
        boolean night = rules.nightStartHour > rules.nightEndHour
                ? hour >= rules.nightStartHour || hour < rules.nightEndHour
                : hour >= rules.nightStartHour && hour < rules.nightEndHour;
        long allowanceMinutes = holiday ? rules.holidayMinutes : rules.dailyMinutes;
        long left;
        boolean enabled;
        synchronized (id) {
            if (!day.equals(id.day)) {
                id.day = day;
                id.playedMillis = 0;
                id.lastSeen = 0;
                id.grantedMillis = 0;
            } else if (id.lastSeen > 0) {
                // in whole seconds played, so the milliseconds between two requests cost no minute
                id.playedMillis += Math.min(Math.max(0, (now - id.lastSeen) / 1000 * 1000), id.grantedMillis);
            }
            left = night ? 0 : Math.max(0, allowanceMinutes * 60000L - id.playedMillis);
            id.lastSeen = now;
            id.grantedMillis = left;
            enabled = !(id.verified && id.adult);
        }
        return SdkBackend.success(new JSONObject()
                .put("remaining_game_time", left / 60000)
                .put("is_legal_holiday", holiday)
                .put("play_time", allowanceMinutes)
                .put("server_time", now / 1000)
                .put("anti_addiction_enabled", enabled));
    }

    /**
     * The age of the holder of a Chinese resident ID number on the given day, or -1 when the number
     * is malformed: 18 characters (17 digits and a check digit or X, which must match) or the old 15
     * digits, a known area code, and a real birth date not after the day.
     */
    static int age(String code, LocalDate today) {
        if (code == null) {
            return -1;
        }
        String id = code.toUpperCase();
        String birth;
        if (id.matches("\\d{17}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return -1;
            }
            birth = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            birth = "19" + id.substring(6, 12);
        } else {
            return -1;
        }
        if (!AREAS.contains(id.substring(0, 2))) {
            return -1;
        }
        try {
            LocalDate date = LocalDate.parse(birth, DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (date.getYear() < 1900 || date.isAfter(today)) {
                return -1;
            }
            return Period.between(date, today).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The open id of the account whose login token this is, when it belongs to the user_id sent. */
    private static String accountOf(SdkBackend backend, SdkBackend.Request request) {
        LoginRoutes.Account account = account(backend, request);
        return account == null ? null : account.openId;
    }

    /** The signed-in account of the request's token, when it is the account of the user_id sent. */
    static LoginRoutes.Account account(SdkBackend backend, SdkBackend.Request request) {
        String token = request.get("token");
        String openId = empty(token) ? null : LoginRoutes.<String>map(backend, LoginRoutes.TOKENS).get(token);
        if (openId == null) {
            return null;
        }
        for (LoginRoutes.Account account : LoginRoutes.<LoginRoutes.Account>map(backend, LoginRoutes.ACCOUNTS).values()) {
            if (account.openId.equals(openId)) {
                return account.userId.equals(request.get("user_id")) ? account : null;
            }
        }
        return null;
    }

    private static String md5(String src) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
