/*
 * Keeps a horizontal row of photo slots, each with its own PicturePicker whose events that slot
 * hears itself. The card starts with one empty slot, and a slot getting its first picture adds a
 * new empty slot while fewer than MAX_PHOTOS slots exist. A slot moves from no picture, to a
 * picture being compressed, to a compressed file or an error. deliverIfDone checks every slot and
 * answers the waiting CompressCallback once none is still compressing, and each compress result,
 * failure or removal runs that check again.
 */
package com.ss.union.sdk.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ss.union.gamecommon.util.ContextUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ScreenUtils;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.feedback.picture.select.PickerCallback;
import com.ss.union.sdk.feedback.picture.select.PickerListener;
import com.ss.union.sdk.feedback.picture.select.PicturePicker;
import com.ss.union.sdk.feedback.picture.wall.PictureWallCallback;
import com.ss.union.sdk.feedback.picture.wall.PictureWallParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of photo slots for a feedback form. An empty slot opens the picture-source sheet and takes
 * a photo or picks one from the album; a filled slot opens the picture wall, where it can be
 * deleted. Each picture is compressed as it comes; asyncWaitCompressResult hands over the
 * compressed files once every picture is through.
 */
public class AddPhotoCard extends LinearLayout {
    /**
     * Caps the number of slots in the row, counting filled and empty ones alike.
     */
    public static final int MAX_PHOTOS = 3;

    /** The compressed files, or the failures, of all the card's pictures. */
    public interface CompressCallback {
        void onCompressSuccess(List<File> files);

        void onCompressFailure(List<Throwable> errors);
    }

    private final List<Slot> slots = new ArrayList<>();
    /**
     * The callback waiting for results, or null when none waits; a later asyncWaitCompressResult
     * replaces one not yet answered.
     */
    private CompressCallback pendingCallback;

    public AddPhotoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addEmptySlot();
    }

    public boolean containsPicture() {
        for (Slot slot : slots) {
            if (slot.picture != null) {
                return true;
            }
        }
        return false;
    }

    /** The callback hears the result once no picture is still being compressed. */
    public void asyncWaitCompressResult(CompressCallback callback) {
        pendingCallback = callback;
        // With no pictures at all, the callback hears onCompressSuccess with an empty list at
        // once.
        deliverIfDone();
    }

    /** Drops every picture. */
    public void reset() {
        slots.clear();
        removeAllViews();
        // With the waiting callback dropped, a compress result still arriving for a discarded slot
        // finds nothing to answer.
        pendingCallback = null;
        addEmptySlot();
    }

    private void deliverIfDone() {
        if (pendingCallback == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.picture == null) {
                continue;
            }
            // Any error wins: with one failed and two compressed pictures, only the one error is
            // delivered and both files are dropped.
            if (slot.error != null) {
                errors.add(slot.error);
            } else if (slot.compressed != null) {
                files.add(slot.compressed);
            } else {
                // A picture still being compressed ends the check, and the callback stays pending
                // until a later deliverIfDone finds every picture done.
                return;
            }
        }
        // Cleared before the call, so the callback hears one result only, even if it calls back
        // into the card.
        CompressCallback callback = pendingCallback;
        pendingCallback = null;
        if (errors.isEmpty()) {
            callback.onCompressSuccess(files);
        } else {
            callback.onCompressFailure(errors);
        }
    }

    private void addEmptySlot() {
        Slot slot = new Slot();
        slot.view = LayoutInflater.from(getContext()).inflate(ResourceUtil.getInstance().getLayoutId("lg_feedback_photo_slot"), this, false);
        slot.image = slot.view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_feedback_photo_slot_image"));
        slot.label = slot.view.findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_feedback_photo_slot_label"));
        slot.picker = PicturePicker.from(slot.image).addListener(slot);
        // Each slot is a square of FlowPhotoCard.THUMB_DP, so both cards show thumbnails the same
        // size, with 8dp between slots.
        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(getContext(), FlowPhotoCard.THUMB_DP), ScreenUtils.dpToPx(getContext(), FlowPhotoCard.THUMB_DP));
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 8);
        addView(slot.view, params);
        slots.add(slot);
        slot.view.setOnClickListener(slot);
    }

    private void removeSlot(Slot slot) {
        slots.remove(slot);
        removeView(slot.view);
        // Adds an empty slot only when none ends the row. Deleting from three filled slots leaves
        // two filled slots plus a new empty one, while deleting when an empty slot is already last
        // adds nothing. Removing a slot still compressing may also free a waiting callback.
        Slot last = slots.isEmpty() ? null : slots.get(slots.size() - 1);
        if (last == null || last.picture != null) {
            addEmptySlot();
        }
        deliverIfDone();
    }

    private class Slot implements PickerListener, PickerCallback, PictureWallCallback, View.OnClickListener {
        View view;
        ImageView image;
        View label;
        PicturePicker picker;
        File picture;
        File compressed;
        Throwable error;

        @Override
        public void onClick(View v) {
            Activity activity = ContextUtils.findActivity(getContext());
            // An empty slot opens the picture-source sheet, whose choice comes back through onTake
            // or onAlbum. A filled slot opens the wall on its one picture with delete on, and a
            // delete there comes back through onDelete.
            if (picture == null) {
                OperationDispatch.showPicturePicker(activity, this);
                return;
            }
            PictureWallParams params = new PictureWallParams();
            params.showDelete = true;
            params.picturePaths = new ArrayList<>();
            params.picturePaths.add(picture.getAbsolutePath());
            OperationDispatch.showPictureWall(activity, params, this);
        }

        @Override
        public void onTake() {
            picker.takePhoto();
        }

        @Override
        public void onAlbum() {
            picker.pickFromAlbum();
        }

        @Override
        public void onDelete(int position, String path) {
            removeSlot(this);
        }

        @Override
        public void onPictureReady(File file) {
            // Clears any earlier compress result so that deliverIfDone waits for this picture's
            // own. Only a slot's first picture adds an empty slot, so a replaced picture doesn't
            // grow the row.
            boolean wasEmpty = picture == null;
            picture = file;
            compressed = null;
            error = null;
            label.setVisibility(GONE);
            if (wasEmpty && slots.size() < MAX_PHOTOS) {
                addEmptySlot();
            }
        }

        @Override
        public void onImageLoaded() {
        }

        @Override
        public void onLoadFailed(Throwable e) {
            fail(e);
        }

        @Override
        public void onCompressStart() {
        }

        @Override
        public void onCompressSuccess(File file) {
            compressed = file;
            deliverIfDone();
        }

        @Override
        public void onCompressError(Throwable e) {
            fail(e);
        }

        /** A cancel, or a failure before a picture came, leaves the slot as it was. */
        @Override
        public void onError(String message, Throwable e) {
            if (picture != null) {
                fail(e);
            }
        }

        private void fail(Throwable e) {
            // Skips slots with no picture and slots already removed from the card, so a late
            // report can't mark a failure the card no longer shows.
            if (picture != null && slots.contains(this)) {
                error = e;
                deliverIfDone();
            }
        }
    }
}
