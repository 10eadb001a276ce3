package com.ss.union.sdk.feedback.picture.select;

/**
 * The choice made on the picture-source sheet.
 */
public interface PickerCallback {
    void onTake();

    void onAlbum();
}
