/*
 * Binds SubActivity's adView and toolbar fields from the given view in the constructor, and clears
 * them in unbind. Each lookup throws when the id is missing or the view has another type, naming
 * the field in the message. unbind may be called once only; a second call throws because target
 * was cleared.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.TorvaLor.PhotoBlendCollage.R;
import com.google.android.gms.ads.AdView;

/**
 * Binds SubActivity's banner and toolbar from activity_main.
 */
public class SubActivity_ViewBinding implements Unbinder {
    private SubActivity target;

    public SubActivity_ViewBinding(SubActivity target, View source) {
        this.target = target;

        target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.adView = null;
        target.toolbar = null;
        target = null;
    }
}
