package com.ss.union.sdk.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.union.sdk.feedback.picture.select.PicturePicker;
import com.ss.union.sdk.feedback.picture.select.PickerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class PicturePickerTest {
    static class Events implements PickerListener {
        final List<String> log = new ArrayList<>();
        File compressed;
        public void onPictureReady(File f) { log.add("ready"); }
        public void onImageLoaded() { log.add("loaded"); }
        public void onLoadFailed(Throwable e) { log.add("loadFailed " + e); }
        public void onCompressStart() { log.add("start"); }
        public void onCompressSuccess(File f) { log.add("compressed"); compressed = f; }
        public void onCompressError(Throwable e) { log.add("compressError " + e); }
        public void onError(String m, Throwable e) { log.add("error:" + m + ":" + e.getClass().getSimpleName()); }
    }

    @Test
    public void albumPictureIsCopiedShownAndCompressed() throws Exception {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(100, 100));
        File source = TestImages.png(activity, 64, 48);
        Events events = new Events();
        PicturePicker.from(view).addListener(events).pickFromAlbum();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        long end = System.currentTimeMillis() + 5000;
        while (events.compressed == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(events.log);
        assertNotNull(events.compressed);
    }
}
