package lg.game.sdk.core.account.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.constant.LoginConstants;
import com.ss.union.login.sdk.model.CachedUser;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.model.User;

import org.json.JSONObject;


import sdkcore.common.base.core.env.AppContextHolder;

/**
 * The account session and the SDK's small config store: the signed-in user, kept in preferences.
 */
public class ThemeConfig {
    private static final ThemeConfig INSTANCE = new ThemeConfig();
    private static final String PREFS = "lg_account_session";
    private User currentUser;

    public static ThemeConfig getInstance() {
        return INSTANCE;
    }

    SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized User getCurrentUser() {
        if (currentUser == null) {
            String json = prefs().getString("current_user", null);
            if (json != null) {
                try {
                    currentUser = User.fromJson(new JSONObject(json));
                } catch (Exception ignored) {
                }
            }
        }
        return currentUser;
    }

    /** Keeps the user as the signed-in one; persist writes it to preferences too. */
    public synchronized void saveUser(User user, boolean persist) {
        currentUser = user;
        if (persist) {
            if (user == null) {
                prefs().edit().remove("current_user").apply();
            } else {
                prefs().edit().putString("current_user", user.toJson().toString()).apply();
            }
        }
    }

    public boolean isLogin() {
        User user = getCurrentUser();
        return user != null && user.loggedIn;
    }

    public boolean isGuestLogin() {
        User user = getCurrentUser();
        return user != null && LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(user.loginType);
    }

    /** The game plays without the SDK's login (its option's login mode -1, NO_USE_LOGIN). */
    public boolean isLoginDisabled() {
        return GameSdkManager.isInitialized() && GameSdkManager.getInstance().getOption().getLoginMode() == -1;
    }

    /** 独立游客: nobody is signed in, the device itself is the player's identity. */
    public boolean isIndependentGuest() {
        return !isLogin();
    }

    public String getOpenId() {
        User user = getCurrentUser();
        return user == null ? null : user.openId;
    }

    public String getLoginToken() {
        User user = getCurrentUser();
        return user == null ? null : user.accessToken;
    }

    // ---- login session: the cached guest user, the remembered mobile, the device id ----

    /** Told once when the device id is known. */
    public interface DeviceIdListener {
        void onDeviceIdReady(String deviceId);
    }

    /** The last guest user kept for auto-login, or null. */
    public synchronized CachedUser getCachedUser(Context context) {
        String json = prefs().getString("cached_user", null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return new CachedUser(User.fromJson(object.optJSONObject("user")), object.optBoolean("valid"));
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void saveCachedUser(Context context, CachedUser cachedUser) {
        if (cachedUser == null || cachedUser.user == null) {
            prefs().edit().remove("cached_user").apply();
            return;
        }
        try {
            JSONObject object = new JSONObject().put("user", cachedUser.user.toJson()).put("valid", cachedUser.valid);
            prefs().edit().putString("cached_user", object.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the listener when the device id is known. The analytics service has it from its start,
     * so it runs at once; without one the login page's own retry (2 s) applies.
     */
    public void addDeviceIdListener(DeviceIdListener listener) {
        String deviceId = com.bytedance.applog.a_2.f();
        if (deviceId != null && !deviceId.isEmpty()) {
            listener.onDeviceIdReady(deviceId);
        }
    }

    /** The prefs of remembered mobiles: mobile number to its login token. */
    public SharedPreferences getMobilePrefs() {
        return AppContextHolder.getContext().getSharedPreferences("lg_login_mobiles", Context.MODE_PRIVATE);
    }

    /** Remembers a phone login: its number becomes the last mobile, kept with the user's token. */
    public void rememberMobile(String mobile, String token) {
        if (mobile == null || mobile.isEmpty()) {
            return;
        }
        getMobilePrefs().edit().putString(mobile, token).apply();
        prefs().edit().putString("last_mobile", mobile).putBoolean("remember_mobile", true).apply();
    }

    public boolean isRememberMobile() {
        return prefs().getBoolean("remember_mobile", false);
    }

    public String getLastMobile() {
        return prefs().getString("last_mobile", null);
    }

    public String getAppId() {
        com.ss.union.game.sdk.GameSdkManager manager = com.ss.union.game.sdk.GameSdkManager.getInstance();
        return manager == null ? null : manager.getAppId();
    }

    // ---- login page look (no server setting changes these yet) ----

    public boolean isNewStyle() {
        return false;
    }

    public boolean isLogoVisible() {
        return true;
    }

    // ---- UI theme ----

    /** Night mode follows the system's dark theme setting. */
    public boolean isNightMode() {
        int mode = AppContextHolder.getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Title-bar back buttons get the button background. */
    public boolean isBackButtonBgEnabled() {
        return true;
    }

    /** Title-bar back buttons get the back arrow icon. */
    public boolean isBackIconEnabled() {
        return true;
    }

    /** Theme of the SDK's progress dialogs (0 when the style is missing). */
    public int getDialogThemeId() {
        return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_theme");
    }
}
