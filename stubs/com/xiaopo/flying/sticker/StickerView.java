// Stand-in for the sticker view library: draws stickers in order and lets one finger drag them.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private final List<g> stickers = new ArrayList<g>();
    // added before the view had its size; centred once it has
    private final List<g> unplaced = new ArrayList<g>();
    private final Paint framePaint = new Paint();
    private g current;
    private g dragged;
    private boolean frameHidden;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
    }

    /** Adds the sticker on top, centred in the view, and makes it current. */
    public void e(g sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            // The sticker keeps its own size here, whereas the real view also scales a new sticker
            // to half of what fits the view.
            centre(sticker);
        } else {
            unplaced.add(sticker);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** Redraws after the sticker's drawable changed; its position stays. */
    public void c(g sticker) {
        invalidate();
    }

    public g getCurrentSticker() {
        return current;
    }

    /** While true, the frame around the current sticker is not drawn. */
    public void a(boolean hideFrame) {
        frameHidden = hideFrame;
        invalidate();
    }

    private void centre(g sticker) {
        sticker.x = (getWidth() - sticker.width()) / 2f;
        sticker.y = (getHeight() - sticker.height()) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (g sticker : unplaced) {
            centre(sticker);
        }
        unplaced.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (g sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && !frameHidden) {
            canvas.drawRect(current.x, current.y, current.x + current.width(),
                    current.y + current.height(), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger moves a sticker: there is no pinch zoom, rotation or corner icons,
        // all of which the real view handles.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                // Topmost first: the last added sticker is drawn last.
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        dragged = stickers.get(i);
                        current = dragged;
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return dragged != null;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.x += event.getX() - lastX;
                    dragged.y += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                return true;
            default:
                return true;
        }
    }
}
