/*
 * A Builder collects the file, filter, size threshold, target directory and listener. launch runs
 * compress on one shared single-thread executor, so compressions queue one after another. Listener
 * calls are posted to the main thread: onStart first, then onSuccess with the resulting file or
 * onError with whatever compress threw.
 */
package com.ss.union.gamecommon.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

/**
 * Compresses one picture off the main thread. A file of ignoreBy KB or less, or one the filter
 * rejects, comes back unchanged; any other is decoded down so its longer side is at most
 * MAX_SIDE pixels and written as a JPEG into the target directory.
 */
public class ImageCompressor {
    public static final int MAX_SIDE = 1280;
    static final int QUALITY = 80;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private CompressFilter filter;
        private String targetDir;
        private CompressListener listener;
        /**
         * Size threshold in KB. By default a file of 100 KB (102400 bytes) or less is returned as
         * it is.
         */
        private int ignoreByKb = 100;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder filter(CompressFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public void launch() {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } catch (final Throwable e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            });
        }

        /**
         * With no listener nothing is posted, so launch still compresses but nobody hears the
         * result.
         */
        private void post(Runnable runnable) {
            if (listener != null) {
                MainThreadExecutor.getInstance().post(runnable);
            }
        }

        File compress() throws IOException {
            // A missing path or a directory fails with an IOException, which the listener gets as
            // onError.
            if (file == null || !file.isFile()) {
                throw new IOException("no file to compress: " + file);
            }
            // A rejected file is returned before the size check, however large it is.
            if (filter != null && !filter.apply(file.getAbsolutePath())) {
                return file;
            }
            // Checked on the file length before any decoding; the multiplication is done in long.
            if (file.length() <= ignoreByKb * 1024L) {
                return file;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits. A 4000 px side gives 4000, then
            // 2000, then 1000 at size 4, which ends the loop.
            while (side / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels at 1/inSampleSize of each side.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + file);
            }
            // Without a target directory, the output goes to the app's cache directory.
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // The time stamp plus createTempFile's own random part keep names from colliding.
            File out = File.createTempFile("lg_" + System.currentTimeMillis() + "_", ".jpg", dir);
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                // Recycled whether or not the write succeeds.
                bitmap.recycle();
            }
            return out;
        }
    }
}
