/*
 * Shows a non-interactive delete target pinned to the bottom centre of the screen. Its background
 * and icon switch between hit and unhit drawables when the apply methods are called.
 */
package com.ss.union.vapp.buoy;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ss.union.gamecommon.util.ResourceUtil;

import sdkcore.common.base.core.env.AppContextHolder;

public class HideTipsBall extends FloatBallBase {

    private View hideTipsView;
    private ImageView deleteIcon;

    @Override
    protected void init(BuoyParams params) {
        super.init(params);
        // The overlay is made non-interactive right after the base init.
        setInteractive(false);
    }

    @Override
    protected void createView() {

        View view = LayoutInflater.from(AppContextHolder.getAppContext()).inflate(
                ResourceUtil.getInstance().getLayoutId("lg_float_ball_hide_tips"), rootView, false);

        hideTipsView = view;
        deleteIcon = view.findViewById(
                ResourceUtil.getInstance().getIdentifier("id", "lg_float_ball_delete_iv"));

        rootView.addView(view);
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Runs after super.onReady, so bottom-centre gravity with zero offsets replaces whatever
        // position the base chose.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    /**
     * A resource id of 0 stops the update: if the hit background is missing nothing changes, and
     * if only the open icon is missing just the background changes.
     */
    protected void applyHitBackground() {
        int bgResId = ResourceUtil.getInstance().getIdentifier(
                "drawable", "lg_float_hide_tips_bg_hit");

        if (bgResId == 0) {
            return;
        }
        Context context = hideTipsView.getContext();
        hideTipsView.setBackground(ContextCompat.getDrawable(context, bgResId));

        int resId = ResourceUtil.getInstance().getIdentifier(
                "drawable", "lg_float_ball_delete_open");

        if (resId == 0) {
            return;
        }
        deleteIcon.setImageResource(resId);
    }

    /**
     * Works like applyHitBackground, using the unhit background and the close icon and returning
     * early in the same cases.
     */
    protected void applyUnhitBackground() {
        int resId = ResourceUtil.getInstance().getIdentifier(
                "drawable", "lg_float_hide_tips_bg_unhit");

        if (resId == 0) {
            return;
        }
        Context context = hideTipsView.getContext();
        hideTipsView.setBackground(ContextCompat.getDrawable(context, resId));

        int iconResId = ResourceUtil.getInstance().getIdentifier(
                "drawable", "lg_float_ball_delete_close");

        if (iconResId == 0) {
            return;
        }
        deleteIcon.setImageResource(iconResId);
    }
}
