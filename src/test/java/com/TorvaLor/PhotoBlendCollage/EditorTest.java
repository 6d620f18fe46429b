/*
 * Sets up the static state that MainActivity would normally set (screen size and a red 40x40
 * mainBitmap), plus a blue 120x80 photo file and a gallery reply naming it. It then builds
 * SubActivity with BackgroundFragment's name as its action. AsyncTask work runs inline and its
 * results come through the main looper, which is why every tap is followed by idleMainLooper.
 * shown checks that R.id.image is laid out at its bitmap's size and returns that bitmap, and drawn
 * renders any view into a new bitmap for pixel checks.
 */
package com.TorvaLor.PhotoBlendCollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorvaLor.PhotoBlendCollage.adapter.FilterAdapter;
import com.TorvaLor.PhotoBlendCollage.model.FilterRepository;
import com.TorvaLor.PhotoBlendCollage.ui.BackgroundFragment;
import com.TorvaLor.PhotoBlendCollage.ui.CutoutFragment;
import com.TorvaLor.PhotoBlendCollage.ui.MainActivity;
import com.TorvaLor.PhotoBlendCollage.ui.SubActivity;
import com.TorvaLor.PhotoBlendCollage.ui.UCropActivity;
import com.example.gallery.ui.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The blend editor as entered from a cut-out: backgrounds, filters, collage and Back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Colour of the cut-out; BLUE is the photo's colour, so one pixel tells which of the two lies
     * on top.
     */
    private static final int RED = 0xFFE01010;
    private static final int BLUE = 0xFF1030E0;
    private SubActivity editor;
    private Intent picked; // the gallery's answer: a 120x80 blue photo
    private int a1, a2; // colours of backgrounds a1 and a2

    @Before
    public void openEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // set from the display metrics as MainActivity.onCreate does (it is not built)
        MainActivity.screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        MainActivity.screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        // Pixel (5,5) of each tile's drawable is what the tests compare against the editor's
        // background at the same spot.
        a1 = BitmapFactory.decodeResource(app.getResources(), R.drawable.a1).getPixel(5, 5);
        a2 = BitmapFactory.decodeResource(app.getResources(), R.drawable.a2).getPixel(5, 5);
        // Granted up front so the collage and gallery-tile paths start the picker without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTask work runs where queued; results come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(BLUE);
        File file = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Same shape as the gallery's real reply: one path under selected_images.
        picked = new Intent().putStringArrayListExtra("selected_images", new ArrayList<>(Arrays.asList(file.getPath())));
        // the cut-out, then the editor as CutoutFragment's action 1 starts it
        MainActivity.mainBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        MainActivity.mainBitmap.eraseColor(RED);
        // The Intent action is the fragment's class name, which picks the screen SubActivity
        // shows.
        editor = Robolectric.buildActivity(SubActivity.class,
                new Intent(app, SubActivity.class).setAction(BackgroundFragment.class.getName())).setup().get();
        // Lets layout and the background work finish so views have sizes before the tests measure
        // them.
        idleMainLooper();
    }

    @Test
    public void backgroundTileChangesBackground() {
        Bitmap bg = shown();
        // fitted into the screen less the 250 px the editor keeps for its bars
        int w = MainActivity.screenWidth, h = MainActivity.screenHeight - 250;
        // The message shows the actual size on failure. The fitted image must stay inside w by h
        // and touch at least one side; for example, a 4:3 image in 480x550 would be 480x360.
        assertTrue(bg.getWidth() + "x" + bg.getHeight(),
                bg.getWidth() <= w && bg.getHeight() <= h && (bg.getWidth() == w || bg.getHeight() == h));
        // imagelayout holds the background and the stickers, so one render shows both.
        Bitmap canvas = drawn(editor.findViewById(R.id.imagelayout));
        assertEquals(RED, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2)); // the cut-out over a1
        assertEquals(a1, canvas.getPixel(5, 5));

        tap(editor.findViewById(R.id.change));
        RecyclerView list = editor.findViewById(R.id.backgroundrecycle);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Position 2 is the a2 tile; position 0 is the gallery tile covered by
        // galleryTileSetsPickedPhotoAsIsOrCropped.
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(a2, shown().getPixel(5, 5));
    }

    @Test
    public void filterChangesBackgroundAndSticker() {
        View image = editor.findViewById(R.id.image), stickers = editor.findViewById(R.id.stickerView);
        // The centre of the sticker view is where the centred cut-out lies.
        int x = stickers.getWidth() / 2, y = stickers.getHeight() / 2;
        // Records unfiltered pixels of the background and the cut-out for comparison.
        int background = drawn(image).getPixel(5, 5), cut = drawn(stickers).getPixel(x, y);
        tap(editor.findViewById(R.id.filter));
        RecyclerView list = editor.findViewById(R.id.filterrecycler);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // "Bright"
        // The progress view is visible while the filter is pending, before the looper delivers its
        // result.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.isProgressView).getVisibility());
        idleMainLooper();
        // Only after idling does the result reach both the background and the sticker.
        assertNotEquals(background, drawn(image).getPixel(5, 5));
        assertNotEquals(cut, drawn(stickers).getPixel(x, y));
        assertEquals(View.GONE, editor.findViewById(R.id.isProgressView).getVisibility());
        int filtered = drawn(stickers).getPixel(x, y);
        // the filter stays on a new background and on the sticker
        tap(editor.findViewById(R.id.change));
        tap(((RecyclerView) editor.findViewById(R.id.backgroundrecycle)).findViewHolderForAdapterPosition(2).itemView);
        // The new background is not plain a2, so the chosen filter was applied to it too.
        assertNotEquals(a2, drawn(image).getPixel(5, 5));
        // Changing the background leaves the already filtered sticker as it was.
        assertEquals(filtered, drawn(stickers).getPixel(x, y));
    }

    @Test
    public void filterNamesTakeBlackTextWhenAsked() {
        // Builds a FilterAdapter by hand, apart from the editor's own list, to test the blackText
        // flag alone.
        FilterAdapter adapter = new FilterAdapter(editor, editor.findViewById(R.id.isProgressView), FilterRepository.filterList, null);
        adapter.blackText = true;
        // The raw cast lets createViewHolder and bindViewHolder be called whatever the adapter's
        // own holder type is.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter) adapter;
        RecyclerView.ViewHolder row = rows.createViewHolder(editor.findViewById(R.id.filterrecycler), 0);
        rows.bindViewHolder(row, 1); // not the selected one
        assertEquals(Color.BLACK, ((TextView) row.itemView.findViewById(R.id.filter_thumb_name)).getCurrentTextColor());
    }

    @Test
    public void collageAddsSecondCutOut() {
        // The collage button must open the gallery with request 501.
        tap(editor.findViewById(R.id.collage));
        IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(501, gallery.requestCode);
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
        // Choosing the original skips cropping and goes straight to the cut-out.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)); // original
        IntentForResult cut = shadowOf(editor).getNextStartedActivityForResult();
        // Action, request code and the action extra are joined so one assert checks all three: the
        // CutoutFragment screen, request 1021, and mode 2.
        assertEquals(CutoutFragment.class.getName() + " 1021 2",
                cut.intent.getAction() + " " + cut.requestCode + " " + cut.intent.getIntExtra("action", 0));

        // trace the photo's middle 60x40 and cut it out
        SubActivity cutout = Robolectric.buildActivity(SubActivity.class, cut.intent).setup().get();
        idleMainLooper();
        CutoutFragment.TraceView trace = cutout.findViewById(R.id.cutout_view);
        // A 60x40 rectangle centred in the 120x80 photo, given in image coordinates.
        float[][] outline = {{30, 20}, {90, 20}, {90, 60}, {30, 60}};
        for (int i = 0; i < outline.length; i++) {
            // Sends DOWN then MOVEs with no UP; the cut button works from the points traced so
            // far.
            trace.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    trace.offsetX() + outline[i][0] * trace.scale(), trace.offsetY() + outline[i][1] * trace.scale(), 0));
        }
        tap(cutout.findViewById(R.id.btnCutout));
        // Delivers the cut-out's own result code and data to the editor, as the platform would.
        shadowOf(editor).receiveResult(cut.intent, shadowOf(cutout).getResultCode(), shadowOf(cutout).getResultIntent());
        idleMainLooper();

        // both sit centred, the new one on top: a drag moves it aside and the first shows beneath
        View stickers = editor.findViewById(R.id.stickerView);
        int x = stickers.getWidth() / 2, y = stickers.getHeight() / 2;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at the centre, then MOVE and UP 100 px to the right, so only the top sticker is
            // dragged.
            stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? x : x + 100, y, 0));
        }
        Bitmap drawn = drawn(stickers);
        // The red 40x40 first cut-out is still centred and now visible.
        assertEquals(RED, drawn.getPixel(x, y));
        // The blue second cut-out has moved 100 px to the right.
        assertEquals(BLUE, drawn.getPixel(x + 100, y));
    }

    @Test
    public void collageActionBuiltAtRuntimeOpensGallery() {
        // A distinct String object with the same characters: request 501 appears only if
        // handleAction compares strings by content.
        editor.handleAction(new String("EDITGALLERY")); // not the interned literal
        assertEquals(501, shadowOf(editor).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void galleryTileSetsPickedPhotoAsIsOrCropped() {
        // Same fitted area as in backgroundTileChangesBackground.
        int w = MainActivity.screenWidth, h = MainActivity.screenHeight - 250;
        tap(editor.findViewById(R.id.change));
        RecyclerView list = editor.findViewById(R.id.backgroundrecycle);
        // The first pass answers "original", the second answers "crop".
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            tap(list.findViewHolderForAdapterPosition(0).itemView);
            IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(GalleryActivity.class.getName() + " 504",
                    gallery.intent.getComponent().getClassName() + " " + (gallery.requestCode & 0xffff));
            shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, picked);
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
        }
        // "Use Original Image" showed the whole 3:2 photo, "Use Crop Image" crops it for 1001
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName() + " 1001",
                crop.intent.getComponent().getClassName() + " " + crop.requestCode);
        // The 3:2 photo is fitted by width here: w by w*2/3, such as 480x320 when w is 480.
        assertEquals(w + "x" + w * 2 / 3, shown().getWidth() + "x" + shown().getHeight());
        assertEquals(BLUE, shown().getPixel(5, 5));
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        idleMainLooper();
        UCropActivity.CropView frame = ucrop.cropView; // frame the photo's left 40x80
        // DOWN at image (0,0) and UP at image (40,80) frame the photo's left 40x80.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, frame.offsetX(), frame.offsetY(), 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                frame.offsetX() + 40 * frame.scale(), frame.offsetY() + 80 * frame.scale(), 0));
        shadowOf(ucrop).clickMenuItem(R.id.action_crop_done);
        // Feeding the crop result back is what replaces the background with the cropped image.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        idleMainLooper();
        // The 1:2 crop is fitted by height: h/2 by h, such as 275x550 when h is 550.
        assertEquals(h / 2 + "x" + h, shown().getWidth() + "x" + shown().getHeight());
        int p = shown().getPixel(5, 5); // now from a JPEG
        // JPEG shifts colours slightly, so blue must be within 8 of BLUE's blue and red must stay
        // low.
        assertTrue(Math.abs(Color.blue(p) - Color.blue(BLUE)) < 8 && Color.red(p) < 0x20);

        // a tile after the photo: shown() checks the canvas follows
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        // A tile chosen after a photo still replaces the background; shown also checks that the
        // view resized to the new bitmap.
        assertEquals(a2, shown().getPixel(5, 5));
    }

    @Test
    public void backClosesOpenListThenLeaves() {
        tap(editor.findViewById(R.id.change));
        // The first Back only hides the open background list.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.backgroundrecycle).getVisibility());
        tap(editor.findViewById(R.id.filter));
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.filterrecycler).getVisibility());
        assertFalse(editor.isFinishing());
        // With no list open, Back finishes the editor.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    /** R.id.image's bitmap, checked to be laid out at its own size (fitXY would stretch it). */
    private Bitmap shown() {
        ImageView image = editor.findViewById(R.id.image);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Compares sizes as strings so a failure shows both sizes.
        assertEquals(bitmap.getWidth() + "x" + bitmap.getHeight(), image.getWidth() + "x" + image.getHeight());
        return bitmap;
    }

    private static Bitmap drawn(View view) {
        // Needs a laid-out view: a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(View view) {
        // Idles after the click so posted handlers run before the caller asserts.
        view.performClick();
        idleMainLooper();
    }
}
