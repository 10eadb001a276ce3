package com.ss.union.sdk.feedback.picture.wall;

import java.util.ArrayList;

/**
 * What the picture wall shows (smallest version written by the dialog part; the feedback part owns
 * it).
 */
public class PictureWallParams {
    public boolean showDelete;
    public int initPosition;
    public ArrayList<String> picturePaths;
}
