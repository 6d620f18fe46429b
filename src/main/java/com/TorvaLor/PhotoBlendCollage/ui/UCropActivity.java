/*
 * Reads the input and output uris, colours, title and an optional aspect ratio from extras, shows
 * the image in a CropView, and on the Done menu item writes the framed part. CropView keeps the
 * frame in image pixels, starting from the largest centred frame of the ratio and replaced on each
 * drag, so saveCrop can cut the bitmap with the rounded frame directly. The result intent carries
 * the output uri under the same key it arrived on.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.TorvaLor.PhotoBlendCollage.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen started by UCrop. Shows the input image with a frame the user drags; Done writes the
 * framed part as JPEG to the output uri and returns that uri.
 */
public class UCropActivity extends AppCompatActivity {
    /**
     * Every extra is read under this prefix, and the result is returned under it too; a key set
     * without it reads as absent and the default applies.
     */
    private static final String KEY = "com.TorvaLor.PhotoBlendCollage.";

    public CropView cropView;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The input uri is read as a plain file path, so it must be a file uri.
        Bitmap bitmap = BitmapFactory.decodeFile(((Uri) intent.getParcelableExtra(KEY + "InputUri")).getPath());
        if (bitmap == null) {
            // unreadable input
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Kept for saveCrop, which also uses it as a file path.
        outputUri = intent.getParcelableExtra(KEY + "OutputUri");
        setContentView(R.layout.activity_ucrop);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(intent.getStringExtra(KEY + "UcropToolbarTitleText"));
        // The resource colours apply only when the caller set none.
        toolbar.setBackgroundColor(intent.getIntExtra(KEY + "ToolbarColor", ContextCompat.getColor(this, R.color.orangenew)));
        setSupportActionBar(toolbar);
        getWindow().setStatusBarColor(intent.getIntExtra(KEY + "StatusBarColor", ContextCompat.getColor(this, R.color.colorAccent)));

        // frame width / height, 0 when no ratio was given
        float ratio = 0;
        if (intent.hasExtra(KEY + "AspectRatioX")) {
            // Y defaults to 1, so giving only X means X:1; X 16 and Y 9 give about 1.78.
            ratio = intent.getFloatExtra(KEY + "AspectRatioX", 1) / intent.getFloatExtra(KEY + "AspectRatioY", 1);
        }
        cropView = (CropView) findViewById(R.id.crop_view);
        // The widget colour becomes the frame's stroke.
        cropView.setImage(bitmap, ratio, intent.getIntExtra(KEY + "UcropColorWidgetActive", ContextCompat.getColor(this, R.color.colorAccent)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_crop_done) {
            saveCrop();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Writes the framed part to the output uri and finishes with it; a failed write cancels.
    private void saveCrop() {
        Rect r = new Rect();
        // Touches are already whole pixels, so only the initial centred frame can have fractional
        // edges for round to settle.
        cropView.frame.round(r);
        // createBitmap needs a non-empty rectangle inside the bitmap; the clamped touches, the
        // shrink-only ratio step and the non-empty check in onTouchEvent keep the frame so.
        Bitmap cropped = Bitmap.createBitmap(cropView.bitmap, r.left, r.top, r.width(), r.height());
        try (FileOutputStream out = new FileOutputStream(outputUri.getPath())) {
            // The output is always JPEG at quality 100, whatever format the input had.
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The caller reads the cropped file through this uri.
        setResult(RESULT_OK, new Intent().putExtra(KEY + "OutputUri", outputUri));
        finish();
    }

    /**
     * Draws the image scaled to fit and centred, with the frame over it. A touch DOWN sets one
     * corner, MOVE/UP the opposite one (image coordinates, clamped to the image).
     */
    public static class CropView extends FitImageView {
        // crop frame in image pixels
        public final RectF frame = new RectF();
        /**
         * Frame width over height, 0 for a free frame.
         */
        private float ratio;
        /**
         * The corner fixed by the last DOWN; the frame always spans from it toward the finger.
         */
        private float anchorX;
        private float anchorY;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
        }

        // Starts with the largest centred frame of the ratio, or the whole image when ratio is 0.
        void setImage(Bitmap bitmap, float ratio, int color) {
            this.bitmap = bitmap;
            this.ratio = ratio;
            paint.setColor(color);
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (ratio == 0) {
                frame.set(0, 0, w, h);
            } else {
                // Example: a 1000 by 600 image with ratio 1 gives fw = min(1000, 600) = 600 and fh
                // = 600, so the frame spans x 200 to 800 and y 0 to 600.
                float fw = Math.min(w, h * ratio);
                float fh = fw / ratio;
                frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
            }
            invalidate();
        }

        @Override
        void drawOver(Canvas canvas) {
            // Divided by the scale so the stroke is about 3 view pixels at any zoom.
            paint.setStrokeWidth(3 / scale());
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // whole pixels, so that a 1:1 frame stays square when Done rounds its edges
            float x = Math.round(imageX(event));
            float y = Math.round(imageY(event));
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                anchorX = x;
                anchorY = y;
            } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                float w = Math.abs(x - anchorX);
                float h = Math.abs(y - anchorY);
                if (ratio != 0) {
                    // largest frame of the ratio inside the dragged box
                    w = Math.min(w, h * ratio);
                    h = w / ratio;
                }
                // Dragging left or up puts the anchor on the right or bottom edge, so the frame
                // still grows from the anchor toward the finger.
                float left = x < anchorX ? anchorX - w : anchorX;
                float top = y < anchorY ? anchorY - h : anchorY;
                RectF next = new RectF(left, top, left + w, top + h);
                // a frame under one pixel (a tap) keeps the last frame
                Rect r = new Rect();
                next.round(r);
                // With a ratio, a drag along one axis also gives zero width or height and is
                // ignored the same way.
                if (!r.isEmpty()) {
                    frame.set(next);
                    invalidate();
                }
            }
            // Every event is consumed, so the rest of the gesture keeps arriving here.
            return true;
        }
    }
}
