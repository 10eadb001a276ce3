/*
 * Groups the storage locations, Glide requests and compression setup used by the picture picker.
 * Originals and album copies live in the app's external files dir under lgImage, and compressed
 * output under lgCompress. clearCache deletes both trees on a background thread, and the writers
 * recreate them with mkdirs when needed. The three Glide helpers share one placeholder drawable
 * id, looked up on first use, as both placeholder and error image; loadImage and loadThumbnail
 * return the builder so the caller can add a listener before into().
 */
package com.ss.union.sdk.feedback.picture.select;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ss.union.gamecommon.compress.CompressFilter;
import com.ss.union.gamecommon.compress.CompressListener;
import com.ss.union.gamecommon.compress.ImageCompressor;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.IOException;

import sdkcore.common.base.core.env.AppContextHolder;

public class PictureUtils {
    /**
     * Resolved by the first load call and reused afterwards; volatile makes the stored id visible
     * to other threads.
     */
    private static volatile Integer placeholderResId;

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, so callers of both dir
     * methods must check for null.
     */
    public static File getCompressDir(Context context) {
        return context.getExternalFilesDir("lgCompress");
    }

    public static File getImageDir(Context context) {
        return context.getExternalFilesDir("lgImage");
    }

    /**
     * Starts the load at once with no listener, unlike the two builder-returning variants.
     */
    public static void showImage(ImageView imageView, String path) {
        if (placeholderResId == null) {
            placeholderResId = ResourceUtil.getInstance().getDrawableId("lg_feedback_placeholder");
        }
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(placeholderResId.intValue())
                .error(placeholderResId.intValue())
                .centerCrop()
                .into(imageView);
    }

    public static RequestBuilder<Drawable> loadImage(ImageView imageView, Uri uri) {
        if (placeholderResId == null) {
            placeholderResId = ResourceUtil.getInstance().getDrawableId("lg_feedback_placeholder");
        }
        return Glide.with(imageView)
                .load(uri)
                .placeholder(placeholderResId.intValue())
                .error(placeholderResId.intValue())
                .centerCrop();
    }

    public static RequestBuilder<Drawable> loadThumbnail(ImageView imageView, String path) {
        if (placeholderResId == null) {
            placeholderResId = ResourceUtil.getInstance().getDrawableId("lg_feedback_placeholder");
        }
        return Glide.with(imageView)
                .load(path)
                .placeholder(placeholderResId.intValue())
                .error(placeholderResId.intValue())
                .centerCrop();
    }

    /**
     * Deletes the directories themselves as well as their contents. A null dir ends the clean-up
     * at that point, with the exception swallowed.
     */
    public static void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteRecursively(PictureUtils.getImageDir(AppContextHolder.getContext()));
                    deleteRecursively(PictureUtils.getCompressDir(AppContextHolder.getContext()));
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * Uses an ignore threshold of 1024 KB.
     */
    public static void compressImage(Activity activity, File file, CompressListener listener) {
        compressImage(activity, file, 1024, listener);
    }

    /**
     * Reports a missing output dir through listener.onError instead of starting the compressor.
     * The filter rejects empty paths and paths ending in .gif; the check is case-sensitive, so a
     * .GIF file passes it. Each compressor callback is forwarded only when a listener was given.
     */
    public static void compressImage(Activity activity, File imageFile, int ignoreByKb, final CompressListener listener) {
        File dir = PictureUtils.getCompressDir(activity);
        if (dir == null) {
            // Shared storage is unavailable, so the compressed copy has nowhere to go.
            if (listener != null) {
                listener.onError(new IOException("external files dir unavailable"));
            }
            return;
        }
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        ImageCompressor.Builder builder = ImageCompressor.with(activity);
        builder.load(imageFile);
        builder.filter(new CompressFilter() {
            @Override
            public boolean apply(String s) {
                return !TextUtils.isEmpty(s) && !s.endsWith(".gif");
            }
        });
        builder.setTargetDir(dir.getAbsolutePath());

        builder.setCompressListener(new CompressListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }
        });
        builder.ignoreBy(ignoreByKb);
        builder.launch();
    }

    /**
     * Works depth first, because File.delete fails on a non-empty directory; the result of each
     * delete is ignored.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
        file.delete();
    }
}
