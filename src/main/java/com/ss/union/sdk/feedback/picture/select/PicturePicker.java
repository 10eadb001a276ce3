/*
 * Lets a feedback screen fill one ImageView with a picture from the camera or the document picker,
 * keep a private copy of that picture, and compress the copy. Callers build a picker with from(),
 * add listeners, then call takePhoto() or pickFromAlbum(); results come back through
 * ActivityResultHelper callbacks. The camera path writes straight into a temp file under the image
 * dir, loads it into the view, and compresses it once the load succeeds. The album path copies the
 * chosen content on a worker thread while Glide loads the same uri into the view, and fileSaved
 * plus imageLoaded decide which finisher starts compression. Every listener event is posted to the
 * main thread.
 */
package com.ss.union.sdk.feedback.picture.select;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.ss.union.gamecommon.activityresult.ActivityResult;
import com.ss.union.gamecommon.activityresult.ActivityResultCallback;
import com.ss.union.gamecommon.activityresult.ActivityResultHelper;
import com.ss.union.gamecommon.compress.CompressListener;
import com.ss.union.gamecommon.util.ContextUtils;
import com.ss.union.gamecommon.util.FileUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sdkcore.common.base.core.env.runtime.MainThreadExecutor;

// 用来管理imageView对应图片的获取，压缩，展示
public class PicturePicker {

    /**
     * The image view fixes the placeholder and the host activity for the picker's whole life, so
     * one picker serves one view.
     */
    public static PicturePicker from(ImageView imageView) {
        PicturePicker picker = new PicturePicker();
        picker.bindImageView(imageView);
        return picker;
    }

    /**
     * Held weakly so a pending pick does not keep a destroyed view alive; each load checks get()
     * and reports onLoadFailed when the view is gone.
     */
    private WeakReference<ImageView> imageViewRef;
    /**
     * Changed only by addListener and read by the notify methods, which iterate it inside
     * runnables posted to the main thread.
     */
    private final List<PickerListener> listeners = new ArrayList<>();

    // 图片存放的路径
    private String picturePath;
    /**
     * Read only by compressPicture; when false, picks still load and report the file, but no
     * compress event follows.
     */
    private boolean compressEnabled = true;
    /**
     * Found from the image view's context at bind time; both pick methods refuse to start when it
     * is null or finishing.
     */
    private Activity activity;

    /**
     * Album flow only: compression starts once the private copy is written and the preview has
     * loaded, in either order. Both are cleared when a pick starts and when compression starts.
     */
    private volatile boolean fileSaved = false;
    private volatile boolean imageLoaded = false;

    /**
     * Asks the camera to write into picturePath through a FileProvider uri. The path is created
     * once and then reused, so a second photo from the same picker overwrites the first file. A
     * missing activity, no camera handler or a failed temp file goes to onError, and nothing is
     * launched.
     */
    public void takePhoto() {
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            notifyError("activity is null or finished", new NullPointerException("activity is null or finished"));
            return;
        }
        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(activity.getPackageManager()) == null) {
            final String msg = "no activity handle capture intent";
            notifyError(msg, new ActivityNotFoundException(msg));
            return;
        }
        if (TextUtils.isEmpty(picturePath)) {
            picturePath = createTempPicturePath(activity);
        }
        if (TextUtils.isEmpty(picturePath)) {
            // 文件创建失败
            final String msg = "empty picture path";
            notifyError(msg, new IllegalArgumentException(msg));
            return;
        }
        final File file = new File(picturePath);
        // The authority must match a FileProvider registered for this app's package, otherwise
        // getUriForFile throws IllegalArgumentException.
        final Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".LGCommonFileProvider", file);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // 设置系统相机应用
        try {
            setSystemComponent(activity, cameraIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityResultHelper.startForResult(activity, cameraIntent, new ActivityResultCallback() {
            @Override
            public void onSuccess(ActivityResult result) {
                onCameraResult(activity, result);
            }

            @Override
            public void onFailure(ActivityResult result) {
                handleActivityResult(result);
            }
        });
    }

    /**
     * Scans the handlers in the order queryIntentActivities returns them and pins the intent to
     * the first one whose application carries FLAG_SYSTEM. With no system handler the intent is
     * left unchanged.
     */
    private void setSystemComponent(@NonNull Context context, @NonNull Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        if (resolveInfos.isEmpty()) {
            return;
        }

        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            if (resolveInfo == null) {
                continue;
            }
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // 非系统应用跳过
            if ((activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            break;
        }
    }

    /**
     * The file must exist and be non-empty, because createTempFile leaves it at zero bytes until
     * the camera writes into it. Compression starts straight from onResourceReady here, since the
     * file is already complete, so the ready flags are not used.
     */
    private void onCameraResult(Activity activity, ActivityResult result) {
        final File file = new File(picturePath);
        if (!file.exists() || file.length() <= 0) {
            final String msg = "picture file not exists or length <= 0 ";
            notifyError(msg, new IllegalStateException(msg));
            return;
        }
        // Listeners get the file before the preview loads, so they receive it even when the view
        // is gone.
        notifyPictureFile(file);
        if (imageViewRef == null || imageViewRef.get() == null) {
            notifyException(new Exception("imageView not exist"));
            return;
        }
        final ImageView imageView = imageViewRef.get();
        RequestBuilder<Drawable> request = PictureUtils.loadThumbnail(imageView, picturePath);
        if (placeholder != null) {
            request.thumbnail(placeholder);
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                notifyException(e);
                // Returning false keeps Glide's default handling, which shows the error drawable
                // set in PictureUtils.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                notifyImageLoaded();
                // Compression runs only after the preview succeeded; a failed load reports
                // onLoadFailed and leaves the file uncompressed.
                compressPicture(activity, file);
                return false;
            }
        });
        request.into(imageView);
    }

    /**
     * Builds a prefix of the form lg_yyyyMMdd_HHmmss_ in the default locale and lets
     * File.createTempFile add a unique part before .png, inside the lgImage dir. Returns an empty
     * string when that dir is unavailable or the file cannot be created; callers treat empty as
     * failure.
     */
    private String createTempPicturePath(Activity activity) {
        String imageFileName = "lg_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File storageDir = PictureUtils.getImageDir(activity);
        if (storageDir == null) {
            return "";
        }
        if (!storageDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            storageDir.mkdirs();
        }
        try {
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".png",         /* suffix */
                    storageDir      /* directory */
            );
            return image.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the view is held weakly; the activity is kept in a strong field. The placeholder is a
     * Glide request for the lg_feedback_placeholder drawable, later passed to thumbnail while the
     * real picture loads.
     */
    private PicturePicker bindImageView(ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.placeholder = Glide.with(imageView).load(ResourceUtil.getInstance().getDrawableId("lg_feedback_placeholder"));
        this.activity = ContextUtils.findActivity(imageView.getContext());
        return this;
    }

    /**
     * Opens the system document picker for one openable image. Unlike takePhoto it needs no temp
     * path up front, because the copy target is created on the worker thread in onAlbumResult.
     */
    public void pickFromAlbum() {
        final Activity activity = this.activity;
        if (activity == null || activity.isFinishing()) {
            notifyError("activity is null or finished", new NullPointerException("activity is null or finished"));
            return;
        }
        ActivityResultHelper.startForResult(activity, createAlbumIntent(), new ActivityResultCallback() {
            @Override
            public void onSuccess(ActivityResult result) {
                onAlbumResult(activity, result);
            }

            @Override
            public void onFailure(ActivityResult result) {
                handleActivityResult(result);
            }
        });
    }

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a content uri that openInputStream can
     * read, which the copy step depends on.
     */
    private Intent createAlbumIntent() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        return intent;
    }

    /**
     * Called from both the copy thread and Glide's main-thread callback. Synchronizing makes the
     * check and the reset one step, so whichever side finishes second sees both flags true and
     * compresses, and a later call finds them cleared and does nothing.
     */
    private synchronized void compressIfReady(Activity activity) {
        if (fileSaved && imageLoaded) {
            fileSaved = false;
            imageLoaded = false;
            compressPicture(activity, new File(picturePath));
        }
    }

    /**
     * Copying and preview loading run at the same time: a new thread copies the content uri into
     * picturePath while Glide loads the same uri into the view. If the copy fails, or the view is
     * gone so no load runs, one flag stays false and this pick is never compressed.
     */
    private void onAlbumResult(Activity activity, ActivityResult result) {
        final Intent intent = result.getData();
        // 选择图片异常
        if (intent == null || intent.getData() == null) {
            notifyError("intent or data is null", new IllegalStateException("intent or data is null"));
            return;
        }
        // 页面已销毁
        if (activity == null || activity.isFinishing()) {
            notifyError("activity is null or finishing", new IllegalStateException("activity is null or finishing"));
            return;
        }
        Uri uri = intent.getData();
        // Reset before either task starts, so a flag left over from an earlier pick cannot start
        // compression of a half-written copy.
        fileSaved = false;
        imageLoaded = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    inputStream = activity.getContentResolver().openInputStream(uri);
                    if (inputStream == null) {
                        final String msg = "fail to open Image inputStream";
                        notifyError(msg, new IllegalStateException(msg));
                        return;
                    }
                    // 先将图片文件拷贝到私有目录
                    if (TextUtils.isEmpty(picturePath)) {
                        picturePath = createTempPicturePath(activity);
                    }
                    File file = new File(picturePath);
                    FileUtils.writeToFile(inputStream, file, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(e.getMessage(), e);
                    return;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                final File file = new File(picturePath);
                // Listeners get the private copy rather than the content uri, so later steps work
                // on a file the app owns.
                notifyPictureFile(file);

                // Set only after writeToFile has returned and the stream has been closed.
                fileSaved = true;
                compressIfReady(activity);
            }
        }).start();
        if (imageViewRef == null || imageViewRef.get() == null) {
            notifyException(new Exception("imageView not exist"));
            return;
        }
        final ImageView imageView = imageViewRef.get();
        RequestBuilder<Drawable> request = PictureUtils.loadImage(imageView, uri);
        if (placeholder != null) {
            request.thumbnail(placeholder);
        }
        request.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                notifyException(e);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                notifyImageLoaded();
                // The flag is set here and not in notifyImageLoaded, because that method only
                // posts to listeners.
                imageLoaded = true;
                compressIfReady(activity);
                return false;
            }
        });
        request.into(imageView);
    }

    /**
     * A cancelled pick is reported as onError with an empty message and a ResultException, so
     * listeners can tell cancellation apart by the exception type; any other failure passes on the
     * error carried by the result.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            // 取消
            notifyError("", new ResultException(""));
            return;
        }
        notifyError("", result.getError());
    }

    /**
     * Marks user cancellation in onError; it carries nothing but its message.
     */
    static class ResultException extends Exception {

        public ResultException(String message) {
            super(message);
        }
    }

    /**
     * Returns without a callback when the activity is gone or compression is off. The compressor's
     * callbacks are reposted to the main thread by the notify methods.
     */
    private void compressPicture(Activity activity, File file) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!compressEnabled) {
            return;
        }
        PictureUtils.compressImage(activity, file, new CompressListener() {
            @Override
            public void onStart() {
                notifyCompressStart();
            }

            @Override
            public void onSuccess(File file) {
                notifyCompressed(file);
            }

            @Override
            public void onError(Throwable e) {
                notifyCompressError(e);
            }
        });
    }

    /**
     * Null is ignored, and a listener added twice is notified twice. Returns this so calls can be
     * chained after from().
     */
    public PicturePicker addListener(PickerListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * Each notify method posts one runnable to the main thread. The try wraps the whole loop, so a
     * listener that throws stops delivery of that event to the listeners after it.
     */
    private void notifyCompressStart() {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PickerListener listener : listeners) {
                        listener.onCompressStart();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyPictureFile(File file) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PickerListener listener : listeners) {
                        listener.onPictureReady(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyImageLoaded() {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PickerListener listener : listeners) {
                        listener.onImageLoaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyCompressed(File file) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PickerListener listener : listeners) {
                        listener.onCompressSuccess(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyCompressError(Throwable error) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PickerListener listener : listeners) {
                        listener.onCompressError(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void notifyError(String msg, Throwable error) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PickerListener listener : listeners) {
                        listener.onError(msg, error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports preview problems, including a missing view, through onLoadFailed, kept apart from
     * onError, which carries pick and copy failures.
     */
    private void notifyException(Throwable e) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (PickerListener listener : listeners) {
                        listener.onLoadFailed(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passed to thumbnail while the picked picture decodes; set in bindImageView, so it is
     * non-null for pickers made with from().
     */
    private RequestBuilder<Drawable> placeholder;
}
