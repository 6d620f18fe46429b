/*
 * Shows the photo named in the arguments in a TraceView, lets the user draw a freehand outline,
 * and on the button clips the photo to that outline into the shared MainActivity.mainBitmap.
 * TraceView records the outline in photo pixels through FitImageView's touch mapping, so cutOut
 * can draw the same path straight onto a bitmap in the photo's coordinates. The arguments must
 * hold both path and action, and the activity must be a BaseActivity when action is 1.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.base.BaseActivity;

/**
 * "Finger Shape" screen: the user traces an outline on the photo at arguments "path", and Done
 * cuts it out into MainActivity.mainBitmap. Action 1 then opens BackgroundFragment, action 2
 * returns RESULT_OK to the SubActivity that asked.
 */
public class CutoutFragment extends Fragment {
    /**
     * Set in onCreateView; cutOut reads its path, points and bitmap.
     */
    TraceView traceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cutout, container, false);
        traceView = (TraceView) root.findViewById(R.id.cutout_view);
        // The photo is decoded at full size, so the outline's coordinates match its pixels one to
        // one.
        traceView.setImage(BitmapFactory.decodeFile(getArguments().getString("path")));
        root.findViewById(R.id.btnCutout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutOut();
            }
        });
        return root;
    }

    // The outline's bounding box of the photo, transparent outside the outline.
    void cutOut() {
        RectF bounds = new RectF();
        // Bounds in photo pixels; roundOut widens them to whole pixels so no edge of the outline
        // is cut off.
        traceView.path.computeBounds(bounds, true);
        Rect box = new Rect();
        bounds.roundOut(box);
        // A tap gives 2 points and a straight horizontal or vertical drag an empty box; neither
        // encloses an area.
        if (traceView.points < 3 || box.isEmpty()) {
            Toast.makeText(getActivity(), "Draw a shape around the part to cut out", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: an outline spanning x 100 to 300 and y 50 to 150 gives a 200 by 100 bitmap, and
        // the translate by -100, -50 puts the outline's corner at its origin.
        Bitmap cut = Bitmap.createBitmap(box.width(), box.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        canvas.translate(-box.left, -box.top);
        // outline as the mask, then the photo kept only where the mask is
        Paint paint = new Paint();
        // The default paint fills the path, closing it implicitly, so every pixel inside gets full
        // alpha.
        canvas.drawPath(traceView.path, paint);
        // SRC_IN keeps photo pixels only where the bitmap already has alpha, that is inside the
        // filled outline; drawing the photo before the path would leave it unmasked.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(traceView.bitmap, 0, 0, paint);
        MainActivity.mainBitmap = cut;

        // Any action value other than 1 is treated as a return to the calling activity.
        if (getArguments().getInt("action") == 1) {
            ((BaseActivity) getActivity()).startSubActivity(BackgroundFragment.class.getName(), null);
        } else {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Draws the photo scaled to fit and centred, with the traced outline over it. A touch DOWN
     * starts a new outline, MOVE/UP extend it (photo coordinates, clamped to the photo).
     */
    public static class TraceView extends FitImageView {
        // outline in photo pixels, and its number of points
        public final Path path = new Path();
        /**
         * Reset to 1 on each DOWN and raised by every MOVE and UP, so a single tap leaves 2.
         */
        public int points;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TraceView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        void setImage(Bitmap bitmap) {
            this.bitmap = bitmap;
            invalidate();
        }

        @Override
        void drawOver(Canvas canvas) {
            // Divided by the scale because the canvas is already scaled to photo pixels, so the
            // line stays about 4 view pixels wide at any zoom.
            paint.setStrokeWidth(4 / scale());
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = imageX(event);
            float y = imageY(event);
            int action = event.getActionMasked();
            // Other actions, such as a second pointer, still redraw and are consumed but leave the
            // trace unchanged.
            if (action == MotionEvent.ACTION_DOWN) {
                // a new trace replaces the last
                path.reset();
                path.moveTo(x, y);
                points = 1;
            } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
                path.lineTo(x, y);
                points++;
            }
            invalidate();
            // Returning true keeps the MOVE and UP events of the gesture coming to this view.
            return true;
        }
    }
}
