/*
 * Connects BackgroundFragment's @BindView fields and its onClick1 handler to the inflated layout.
 * The constructor looks up each view by id, casts it and stores it directly into the fragment's
 * fields, then gives the change, filter and collage views a debouncing listener that calls
 * onClick1. unbind reverses this once: it nulls the fragment's fields and detaches the listeners.
 */
package com.TorvaLor.PhotoBlendCollage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TorvaLor.PhotoBlendCollage.R;
import com.xiaopo.flying.sticker.StickerView;

public class BackgroundFragment_ViewBinding implements Unbinder {
    private BackgroundFragment target;
    /**
     * The three clickable views are kept so unbind can remove their listeners after the fragment
     * reference has been cleared.
     */
    private View viewChange;
    private View viewFilter;
    private View viewCollage;

    public BackgroundFragment_ViewBinding(final BackgroundFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type; the
        // quoted text names the field in that error message.
        target.backgroundrecycle = Utils.findRequiredViewAsType(source, R.id.backgroundrecycle, "field 'backgroundrecycle'",
                RecyclerView.class);
        target.filterrecycle = Utils.findRequiredViewAsType(source, R.id.filterrecycler, "field 'filterrecycle'",
                RecyclerView.class);
        target.isProgressView = Utils.findRequiredViewAsType(source, R.id.isProgressView, "field 'isProgressView'",
                RelativeLayout.class);


        View view = Utils.findRequiredView(source, R.id.change, "field 'btnChange' and method 'onClick1'");
        target.btnChange = Utils.castView(view, R.id.change, "field 'btnChange'",
                TextView.class);
        viewChange = view;
        // DebouncingOnClickListener lets one tap through and drops taps that follow too closely,
        // so a double tap does not run onClick1 twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick1(view);
            }
        });


        view = Utils.findRequiredView(source, R.id.filter, "field 'btnFilter' and method 'onClick1'");
        target.btnFilter = Utils.castView(view, R.id.filter, "field 'btnFilter'",
                TextView.class);
        viewFilter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick1(view);
            }
        });


        view = Utils.findRequiredView(source, R.id.collage, "field 'collage' and method 'onClick1'");
        target.collage = Utils.castView(view, R.id.collage, "field 'collage'",
                TextView.class);
        viewCollage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick1(view);
            }
        });

        target.stickerView = Utils.findRequiredViewAsType(source, R.id.stickerView, "field 'stickerView'",
                StickerView.class);
    }

    @Override
    public void unbind() {
        // A second call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.backgroundrecycle = null;
        target.filterrecycle = null;
        target.isProgressView = null;
        target.btnChange = null;
        target.collage = null;
        target.btnFilter = null;
        target.stickerView = null;
        target = null;
        viewChange.setOnClickListener(null);
        viewChange = null;
        viewFilter.setOnClickListener(null);
        viewFilter = null;
        viewCollage.setOnClickListener(null);
        viewCollage = null;
    }
}
