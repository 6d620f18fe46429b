// Stand-in for the sticker view library: a drawable sticker that also keeps its source bitmap.
package com.xiaopo.flying.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class d extends g {
    private Bitmap bitmap;

    public d(Drawable drawable) {
        super(drawable);
    }

    /** Replaces the drawn drawable; the position is kept. */
    public d a(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    /** Keeps the bitmap so e() can give it back; it is not drawn. */
    public d a(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public Bitmap e() {
        return bitmap;
    }
}
