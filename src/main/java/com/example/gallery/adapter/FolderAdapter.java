/*
 * Shows one cell per FolderGroup with its cover path as the thumbnail, and fills the name and
 * count views of the folder cell layout. Taps need no extra handling, so the base class just
 * forwards the group to the callback.
 */
package com.example.gallery.adapter;

import android.content.Context;

import com.example.gallery.AppResources;
import com.example.gallery.callback.ItemCallback;
import com.example.gallery.model.FolderGroup;

import java.util.ArrayList;

/**
 * Folder grid: cover, name and count per folder. A tap passes the FolderGroup to the callback.
 */
public class FolderAdapter extends ThumbnailAdapter<FolderGroup> {

    public FolderAdapter(Context context, ArrayList<FolderGroup> items, ItemCallback callback) {
        super(context, items, callback, AppResources.Layouts.gallery_item_folder);
    }

    @Override
    String thumbnail(FolderGroup group) {
        return group.coverPath;
    }

    @Override
    void bind(ViewHolder holder, FolderGroup group) {
        holder.name.setText(group.name);
        holder.count.setText(String.valueOf(group.count));
    }
}
