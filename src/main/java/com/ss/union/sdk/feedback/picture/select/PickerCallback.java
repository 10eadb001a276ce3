package com.ss.union.sdk.feedback.picture.select;

/**
 * Told whether the user chose to take a photo or to pick one from the album (smallest version written by the dialog part; the feedback part owns it).
 */
public interface PickerCallback {
    void onTake();

    void onAlbum();
}
