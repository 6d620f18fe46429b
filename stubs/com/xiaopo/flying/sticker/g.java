// Stand-in for the sticker view library: a sticker is a drawable shown at its intrinsic size,
// with its top-left corner at x/y in the view.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public abstract class g {
    Drawable drawable;
    float x;
    float y;

    public g(Drawable drawable) {
        this.drawable = drawable;
    }

    int width() {
        return drawable.getIntrinsicWidth();
    }

    int height() {
        return drawable.getIntrinsicHeight();
    }

    void draw(Canvas canvas) {
        drawable.setBounds(0, 0, width(), height());
        canvas.save();
        canvas.translate(x, y);
        drawable.draw(canvas);
        canvas.restore();
    }

    boolean contains(float px, float py) {
        return px >= x && px < x + width() && py >= y && py < y + height();
    }
}
