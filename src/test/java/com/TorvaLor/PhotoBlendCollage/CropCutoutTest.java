/*
 * Robolectric end-to-end tests of the home flow. A 200x100 four-colour PNG is picked through a
 * faked gallery reply (request 501), and the Original/Crop dialog then sends it either to
 * UCropActivity (request 69) or straight to the cut-out screen. Three shared steps drive the
 * screens: pick answers the gallery and the dialog and returns the crop request, run builds
 * whichever activity an Intent names and drains the main looper, and drag feeds touches in image
 * coordinates. Results are handed back by hand through receiveResult, and the static
 * MainActivity.mainBitmap carries each cut-out on to the editor.
 */
package com.TorvaLor.PhotoBlendCollage;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.TorvaLor.PhotoBlendCollage.crop.UCrop;
import com.TorvaLor.PhotoBlendCollage.ui.*;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.d;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropCutoutTest {
    /**
     * Keeps alpha and the top two bits of each channel. Pure red 0xFFFF0000 masks to 0xFFC00000,
     * and so does a drifted 0xFFFA0306, so small compression shifts near full or zero intensity
     * still compare equal.
     */
    static final int M = 0xFFC0C0C0; // drops JPEG noise
    /**
     * External storage root; the photo and the tmp_photo.jpg that the dialog writes both live
     * here.
     */
    final File dir = Environment.getExternalStorageDirectory();
    final String photo = dir + "/photo.png";
    // 200x100 photo: red | green over blue | yellow
    final Bitmap src = Bitmap.createScaledBitmap(Bitmap.createBitmap(
            new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}, 2, 2, Bitmap.Config.ARGB_8888), 200, 100, false);
    /**
     * Rebuilt by setUp before every test, so no test sees another's started activities.
     */
    Activity home;

    @Before
    public void setUp() throws Exception {
        // PNG is lossless, so the file on disk decodes back to exactly the pixels of src.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before home is built so that the gallery button starts the picker at once
        // instead of asking for storage first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = run(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void cropFromHomeWritesFramedPartAndOpensCutout() throws Exception {
        // BUTTON_POSITIVE is "crop", so pick returns the crop request instead of null.
        var req = pick(home, R.id.btnGallery, photo, BUTTON_POSITIVE);
        assertEquals(69, req.requestCode);
        UCropActivity crop = run(req.intent);
        Toolbar bar = crop.findViewById(R.id.toolbar);
        assertEquals("Crop", bar.getTitle().toString());
        // The crop frame starts as the whole 200x100 image.
        assertEquals(new RectF(0, 0, 200, 100), crop.cropView.frame);
        // The drag goes from (40,20) through (100,50) to (160,80), so the frame becomes x 40..160,
        // y 20..80, a 120x60 area, which the size asserts below check.
        drag(crop, R.id.crop_view, 40, 20, 100, 50, 160, 80);
        bar.getMenu().performIdentifierAction(R.id.action_crop_done, 0);

        assertEquals(RESULT_OK, shadowOf(crop).getResultCode());
        Intent data = shadowOf(crop).getResultIntent();
        Uri out = UCrop.getOutput(data);
        Bitmap b = BitmapFactory.decodeFile(out.getPath());
        assertEquals(120, b.getWidth());
        assertEquals(60, b.getHeight());
        // Output (10,10) is source (50,30), inside the red quarter (x<100, y<50); output (110,50)
        // is source (150,70), inside the yellow quarter (x>=100, y>=50).
        assertEquals(Color.RED & M, b.getPixel(10, 10) & M);
        assertEquals(Color.YELLOW & M, b.getPixel(110, 50) & M);

        // Home only reacts once the crop result is delivered: it starts the cut-out screen with
        // the output path and action 1.
        shadowOf(home).receiveResult(req.intent, RESULT_OK, data);
        Intent cut = shadowOf(home).getNextStartedActivity();
        assertEquals(out.getPath(), cut.getStringExtra("path"));
        assertEquals(1, cut.getIntExtra("action", 0));
        SubActivity sub = run(cut);
        assertNotNull(sub.getSupportFragmentManager().findFragmentByTag(CutoutFragment.class.getName()));
    }

    @Test
    public void originalCutoutWithAction1ShowsItInBlendCollage() throws Exception {
        // BUTTON_NEGATIVE is "original": there is no crop step, so pick returns null and home
        // starts the cut-out directly.
        pick(home, R.id.btnGallery, photo, BUTTON_NEGATIVE);
        Intent cut = shadowOf(home).getNextStartedActivity();
        // The original is handed on as the tmp_photo.jpg copy in the storage root, not as the
        // picked file.
        assertEquals(dir + "/tmp_photo.jpg", cut.getStringExtra("path"));
        SubActivity sub = run(cut);
        assertEquals("Finger Shape", sub.getSupportActionBar().getTitle());
        drag(sub, R.id.cutout_view, 0, 0, 200, 0, 200, 100); // replaced by the next trace
        // This triangle has corners (20,10), (180,10) and (100,90), so its bounding box is 160x80
        // with its corner at (20,10), which gives the mainBitmap size and the offsets used below.
        drag(sub, R.id.cutout_view, 20, 10, 180, 10, 100, 90);
        sub.findViewById(R.id.btnCutout).performClick();

        Bitmap m = MainActivity.mainBitmap;
        assertEquals(160, m.getWidth());
        assertEquals(80, m.getHeight());
        // The in points lie inside the triangle; for example, at y=60 the edges are at x=70 and
        // x=130. The outside points sit in the box but past an edge; at y=50 the edges are at x=60
        // and x=140, so x=25 and x=175 fall outside.
        int[][] in = {{40, 15}, {160, 15}, {80, 60}, {120, 60}}, outside = {{20, 89}, {179, 89}, {25, 50}, {175, 50}};
        // Subtracting (20,10) moves source coordinates into the cut-out, whose origin is the
        // bounding box corner.
        for (int[] p : in) assertEquals(src.getPixel(p[0], p[1]), m.getPixel(p[0] - 20, p[1] - 10));
        // Pixels outside the outline must be fully transparent, not just a different colour.
        for (int[] p : outside) assertEquals(0, Color.alpha(m.getPixel(p[0] - 20, p[1] - 10)));

        // With action 1 the cut-out screen starts the editor itself, showing BackgroundFragment.
        SubActivity editor = run(shadowOf(sub).getNextStartedActivity());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName()));
        assertEquals("Blend Collage", editor.getSupportActionBar().getTitle());
        StickerView stickers = editor.findViewById(R.id.stickerView);
        // The cut-out arrives as the selected sticker; the Bitmap returned by e() on the d cast
        // must match mainBitmap pixel for pixel.
        assertTrue(((d) stickers.getCurrentSticker()).e().sameAs(m));
    }

    @Test
    public void collageCropsSquareAndCutoutWithAction2AddsSticker() throws Exception {
        pick(home, R.id.btnGallery, photo, BUTTON_NEGATIVE);
        // Builds an editor the same way the previous test does, so the collage button can be used
        // from it.
        Activity first = run(shadowOf(home).getNextStartedActivity());
        drag(first, R.id.cutout_view, 20, 10, 180, 10, 100, 90);
        first.findViewById(R.id.btnCutout).performClick();
        Activity editor = run(shadowOf(first).getNextStartedActivity());

        // The collage button uses the same gallery and dialog steps, here choosing crop.
        var req = pick(editor, R.id.collage, photo, BUTTON_POSITIVE);
        UCropActivity crop = run(req.intent);
        // From the collage the frame starts as a centred square: 100x100 at x=50 in the 200x100
        // image.
        assertEquals(new RectF(50, 0, 150, 100), crop.cropView.frame);
        drag(crop, R.id.crop_view, 90.9f, 95, 50, 50, 20.4f, 10.6f); // bottom-right to top-left
        ((Toolbar) crop.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_crop_done, 0);
        Bitmap b = BitmapFactory.decodeFile(UCrop.getOutput(shadowOf(crop).getResultIntent()).getPath());
        // The fractional drag leaves a fractional frame, and the saved width is that width
        // rounded; the next assert shows that the square shape is kept.
        assertEquals(Math.round(crop.cropView.frame.width()), b.getWidth());
        assertEquals(b.getWidth(), b.getHeight());

        shadowOf(editor).receiveResult(req.intent, RESULT_OK, shadowOf(crop).getResultIntent());
        var cutReq = shadowOf(editor).getNextStartedActivityForResult();
        // From the editor the cut-out is started for a result with 1021, not started as a plain
        // activity.
        assertEquals(1021, cutReq.requestCode);
        Activity sub = run(cutReq.intent);
        // The triangle (5,5), (65,5), (35,65) has a bounding box 60 wide, which mainBitmap's width
        // confirms.
        drag(sub, R.id.cutout_view, 5, 5, 65, 5, 35, 65);
        sub.findViewById(R.id.btnCutout).performClick();
        // With action 2 the cut-out finishes with RESULT_OK instead of opening another editor.
        assertTrue(sub.isFinishing());
        assertEquals(RESULT_OK, shadowOf(sub).getResultCode());
        assertEquals(60, MainActivity.mainBitmap.getWidth());

        // No result data is passed: the editor takes the new sticker from the static mainBitmap.
        shadowOf(editor).receiveResult(cutReq.intent, RESULT_OK, null);
        StickerView stickers = editor.findViewById(R.id.stickerView);
        assertTrue(((d) stickers.getCurrentSticker()).e().sameAs(MainActivity.mainBitmap));
    }

    @Test
    public void doneWithoutOutlineShowsMessageAndStays() throws Exception {
        pick(home, R.id.btnGallery, photo, BUTTON_NEGATIVE);
        Activity sub = run(shadowOf(home).getNextStartedActivity());
        // nothing traced, then a straight line
        for (int i = 0; i < 2; i++) {
            // The first pass traces nothing; the second traces a straight line, which encloses no
            // area, so both passes must be refused the same way.
            if (i == 1) drag(sub, R.id.cutout_view, 20, 50, 100, 50, 180, 50);
            // Clears earlier toasts so the assert below can only pass on a toast from this click.
            ShadowToast.reset();
            sub.findViewById(R.id.btnCutout).performClick();
            assertEquals("Draw a shape around the part to cut out", ShadowToast.getTextOfLatestToast());
            assertFalse(sub.isFinishing());
            // Nothing was started, so the screen stayed put rather than moving on without a shape.
            assertNull(shadowOf(sub).getNextStartedActivity());
        }
    }

    @Test
    public void unreadableInputCancelsCropAndHomeOpensNothing() throws Exception {
        // A single byte is not a decodable image.
        Files.write(new File(dir, "bad.jpg").toPath(), new byte[] {1});
        var req = pick(home, R.id.btnGallery, dir + "/bad.jpg", BUTTON_POSITIVE);
        UCropActivity crop = run(req.intent);
        // The crop screen finishes by itself with RESULT_CANCELED instead of showing a frame.
        assertTrue(crop.isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(home).receiveResult(req.intent, RESULT_CANCELED, shadowOf(crop).getResultIntent());
        // A cancelled crop must not lead home into the cut-out screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // Taps trigger, picks file in the gallery and answers the dialog; returns the crop request.
    private static IntentForResult pick(Activity a, int trigger, String file, int button) {
        // Tapping the trigger must start the gallery for a result with 501.
        a.findViewById(trigger).performClick();
        var gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(501, gallery.requestCode);
        shadowOf(a).clearNextStartedActivities(); // the pop above leaves it in the plain list
        // Answers as the gallery does, with a one-path list under selected_images, which makes the
        // Original/Crop dialog appear.
        shadowOf(a).receiveResult(gallery.intent, RESULT_OK,
                new Intent().putStringArrayListExtra("selected_images", new ArrayList<>(Arrays.asList(file))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work posted by the button, such as copying the file and starting the next
        // activity, before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The original path starts a plain activity, which callers read with
        // getNextStartedActivity, so there is no request to return.
        if (button == BUTTON_NEGATIVE) return null;
        var crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).clearNextStartedActivities();
        return crop;
    }

    /**
     * Resolves the class from the Intent's component, so only explicit Intents work. setup() takes
     * the activity through create, start and resume. The unchecked cast fails only when the caller
     * assigns the result to the wrong type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T run(Intent intent) throws Exception {
        T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Lets posted layout and loading work finish before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    // Touches image points (x, y, ...) on the crop or trace view: DOWN, MOVE..., UP.
    private static void drag(Activity a, int id, float... p) {
        // Both crop_view and cutout_view are read as FitImageView, whose offsetX, offsetY and
        // scale turn image coordinates into view coordinates.
        FitImageView v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < p.length; i += 2) {
            // The first pair is DOWN, the last is UP and any in between are MOVE; a single pair
            // sends only DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == p.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // View position is offset plus image position times scale; for example, with offset 10
            // and scale 2, image x 40 becomes view x 90. Event times rise by i so each point comes
            // later than the one before.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, v.offsetX() + p[i] * v.scale(), v.offsetY() + p[i + 1] * v.scale(), 0));
        }
    }
}
