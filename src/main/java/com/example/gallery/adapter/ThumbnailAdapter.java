/*
 * Shared RecyclerView adapter for the picker: subclasses give a cell layout, the file to load as
 * thumbnail and optional hooks. onBindViewHolder loads the thumbnail centre-cropped through Glide,
 * lets bind fill the other views, and sets a click listener that calls tapped before the callback.
 * That order lets a subclass update its own state before the callback sees the item. items is
 * public and shared with the caller, who must notify the adapter after changing it.
 */
package com.example.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.gallery.AppResources;
import com.example.gallery.callback.ItemCallback;

import java.util.ArrayList;

/**
 * Base of the picker's lists: one cell layout, a thumbnail through Glide, and a tap that hands the
 * item to the callback.
 */
abstract class ThumbnailAdapter<T> extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {
    /**
     * The caller's list itself is held, and getItemCount and onBindViewHolder read it directly.
     */
    public ArrayList<T> items;
    private Context context;
    private ItemCallback callback;
    private int layout;

    ThumbnailAdapter(Context context, ArrayList<T> items, ItemCallback callback, int layout) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.layout = layout;
    }

    // the file shown as the item's thumbnail
    abstract String thumbnail(T item);

    // fills the cell's other views
    void bind(ViewHolder holder, T item) {
    }

    // runs on a tap, before the callback
    void tapped(ViewHolder holder, T item) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is replaced on every bind, so a recycled cell reports the item it now
        // shows, never the one it showed before.
        final T item = items.get(position);
        Glide.with(context).load(thumbnail(item)).apply(RequestOptions.centerCropTransform()).into(holder.thumb);
        bind(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped(holder, item);
                callback.onItemSelected(item);
            }
        });
    }

    // the views of all three cell layouts; those a layout lacks stay null
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        TextView count;
        View overlay;

        ViewHolder(View view) {
            super(view);
            // findViewById gives null for an id the inflated layout lacks, so each bind override
            // touches only its own layout's views.
            thumb = view.findViewById(AppResources.Ids.imgThumb);
            name = view.findViewById(AppResources.Ids.txtName);
            count = view.findViewById(AppResources.Ids.txtCount);
            overlay = view.findViewById(AppResources.Ids.viewSelected);
        }
    }
}
