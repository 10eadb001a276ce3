/*
 * Exercises the user feedback form and its picture tools under Robolectric, against the backend
 * that setUp starts. The tests cover loading question types, choosing a type, attaching an album
 * picture and submitting text. They also cover the minimum-length message, the picture wall, image
 * compression, and camera and album picking through PicturePicker. Each test gets a fresh activity
 * from FeedbackTestSupport.start, which also signs in a user whose openId keys the backend's
 * thread map. Pages are found by dialog tag and top child fragment, and waitFor idles the main
 * looper until replies from other threads have updated the views.
 */
package com.ss.union.sdk.feedback;

import static com.ss.union.sdk.feedback.FeedbackTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ss.union.gamecommon.compress.CompressListener;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.base.dialog.MainDialog;
import com.ss.union.sdk.base.dispatch.OperationDispatch;
import com.ss.union.sdk.feedback.fragment.LGFeedbackRecordFragment;
import com.ss.union.sdk.feedback.fragment.LGFeedbackSubmitSuccessFragment;
import com.ss.union.sdk.feedback.picture.select.PickerListener;
import com.ss.union.sdk.feedback.picture.select.PicturePicker;
import com.ss.union.sdk.feedback.picture.select.PictureUtils;
import com.ss.union.sdk.feedback.picture.wall.PictureWallParams;
import com.ss.union.sdk.feedback.view.AddPhotoCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkbackend.FeedbackRoutes;
import sdkbackend.SdkBackend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackFormTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = start();
    }

    @After
    public void tearDown() {
        // Stopping the backend after every test keeps one test's backend state from carrying into
        // the next test's start.
        SdkBackend.stop();
    }

    /**
     * Counts PickerListener callbacks so tests can check how often each stage ran. compressed is
     * volatile so that a value written on another thread is seen by the waitFor loop on the test
     * thread.
     */
    static class Picks implements PickerListener {
        final List<String> errors = new ArrayList<>();
        volatile File compressed;
        int files, loads, starts;
        public void onPictureReady(File f) { files++; }
        public void onImageLoaded() { loads++; }
        public void onLoadFailed(Throwable e) { }
        public void onCompressStart() { starts++; }
        public void onCompressSuccess(File f) { compressed = f; }
        public void onCompressError(Throwable e) { }
        /**
         * Each error is stored as message, "|" and the exception's simple class name. An empty
         * message therefore gives an entry such as "|ResultException".
         */
        public void onError(String m, Throwable e) { errors.add(m + "|" + e.getClass().getSimpleName()); }
    }

    /** An image view on the activity's screen, for a picker to show its picture in. */
    private ImageView imageOnScreen() {
        // Adds the view under the activity's content frame, so it sits in the activity's view tree
        // before a picker is built from it.
        ImageView image = new ImageView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(image);
        return image;
    }

    private BaseFragment openForm() throws Exception {
        // The form is the top page of the dialog tagged "MainDialog_5". Waiting until the grid
        // holds as many items as the backend's type list ensures the types have been fetched
        // before the test goes on.
        OperationDispatch.showUserFeedback(activity, null);
        BaseFragment form = topPage(dialog(activity, 5));
        GridView grid = view(form, "lg_user_feedback_question_grid");
        waitFor(() -> grid.getAdapter().getCount() == backend().types.size());
        return form;
    }

    private static void choose(BaseFragment form, int type) {
        GridView grid = view(form, "lg_user_feedback_question_grid");
        // Builds a fresh row for the given position from the adapter (null convertView) and clicks
        // its container; position 1 chooses the second type.
        View row = grid.getAdapter().getView(type, null, grid);
        row.findViewById(ResourceUtil.getInstance().getIdentifier("id", "id_item_user_feedback_question_container")).performClick();
    }

    private static void submitText(BaseFragment form, String text) {
        ((EditText) view(form, "lg_user_feedback_content")).setText(text);
        // Runs main-looper work due within 600 ms and moves the looper clock forward before the
        // click. This matters when submitText is called twice in a row, as in
        // emptyOrShortTextShowsTheMessage.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(form, "lg_user_feedback_submit");
    }

    @Test
    public void formShowsTheTypesFromTheBackend() throws Exception {
        // A type added to the backend before the form opens must show up as the grid's last item,
        // which shows that the grid lists the backend's types.
        backend().types.add("活动问题");
        GridView grid = view(openForm(), "lg_user_feedback_question_grid");
        assertEquals("活动问题", grid.getAdapter().getItem(grid.getAdapter().getCount() - 1));
    }

    @Test
    public void submitWithTextAndAlbumPictureReachesTheBackend() throws Exception {
        BaseFragment form = openForm();
        choose(form, 1);
        GridView grid = view(form, "lg_user_feedback_question_grid");
        // A fresh row view at position 1 is built after choosing, and its text must use the
        // pingfang_medium font, which marks the chosen type.
        TextView chosen = grid.getAdapter().getView(1, null, grid).findViewById(ResourceUtil.getInstance().getIdentifier("id", "id_item_user_feedback_question_content"));
        assertSame(ResourcesCompat.getFont(activity, ResourceUtil.getInstance().getIdentifier("font", "pingfang_medium")), chosen.getTypeface());
        AddPhotoCard card = view(form, "lg_user_feedback_add_photo_card");
        // The card's first child opens the picture picker, a dialog tagged "MainDialog_8".
        card.getChildAt(0).performClick();
        BaseFragment picker = topPage(dialog(activity, 8));
        click(picker, "lg_picture_album");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        // The album returns a file Uri to a 64×48 PNG. Its width shows up again on the backend as
        // the stored image's width.
        File picture = TestImages.png(activity, 64, 48);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Loading the picture into the card does not finish within the receiveResult call, so the
        // test polls until the card reports a picture.
        waitFor(card::containsPicture);
        submitText(form, "the game freezes in level 3");
        MainDialog dialog = dialog(activity, 5);
        waitFor(() -> topPage(dialog) instanceof LGFeedbackSubmitSuccessFragment);
        // The backend keeps threads per openId. The first thread must carry the type at index 1,
        // the typed text and exactly one image 64 pixels wide.
        FeedbackRoutes.FeedbackThread thread = backend().threads.get(openId).get(0);
        assertEquals(backend().types.get(1), thread.typeName);
        assertEquals("the game freezes in level 3", thread.content);
        assertEquals(1, thread.images.size());
        assertEquals(64, thread.images.get(0).width);
        // The success page's record button must lead to the record list.
        click(topPage(dialog), "lg_view_record");
        assertTrue(topPage(dialog) instanceof LGFeedbackRecordFragment);
    }

    @Test
    public void emptyOrShortTextShowsTheMessage() throws Exception {
        BaseFragment form = openForm();
        choose(form, 0);
        // Both inputs must be refused. "" is empty and " ab " has only two characters once
        // trimmed. ShadowToast.reset before each round makes the assertion see this round's toast,
        // not the last one.
        for (String text : Arrays.asList("", " ab ")) {
            ShadowToast.reset();
            submitText(form, text);
            assertEquals(ResourceUtil.getInstance().getString("lg_feedback_min_input_num"), ShadowToast.getTextOfLatestToast());
        }
        // getOrDefault is used because the backend may have no entry at all for a user who never
        // created a thread.
        assertTrue(backend().threads.getOrDefault(openId, new ArrayList<>()).isEmpty());
    }

    @Test
    public void wallShowsFromThePositionAndDeletes() throws Exception {
        PictureWallParams params = new PictureWallParams();
        params.showDelete = true;
        // initPosition is 0-based, while the index label is 1-based: position 1 of two pictures
        // shows "2/2".
        params.initPosition = 1;
        params.picturePaths = new ArrayList<>(Arrays.asList("/a.png", "/b.png"));
        List<String> deleted = new ArrayList<>();
        OperationDispatch.showPictureWall(activity, params, (position, path) -> deleted.add(position + path));
        MainDialog dialog = dialog(activity, 9);
        BaseFragment wall = topPage(dialog);
        assertEquals("2/2", text(wall.getView(), "lg_picture_wall_index"));
        // Deleting calls the callback with position 1 and path "/b.png", recorded as "1" +
        // "/b.png" = "1/b.png". One picture remains, so the label becomes "1/1".
        click(wall, "lg_picture_wall_delete");
        assertEquals(Arrays.asList("1/b.png"), deleted);
        assertEquals("1/1", text(wall.getView(), "lg_picture_wall_index"));
    }

    /** Files of 1024 KB or less and GIFs come back as they are; a bigger picture becomes a new JPEG; with no shared storage the error is reported. */
    @Test
    public void compressorSkipsSmallFilesAndGifsAndReencodesBigOnes() throws Exception {
        File small = TestImages.png(activity, 32, 32);
        File big = TestImages.png(activity, 800, 800);
        // 800×800 gives a PNG over 1024×1024 bytes, so the big file is above the size limit, while
        // the 32×32 one stays below it.
        assertTrue(big.length() > 1024 * 1024);
        File gif = new File(activity.getCacheDir(), "big.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            // 1100 KB of zero bytes puts this file over the size limit, yet it must come back
            // unchanged because it is named as a GIF.
            out.write(new byte[1100 * 1024]);
        }
        for (File file : Arrays.asList(small, gif, big)) {
            // The one-element array lets the anonymous listener hand its result back. onError
            // throws, so any failure in the three runs fails the test.
            File[] result = new File[1];
            PictureUtils.compressImage(activity, file, new CompressListener() {
                public void onStart() { }
                public void onSuccess(File f) { result[0] = f; }
                public void onError(Throwable e) { throw new AssertionError(e); }
            });
            waitFor(() -> result[0] != null);
            // Only the big file is re-encoded, into a new .jpg inside the compress directory. The
            // others must be returned as the same File.
            if (file == big) {
                assertNotEquals(big, result[0]);
                assertTrue(result[0].getName().endsWith(".jpg"));
                assertEquals(PictureUtils.getCompressDir(activity), result[0].getParentFile());
            } else {
                assertEquals(file, result[0]);
            }
        }
        // With shared storage reported as MEDIA_UNKNOWN, compressing the big file must report an
        // IOException. The assertion follows the call directly, so the error must be delivered
        // before compressImage returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        Throwable[] error = new Throwable[1];
        PictureUtils.compressImage(activity, big, new CompressListener() {
            public void onStart() { }
            public void onSuccess(File f) { fail(); }
            public void onError(Throwable e) { error[0] = e; }
        });
        assertTrue(error[0] instanceof IOException);
    }

    /** "Take" hands the camera a FileProvider address of the picture file; the photo it writes is shown and compressed; with no shared storage there is no file to hand. */
    @Test
    public void cameraPhotoGoesThroughTheFileProvider() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        camera.activityInfo.applicationInfo = new ApplicationInfo();
        // Registering an activity for ACTION_IMAGE_CAPTURE makes the package manager resolve the
        // capture intent, so takePhoto has a camera app to start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(capture, camera);
        ImageView image = imageOnScreen();
        Picks picks = new Picks();
        PicturePicker.from(image).addListener(picks).takePhoto();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The capture request carries its output address in EXTRA_OUTPUT. Its authority must be
        // the app's FileProvider, and its last path segment names the file inside the image
        // directory.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("org.cocos2dx.javascript.LGCommonFileProvider", output.getAuthority());
        File target = new File(PictureUtils.getImageDir(activity), output.getLastPathSegment());
        // Renaming a 40×30 PNG to that file plays the part of the photo the camera would write.
        assertTrue(TestImages.png(activity, 40, 30).renameTo(target));
        // The result carries no data intent, so the picker has to read the photo from the output
        // file it chose itself.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> picks.compressed != null);
        assertTrue(picks.errors.isEmpty());

        // With shared storage unavailable there is no image file to hand the camera. takePhoto
        // then reports "empty picture path" with an IllegalArgumentException, the only entry
        // because the first run had no errors.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        PicturePicker.from(image).addListener(picks).takePhoto();
        idle();
        assertEquals(Arrays.asList("empty picture path|IllegalArgumentException"), picks.errors);
    }

    /** Each album pick with the same picker is compressed once, when both its copy and its preview are done. */
    @Test
    public void eachAlbumPickIsCompressedOnce() throws Exception {
        ImageView image = imageOnScreen();
        Picks picks = new Picks();
        PicturePicker picker = PicturePicker.from(image).addListener(picks);
        // Two rounds with the same picker. Each waits until copies, loads and compress starts
        // reach n, then sleeps 300 ms and idles, so a late duplicate start would show up. starts
        // must then equal n exactly.
        for (int n = 1; n <= 2; n++) {
            picker.pickFromAlbum();
            Uri picture = Uri.fromFile(TestImages.png(activity, 64, 48));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
            int done = n;
            waitFor(() -> picks.files == done && picks.loads == done && picks.starts >= done);
            Thread.sleep(300);
            idle();
            assertEquals(n, picks.starts);
        }
    }

    /** A cancelled pick comes as onError with an empty message; a result with no picture names the fault. */
    @Test
    public void pickerReportsCancelAndMissingPicture() throws Exception {
        ImageView image = imageOnScreen();
        Picks picks = new Picks();
        PicturePicker picker = PicturePicker.from(image).addListener(picks);
        picker.pickFromAlbum();
        // A cancelled result gives an empty message with ResultException. An OK result whose
        // intent has no data gives "intent or data is null" with IllegalStateException, in that
        // order.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        picker.pickFromAlbum();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(Arrays.asList("|ResultException", "intent or data is null|IllegalStateException"), picks.errors);
    }
}
