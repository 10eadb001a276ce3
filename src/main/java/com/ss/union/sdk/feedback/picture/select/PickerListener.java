package com.ss.union.sdk.feedback.picture.select;

import java.io.File;

/**
 * Hears one picture's way through PicturePicker, on the main thread: the file, the preview, the
 * compression, and the errors (a cancel comes as onError with an empty message).
 */
public interface PickerListener {
    void onPictureReady(File file);

    void onImageLoaded();

    void onLoadFailed(Throwable e);

    void onCompressStart();

    void onCompressSuccess(File file);

    void onCompressError(Throwable e);

    void onError(String message, Throwable e);
}
