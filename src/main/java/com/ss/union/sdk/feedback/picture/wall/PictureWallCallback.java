package com.ss.union.sdk.feedback.picture.wall;

/**
 * Told when the user deletes a picture on the picture wall: its position in the list given and
 * its path.
 */
public interface PictureWallCallback {
    void onDelete(int position, String path);
}
