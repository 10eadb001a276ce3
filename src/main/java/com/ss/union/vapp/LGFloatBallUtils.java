package com.ss.union.vapp;

import android.app.Activity;
import android.content.Context;

import com.ss.union.gamecommon.floatUtil.FloatActivity;
import com.ss.union.gamecommon.floatUtil.FloatPermissionHandler;
import com.ss.union.gamecommon.floatUtil.PermissionChecker;
import com.ss.union.vapp.buoy.AdVolumeBall;
import com.ss.union.vapp.buoy.BallRegistry;
import com.ss.union.vapp.buoy.BuoyManager;

import union.game.sdk.core.ad.callback.AdRewardCallback;

/**
 * The SDK's way in to the floating ball: show it over the game's activity, offer the ad voucher in
 * a reward-ad scene, and leave voucher mode.
 */
public class LGFloatBallUtils {

    /**
     * Shows the ball on the activity (once) and refreshes the voucher count. Without the overlay
     * permission the permission screen is opened first and the ball follows when it is granted.
     */
    public static void showFloatBall(final Activity activity) {
        if (!PermissionChecker.hasPermission(activity)) {
            FloatActivity.request(activity, new FloatPermissionHandler() {
                @Override
                public void onPermissionGranted() {
                    showFloatBall(activity);
                }

                @Override
                public void onPermissionDenied() {
                    VAppLog.logError("没有悬浮窗权限，不显示悬浮球");
                }
            });
            return;
        }
        if (BallRegistry.getInstance().get() == null) {
            BuoyManager.getInstance().showAdBall(activity, 0, 0);
        }
        VAppUtils.refreshAdVolume();
    }

    /** In a reward-ad scene: offers the voucher when the player has one; the callback rewards. */
    public static void tryShowAdVolume(Context context, AdRewardCallback callback) {
        AdVolumeBall ball = BallRegistry.getInstance().get();
        if (ball != null) {
            ball.tryShowAdVolume(context, callback);
        }
    }

    public static void exitAdVolumeMode() {
        AdVolumeBall ball = BallRegistry.getInstance().get();
        if (ball != null) {
            ball.hideAdVolume();
        }
    }
}
