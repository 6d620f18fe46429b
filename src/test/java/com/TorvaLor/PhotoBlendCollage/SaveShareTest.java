/*
 * Drives the photo editor under Robolectric to check saving and sharing. openEditor resets
 * MainActivity's static screen size and mainBitmap and builds SubActivity afresh for each test.
 * Each test then taps done, which the assertions show writes a JPEG below Pictures and opens
 * DoneFragment, and checks either that file's pixels or the intents the share buttons start. tap
 * and await advance the main looper by hand, polling for work that finishes later.
 */
package com.TorvaLor.PhotoBlendCollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorvaLor.PhotoBlendCollage.ui.BackgroundFragment;
import com.TorvaLor.PhotoBlendCollage.ui.DoneFragment;
import com.TorvaLor.PhotoBlendCollage.ui.MainActivity;
import com.TorvaLor.PhotoBlendCollage.ui.SubActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * NATIVE graphics mode makes Bitmap and Canvas hold real pixels, which the colour checks need. The
 * qualifiers give a 360 by 640 dp screen at xhdpi, that is 720 by 1280 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveShareTest {
    private SubActivity editor;

    // The editor as CutoutFragment's action 1 opens it, a blue cut-out as its sticker.
    @Before
    public void openEditor() {
        // FileProvider keeps its roots for the process: give every test the same storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/external-storage").toAbsolutePath());
        // Statics outlive a test, so each run sets them again from this 720 by 1280 px display
        // before building the activity.
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        MainActivity.screenWidth = metrics.widthPixels;
        MainActivity.screenHeight = metrics.heightPixels;
        MainActivity.mainBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        MainActivity.mainBitmap.eraseColor(Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(BackgroundFragment.class.getName());
        editor = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        // An always-true condition makes await run the main looper once, which flushes work posted
        // during setup.
        await(() -> true);
    }

    @Test
    public void downloadSavesWhatTheCanvasShowsAndOpensDone() {
        tap(R.id.filter);
        RecyclerView filters = editor.findViewById(R.id.filterrecycler);
        filters.findViewHolderForAdapterPosition(4).itemView.performClick(); // Mono
        // The filter is done once the progress view is gone, and await keeps idling until then.
        await(() -> editor.findViewById(R.id.isProgressView).getVisibility() == View.GONE);
        View canvas = editor.findViewById(R.id.imagelayout);
        tap(R.id.action_done);
        // The sticker (100 px square here) sits centred. What the canvas shows now, the
        // sticker's white frame back on its top edge.
        int x = canvas.getWidth() / 2, top = (canvas.getHeight() - 100) / 2;
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        String text = ((TextView) editor.findViewById(R.id.pathsave)).getText().toString();
        assertTrue(text, text.startsWith("Saved at : "));
        // The prefix "Saved at : " is 11 characters long, so the rest is the file path.
        File file = new File(text.substring(11));
        // The file sits one folder below Pictures in the external storage that openEditor fixed.
        assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                file.getParentFile().getParentFile());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath(), options);
        // decodeFile fills outMimeType from the decoded bytes, so this proves JPEG data and not
        // just a .jpg name.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        int w = saved.getWidth() - 1, h = saved.getHeight() - 1;
        assertEquals(Color.WHITE, shown.getPixel(x, top));
        // Pure blue has a blue component of 255, so anything under 200 shows the colour changed.
        assertTrue(Color.blue(shown.getPixel(x, top + 50)) < 200); // the filter took
        // the background corner and the sticker as shown, and no white frame on the sticker's edge
        for (int[] p : new int[][]{{w, h}, {x, top + 50}}) {
            // A tolerance of 0.03 on components from 0 to 1 allows about 7 of 255 per channel,
            // which leaves room for JPEG loss.
            assertArrayEquals(Color.valueOf(shown.getPixel(p[0], p[1])).getComponents(),
                    Color.valueOf(saved.getPixel(p[0], p[1])).getComponents(), 0.03f);
        }
        // White has red 255, so red under 128 one row inside the top edge shows the saved file has
        // no frame there.
        assertTrue(Color.red(saved.getPixel(x, top + 1)) < 128);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag(DoneFragment.class.getName()).isVisible());
        assertEquals("Share", editor.getSupportActionBar().getTitle());
        ImageView image = editor.findViewById(R.id.imageView);
        // The done screen loads the image after the fragment shows, so the test waits for a bitmap
        // drawable to appear.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap loaded = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Matching corner pixels tie the shown image to the saved file, whatever size it was
        // loaded at.
        assertEquals(saved.getPixel(w, h), loaded.getPixel(loaded.getWidth() - 1, loaded.getHeight() - 1));
    }

    @Test
    public void shareOffersTheFileToAChooser() throws Exception {
        tap(R.id.action_done);
        tap(R.id.share);
        // Robolectric records the activities started from the editor, and this returns the oldest
        // one not yet read.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // No package is set, so any app that accepts images may answer, unlike the WhatsApp share.
        assertNull(send.getPackage());
        // Without the read grant, the chosen app could not open the content uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.TorvaLor.PhotoBlendCollage.fileprovider", uri.getAuthority());
        // The content uri reads back as the saved image.
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            assertEquals(editor.findViewById(R.id.imagelayout).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void whatsappShareNeedsTheApp() {
        tap(R.id.action_done);
        tap(R.id.sharewhatsapp);
        assertNull(shadowOf(editor).getNextStartedActivity());
        TextView snack = editor.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("WhatsApp is not installed", snack.getText().toString());
        assertTrue(snack.isShown());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(editor.getPackageManager()).installPackage(whatsapp);
        tap(R.id.sharewhatsapp);
        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // This time the send intent goes straight to WhatsApp, with no chooser around it.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.TorvaLor.PhotoBlendCollage.fileprovider", uri.getAuthority());
    }

    // Clicks, then runs the main looper (which also re-arms ButterKnife's click debounce).
    private void tap(int id) {
        editor.findViewById(id).performClick();
        await(() -> true);
    }

    // Runs the main looper until the condition holds, giving background work (filters, Glide) time.
    private static void await(BooleanSupplier condition) {
        // 200 passes with a 20 ms pause each give up after about 4 seconds, plus the time spent
        // idling.
        for (int i = 0; i < 200; i++) {
            // idle runs every task due now on the main looper, including tasks posted from other
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(20_000_000L);
        }
        throw new AssertionError("timed out");
    }
}
