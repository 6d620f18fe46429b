/*
 * Base view that maps between view pixels and the pixels of a bitmap shown whole, scaled to fit
 * and centred. onDraw sets the canvas to image coordinates before calling the subclass's drawOver,
 * and imageX and imageY invert the same mapping for touches, so subclasses work only in image
 * pixels. bitmap must be set before the view draws or takes a touch.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap scaled to fit and centred. The crop and cut-out views draw and take touches over
 * it in the bitmap's own pixels.
 */
public abstract class FitImageView extends View {
    Bitmap bitmap;

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // view pixels per image pixel
    public float scale() {
        // The smaller ratio, so the whole image fits; a 1000 by 500 image in a 500 by 500 view
        // gives 0.5.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    // view position of the image's top-left corner
    public float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    public float offsetY() {
        // In that example the image is 250 view pixels tall, so offsetY is 125 and offsetX is 0.
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    // the touch in image pixels, clamped to the image
    float imageX(MotionEvent event) {
        // Clamping keeps touches in the letterbox bands on the image's edge instead of outside it.
        return Math.max(0, Math.min((event.getX() - offsetX()) / scale(), bitmap.getWidth()));
    }

    float imageY(MotionEvent event) {
        return Math.max(0, Math.min((event.getY() - offsetY()) / scale(), bitmap.getHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX(), offsetY());
        canvas.scale(scale(), scale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        drawOver(canvas);
        canvas.restore();
    }

    // draws over the image, in image pixels
    abstract void drawOver(Canvas canvas);
}
