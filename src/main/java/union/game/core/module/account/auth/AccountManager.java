package union.game.core.module.account.auth;

import lg.game.sdk.core.account.data.ThemeConfig;

/**
 * The signed-in account as the web pages need it: its access token is the session's login token
 * (the session itself is kept by ThemeConfig).
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() {
        return ThemeConfig.getInstance().getLoginToken();
    }
}
