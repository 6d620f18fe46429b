/*
 * Strip of the chosen photos on ThumbnailAdapter with the selected-cell layout; it supplies only
 * the path as thumbnail, so a cell shows the image and a tap just reaches the callback.
 */
package com.example.gallery.adapter;

import android.content.Context;

import com.example.gallery.AppResources;
import com.example.gallery.callback.ItemCallback;
import com.example.gallery.model.MediaItem;

import java.util.ArrayList;

/**
 * Horizontal strip of the selected photos. A tap passes the MediaItem to the callback.
 */
public class SelectedPhotoAdapter extends ThumbnailAdapter<MediaItem> {

    public SelectedPhotoAdapter(Context context, ArrayList<MediaItem> items, ItemCallback callback) {
        super(context, items, callback, AppResources.Layouts.gallery_item_selected);
    }

    @Override
    String thumbnail(MediaItem item) {
        return item.path;
    }
}
