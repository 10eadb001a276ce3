/*
 * Sends analytics events for the light-game floating ball, its ad area and the binding dialogs
 * through EventTracker. Each public method passes a fixed category and action pair to reportEvent,
 * which adds the shared first argument, so there is no state and no required call order.
 */
package com.ss.union.vapp;

import com.ss.union.login.sdk.event.EventTracker;

public class LightGameReporter {

    /**
     * 关闭轻游戏的悬浮球
     */
    public static void reportCloseFloatingBall() {
        reportEvent("close_floating", "close_floating_ball");
    }

    /**
     * 点击轻游戏的悬浮球
     */
    public static void reportClickFloatingBall() {
        reportEvent("click_floating", "click_floating_ball");
    }

    /**
     * 点击轻游戏悬浮球的广告区域
     */
    public static void reportClickFloatingBallAd() {
        // Uses the same click_floating category as reportClickFloatingBall, so only the action
        // string separates a tap on the ad area from a tap on the ball itself.
        reportEvent("click_floating", "click_floating_ball_ad");
    }

    /**
     * 在悬浮广告区域点击免广告
     */
    public static void reportClickAdFree() {
        reportEvent("ad_free", "click_ad_free");
    }

    /**
     * 在悬浮广告区域关闭广告
     */
    public static void reportClickCloseFloatingBall() {
        // Reports under the ad_free category like reportClickAdFree, and is told apart only by its
        // action name.
        reportEvent("ad_free", "click_close_floating_ball");
    }

    /**
     * 弹窗埋点【binding_window_show_gv】
     */
    public static void reportBindingWindowShowGv() {
        reportEvent("binding_window", "binding_window_show_gv");
    }

    /**
     * 弹窗埋点【binding_window_show_vg】
     */
    public static void reportBindingWindowShowVg() {
        reportEvent("binding_window", "binding_window_show_vg");
    }

    /**
     * 点击思考埋点【click_think_gv】
     */
    public static void reportClickThinkGv() {
        reportEvent("click_think", "click_think_gv");
    }


    /**
     * 点击思考埋点【click_think_vg】
     */
    public static void reportClickThinkVg() {
        reportEvent("click_think", "click_think_vg");
    }

    /**
     * 点击确认埋点【click_confirm_gv】
     */
    public static void reportClickConfirmGv() {
        reportEvent("click_confirm", "click_confirm_gv");
    }

    /**
     * 点击确认埋点【click_confirm_vg】
     */
    public static void reportClickConfirmVg() {
        reportEvent("click_confirm", "click_confirm_vg");
    }

    /**
     * 让玩家看到已绑定了的提示弹窗的时候
     */
    public static void reportAlreadyBindingWindow() {
        reportEvent("binding_window", "already_binding_window");
    }

    private static void reportEvent(String eventCategory, String action) {
        // Every event from this class comes through here with the constant first argument
        // Light_GAME, so changing it relabels all of them at once.
        EventTracker.onEvent("Light_GAME", eventCategory,  action);
    }

}
