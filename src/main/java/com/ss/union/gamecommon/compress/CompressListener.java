package com.ss.union.gamecommon.compress;

import java.io.File;

/**
 * Hears one compression on the main thread: the start, then the resulting file or the error.
 */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
