package union.light.game.base.env.check;

/**
 * Start-up switches of the login pages.
 */
public class SdkBootstrap {
    private static boolean thirdPartyHidden;

    /** Whether the third-party (Douyin) sign-in buttons are hidden; nothing hides them yet. */
    public static boolean isThirdPartyHidden() {
        return thirdPartyHidden;
    }
}
