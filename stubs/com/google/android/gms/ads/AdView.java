// Stand-in for Google Mobile Ads: a banner view that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    // used when a layout inflates the banner
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // loads nothing
    public void a(AdRequest request) {
    }
}
