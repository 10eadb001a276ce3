package com.ss.union.vapp.buoy;

import android.content.Context;

import com.ss.union.vapp.LightGameReporter;

/**
 * The delete zone of a drag: it shows the zone (HideTipsBall) when the ball starts to move, marks
 * it while the ball's centre is over it, and on a release over it removes the ball.
 */
public class BallDragHelper implements DragHelper<AdVolumeBall> {
    private HideTipsBall hideTips;
    private boolean hit;

    public BallDragHelper(Context context) {
    }

    @Override
    public void onBallDown(AdVolumeBall ball) {
        hit = false;
    }

    @Override
    public void onBallMove(AdVolumeBall ball) {
        if (hideTips == null) {
            hideTips = BuoyManager.getInstance().showHideTips(ball.params.activity);
        }
        boolean nowHit = isOver(ball, hideTips);
        if (nowHit != hit) {
            hit = nowHit;
            if (hit) {
                hideTips.applyHitBackground();
            } else {
                hideTips.applyUnhitBackground();
            }
        }
    }

    @Override
    public void onBallUp(AdVolumeBall ball) {
        if (hideTips != null) {
            hideTips.onDestroy();
            hideTips = null;
        }
        if (hit) {
            hit = false;
            ball.onDestroy();
            LightGameReporter.reportCloseFloatingBall();
        }
    }

    /** The zone sits at the bottom centre of the screen; the ball's centre must be inside it. */
    private static boolean isOver(AdVolumeBall ball, HideTipsBall tips) {
        int tipsWidth = tips.rootView.getMeasuredWidth();
        int tipsHeight = tips.rootView.getMeasuredHeight();
        int left = (tips.screenWidth - tipsWidth) / 2;
        int top = tips.screenHeight - tipsHeight;
        int centreX = ball.layoutParams.x + ball.rootView.getMeasuredWidth() / 2;
        int centreY = ball.layoutParams.y + ball.rootView.getMeasuredHeight() / 2;
        return centreX >= left && centreX <= left + tipsWidth && centreY >= top;
    }
}
