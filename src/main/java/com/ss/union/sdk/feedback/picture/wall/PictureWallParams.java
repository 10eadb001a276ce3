package com.ss.union.sdk.feedback.picture.wall;

import java.util.ArrayList;

/**
 * What the picture wall shows: the pictures (paths or addresses), the one to start from, and
 * whether each may be deleted.
 */
public class PictureWallParams {
    public boolean showDelete;
    public int initPosition;
    public ArrayList<String> picturePaths;
}
