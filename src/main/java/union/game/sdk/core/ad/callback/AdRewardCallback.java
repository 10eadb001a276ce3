package union.game.sdk.core.ad.callback;

/**
 * The game's reward callback: called once when the player earned the reward of a reward-ad scene.
 */
public interface AdRewardCallback {
    void onReward();
}
