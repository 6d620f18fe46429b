/*
 * Photo grid over MediaItems that tracks selection both in each item's selected flag and in the
 * selectedItems list, which tapped keeps in step. bind shows the overlay for selected items, and
 * tapped refreshes only the tapped cell after flipping the flag. Because the flag lives on the
 * item, a selection survives rebinding and scrolling.
 */
package com.example.gallery.adapter;

import android.content.Context;
import android.view.View;

import com.example.gallery.AppResources;
import com.example.gallery.callback.ItemCallback;
import com.example.gallery.model.MediaItem;

import java.util.ArrayList;

/**
 * Photo grid. A tap toggles the photo's selection, keeps selectedItems in tap order, then passes
 * the MediaItem to the callback.
 */
public class PhotoAdapter extends ThumbnailAdapter<MediaItem> {
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    // Set by callers when the selection changed outside the grid; not read here.
    public boolean selectionChanged;

    // isMultiSelect is accepted for the callers; taps select the same way in both modes.
    public PhotoAdapter(Context context, ArrayList<MediaItem> items, ItemCallback callback, boolean isMultiSelect) {
        super(context, items, callback, AppResources.Layouts.gallery_item_photo);
    }

    @Override
    String thumbnail(MediaItem item) {
        return item.path;
    }

    @Override
    void bind(ViewHolder holder, MediaItem item) {
        holder.overlay.setVisibility(item.selected ? View.VISIBLE : View.GONE);
    }

    @Override
    void tapped(ViewHolder holder, MediaItem item) {
        item.selected = !item.selected;
        if (item.selected) {
            selectedItems.add(item);
        } else {
            // Deselecting and selecting again moves a photo to the end of the tap order.
            selectedItems.remove(item);
        }
        notifyItemChanged(holder.getAdapterPosition());
    }
}
