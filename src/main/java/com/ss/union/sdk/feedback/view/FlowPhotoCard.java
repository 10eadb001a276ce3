/*
 * Builds one thumbnail ImageView per address given to setData and loads each one through
 * PictureUtils.showImage. A tap opens the picture wall on the whole list, starting at the tapped
 * picture, with delete off and no callback.
 */
package com.ss.union.sdk.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.gamecommon.util.ContextUtils;
import com.ss.union.gamecommon.util.ScreenUtils;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.feedback.picture.select.PictureUtils;
import com.ss.union.sdk.feedback.picture.wall.PictureWallParams;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of picture thumbnails (a thread's or a reply's); a tap opens them full size on the
 * picture wall, without delete.
 */
public class FlowPhotoCard extends LinearLayout {
    /**
     * Thumbnail side in dp, also used by AddPhotoCard for its slots.
     */
    static final int THUMB_DP = 64;
    private final ArrayList<String> urls = new ArrayList<>();

    public FlowPhotoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<String> data) {
        urls.clear();
        urls.addAll(data);
        // setData replaces everything: the old thumbnails are removed before the new ones are
        // built.
        removeAllViews();
        int size = ScreenUtils.dpToPx(getContext(), THUMB_DP);
        for (int i = 0; i < urls.size(); i++) {
            ImageView image = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = ScreenUtils.dpToPx(getContext(), 8);
            addView(image, params);
            PictureUtils.showImage(image, urls.get(i));
            // Each listener keeps its own index, so tapping the third thumbnail opens the wall on
            // page 2.
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PictureWallParams wall = new PictureWallParams();
                    wall.showDelete = false;
                    wall.initPosition = position;
                    // A copy, so a later setData can't change a wall that is already open.
                    wall.picturePaths = new ArrayList<>(urls);
                    Activity activity = ContextUtils.findActivity(getContext());
                    OperationDispatch.showPictureWall(activity, wall, null);
                }
            });
        }
    }
}
