package lg.game.sdk.core.account.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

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
        return user != null && "guest".equals(user.loginType);
    }

    public String getOpenId() {
        User user = getCurrentUser();
        return user == null ? null : user.openId;
    }

    public String getLoginToken() {
        User user = getCurrentUser();
        return user == null ? null : user.accessToken;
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
