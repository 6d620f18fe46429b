/*
 * Tests the two ways a photo reaches MainActivity: GalleryActivity reading a MediaStore provider,
 * or the camera Intent writing to its EXTRA_OUTPUT uri. Both must end with the source bytes copied
 * into tmp_photo.jpg and the Original/Crop dialog shown. setUp registers MediaStoreProvider and
 * writes five tiny files in three folders, so folder names and counts are known. answer plays the
 * system permission screen for request 101. shown polls because the gallery loads on a worker
 * thread, and shoot stores in shot where the camera was told to write.
 */
package com.TorvaLor.PhotoBlendCollage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.TorvaLor.PhotoBlendCollage.ui.CutoutFragment;
import com.TorvaLor.PhotoBlendCollage.ui.MainActivity;
import com.android.providers.media.MediaStoreProvider;
import com.example.gallery.adapter.PhotoAdapter;
import com.example.gallery.ui.GalleryActivity;
import com.example.gallery.ui.GalleryPickerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickPhotoTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * The one photo in Trip; it also supplies the bytes the faked camera writes.
     */
    private final File b1 = new File(root, "Trip/b1.jpg");
    /**
     * Set by shoot to the file behind the camera's output uri.
     */
    private File shot;

    @Before
    public void setUp() throws Exception {
        // Registers the provider under the media authority before any screen queries it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(STORAGE);
        // Gives Camera two photos, Trip one and Movies two videos.
        String[] files = {"Camera/a1.jpg", "Camera/a2.jpg", "Trip/b1.jpg", "Movies/v1.mp4", "Movies/v2.mp4"};
        for (int i = 0; i < files.length; i++) {
            File file = new File(root, files[i]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Files differ by one colour byte: i=0 gives 0xFF00003F and i=2 gives 0xFF3F0000.
                // At i=4 the shift of 32 wraps to 0, so v2.mp4 matches a1.jpg. The .mp4 files also
                // hold JPEG bytes.
                Bitmap.createBitmap(new int[]{0xFF000000 | 0x3F << 8 * i}, 1, 1, Bitmap.Config.ARGB_8888)
                        .compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void galleryPickIsCopiedIntoCropDialog() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        var request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(501, request.requestCode);
        var gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        // Photo mode lists only the two photo folders; Movies is left out.
        var grid = shown(gallery, R.id.recyclerView, 2);
        // A TreeSet sorts the entries, so the assert does not depend on grid order.
        var folders = new TreeSet<String>();
        for (int i = 0; i < 2; i++) {
            folders.add(text(grid.getChildAt(i), R.id.txtName) + "=" + text(grid.getChildAt(i), R.id.txtCount));
        }
        assertEquals("[Camera=2, Trip=1]", folders.toString());
        // Taps whichever tile is Trip.
        grid.getChildAt(text(grid.getChildAt(0), R.id.txtName).equals("Trip") ? 0 : 1).performClick();
        // Trip's only photo; in single-select mode one tap finishes the picker.
        shown(gallery, R.id.recyclerView, 1).getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(Arrays.asList(b1.getPath()), result.getStringArrayListExtra("selected_images"));
        shadowOf(main).receiveResult(request.intent, shadowOf(gallery).getResultCode(), result);
        // Checks the dialog and that tmp_photo.jpg is a byte-for-byte copy of b1.
        assertCropDialog(b1);
    }

    @Test
    public void cameraShotIsCopiedIntoCropDialog() throws Exception {
        var home = Robolectric.buildActivity(MainActivity.class).setup();
        var request = shoot(home.get());
        // The result data is null because the camera writes to the uri it was given, so home must
        // remember that uri itself.
        shadowOf(home.get()).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertCropDialog(shot);
    }

    @Test
    public void resultsStillArriveAfterHomeIsRecreated() throws Exception {
        var home = Robolectric.buildActivity(MainActivity.class).setup();
        shoot(home.get());
        // the camera app turns the phone, so home is rebuilt before the shot comes back
        home.recreate().get().onActivityResult(210, Activity.RESULT_OK, null);
        assertCropDialog(shot);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        var crop = shadowOf(home.get()).getNextStartedActivityForResult();
        // "Crop" starts UCrop with 69.
        assertEquals(69, crop.requestCode);
        // and again while the crop screen is open; its request names the output
        home.recreate().get().onActivityResult(69, Activity.RESULT_OK, crop.intent);
        Intent cut = shadowOf(home.get()).getNextStartedActivity();
        // Even after the second recreate, home starts the cut-out with action 1.
        assertEquals(CutoutFragment.class.getName() + " 1", cut.getAction() + " " + cut.getIntExtra("action", 0));
    }

    @Test
    public void actionsBuiltAtRuntimeStillLaunch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.handleAction(new String("EDIT")); // not the interned literals
        assertEquals(501, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.handleAction(new String("CAMERA"));
        assertEquals(210, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void deniedStorageOpensNothingUntilGrantedAndCancelsPicker() throws Exception {
        // Storage is denied before home is built, so the gallery button must ask first.
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnGallery).performClick();
        // The refusal leads to a Snackbar and no picker.
        answer(main, false);
        assertEquals("Please give permission to accesss.", text(main.getWindow().getDecorView(), R.id.snackbar_text));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // asked again and granted: the action runs again
        main.findViewById(R.id.btnGallery).performClick();
        answer(main, true);
        var request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(501, request.requestCode);
        // revoked before the picker starts: it asks, and ends cancelled
        shadowOf(app).denyPermissions(STORAGE);
        var gallery = Robolectric.buildActivity(GalleryActivity.class, request.intent).setup().get();
        // The picker checks the permission again by itself, and a refusal ends it with a toast and
        // RESULT_CANCELED.
        answer(gallery, false);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }

    @Test
    public void multiSelectReturnsPicksInOrderOnceEnough() throws Exception {
        // Up to 3 may be picked, but exactly 2 are required before Done works.
        var gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent(app,
                GalleryActivity.class).putExtra("is_multi_select", true).putExtra("max_select_images", 3)
                .putExtra("exact_select_images", 2)).setup().get();
        var grid = shown(gallery, R.id.recyclerView, 2);
        grid.getChildAt(text(grid.getChildAt(0), R.id.txtName).equals("Camera") ? 0 : 1).performClick();
        grid = shown(gallery, R.id.recyclerView, 2);
        // Reads the adapter's items so expected paths do not depend on file order.
        var photos = ((PhotoAdapter) grid.getAdapter()).items;
        // picks 0 and 1, the strip drops 0: one is too few
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Tapping a strip entry removes it, leaving one.
        shown(gallery, R.id.recyclerViewSelected, 2).getChildAt(0).performClick();
        shown(gallery, R.id.recyclerViewSelected, 1);
        // Done with one pick, when exactly two are needed, only shows a message.
        shadowOf(gallery).clickMenuItem(R.id.action_done);
        idleMainLooper();
        assertEquals("Please select 2 images", text(grid.getRootView(), R.id.snackbar_text));
        // 0 again: both come back in pick order
        grid.getChildAt(0).performClick();
        shown(gallery, R.id.recyclerViewSelected, 2);
        shadowOf(gallery).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Item 1 comes first because item 0 was dropped and picked again last.
        assertEquals(Arrays.asList(photos.get(1).path, photos.get(0).path),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("selected_images"));
    }

    @Test
    public void videoModeListsVideosAndBackStepsOut() throws Exception {
        var gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent(app,
                GalleryActivity.class).putExtra("is_multi_select", true).putExtra("max_select_images", 2)
                .putExtra("file_type_selected", true)).setup().get();
        // file_type_selected turns the picker to videos, and the picker fragment must be attached.
        assertTrue(gallery.getSupportFragmentManager().findFragmentByTag(GalleryPickerFragment.class.getName()).isAdded());
        // Only the Movies folder, holding two videos, is listed.
        View movies = shown(gallery, R.id.recyclerView, 1).getChildAt(0);
        assertEquals("Movies=2", text(movies, R.id.txtName) + "=" + text(movies, R.id.txtCount));
        // Done with nothing picked shows a message instead of finishing.
        shadowOf(gallery).clickMenuItem(R.id.action_done);
        idleMainLooper();
        assertEquals("Please select images", text(movies.getRootView(), R.id.snackbar_text));
        movies.performClick();
        // Picks the second video, which adds one entry to the selected strip.
        shown(gallery, R.id.recyclerView, 2).getChildAt(1).performClick();
        shown(gallery, R.id.recyclerViewSelected, 1);
        // Back: videos -> folders, then the selection is cleared, then the picker closes
        gallery.onBackPressed();
        shown(gallery, R.id.recyclerView, 1);
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.findViewById(R.id.recyclerViewSelected).getVisibility());
        assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
        assertFalse(gallery.isFinishing());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void backClosesPickerThatHasNothingToShow() throws Exception {
        for (String file : new String[]{"Camera/a1.jpg", "Camera/a2.jpg", "Trip/b1.jpg", "Movies/v1.mp4", "Movies/v2.mp4"}) {
            // With every file deleted, both the photo and video modes have nothing to list.
            assertTrue(new File(root, file).delete());
        }
        for (boolean videos : new boolean[]{false, true}) {
            var gallery = Robolectric.buildActivity(GalleryActivity.class, new Intent(app,
                    GalleryActivity.class).putExtra("file_type_selected", videos)).setup().get();
            View empty = gallery.findViewById(R.id.txtNoItems);
            // Polls for up to 300 times 10 ms, about 3 s, while the worker thread finishes.
            for (int i = 0; i < 300 && !empty.isShown(); i++) {
                Thread.sleep(10);
                idleMainLooper();
            }
            assertTrue(empty.isShown());
            gallery.onBackPressed();
            assertTrue(gallery.isFinishing());
        }
    }

    // Taps Camera on home; the camera app writes its photo to the output it is given, kept in shot.
    private IntentForResult shoot(Activity home) throws Exception {
        home.findViewById(R.id.btnCamera).performClick();
        var request = shadowOf(home).getNextStartedActivityForResult();
        // Checks the capture action and request 210 in one string.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + 210, request.intent.getAction() + request.requestCode);
        // Looks up the _data column of the output uri to find the file path the camera was told to
        // write.
        var row = app.getContentResolver().query(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{"_data"}, null, null, null);
        assertTrue(row.moveToFirst());
        shot = new File(row.getString(0));
        // Plays the camera by writing b1's bytes to that path.
        Files.copy(b1.toPath(), shot.toPath());
        return request;
    }

    // Waits (3 s at most) for the worker thread and layout until the list shows n items.
    private static RecyclerView shown(Activity activity, int id, int n) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Waits until the list is visible, no layout is pending, and it has exactly n children.
        for (int i = 0; i < 300 && !(list.isShown() && !list.isLayoutRequested() && list.getChildCount() == n); i++) {
            Thread.sleep(10);
            idleMainLooper();
        }
        // Reports -1 when the list is hidden, so a failure tells "not shown" apart from a wrong
        // count.
        assertEquals(n, list.isShown() ? list.getChildCount() : -1);
        return list;
    }

    private static String text(View root, int id) {
        // Concatenation turns the CharSequence into a String, and null text into "null", so
        // assertEquals compares contents.
        return "" + ((TextView) root.findViewById(id)).getText();
    }

    // Answers the storage request (101) as the system's permission screen does.
    private void answer(Activity activity, boolean granted) {
        // The activity must have asked for storage with request 101.
        var ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, ask.requestCode);
        if (granted) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        // Matches the extras that a permission request result carries; 0 and -1 are the platform's
        // granted and denied values.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{granted ? 0 : -1}));
        // Lets the activity act on the answer before the test looks.
        idleMainLooper();
    }

    private void assertCropDialog(File photo) throws Exception {
        // Runs the posted copy and dialog work before the dialog is read.
        idleMainLooper();
        var shown = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", shown != null && shown.isShowing());
        View dialog = shown.getWindow().getDecorView();
        assertEquals("Select Original or Crop", text(dialog, R.id.alertTitle));
        assertEquals("Choose how do you want to use image for further operation?", text(dialog, android.R.id.message));
        // tmp_photo.jpg must hold exactly the source file's bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(root, "tmp_photo.jpg").toPath()));
    }
}
