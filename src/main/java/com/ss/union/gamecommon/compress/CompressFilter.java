package com.ss.union.gamecommon.compress;

/**
 * Decides by path whether a file is compressed; a rejected file is handed back as it is.
 */
public interface CompressFilter {
    boolean apply(String path);
}
