package com.ss.union.sdk.feedback.picture.wall;

/**
 * Callback of the picture wall page (smallest version written by the dialog part; the feedback part owns it).
 */
public interface PictureWallCallback {
}
