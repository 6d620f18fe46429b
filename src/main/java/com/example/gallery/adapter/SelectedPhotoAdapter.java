package com.example.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.gallery.AppResources;
import com.example.gallery.callback.ItemCallback;
import com.example.gallery.model.MediaItem;

import java.util.ArrayList;

/**
 * Horizontal strip of the selected photos. A tap passes the MediaItem to the callback.
 */
public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.ViewHolder> {
    public ArrayList<MediaItem> items;
    private Context context;
    private ItemCallback callback;

    public SelectedPhotoAdapter(Context context, ArrayList<MediaItem> items, ItemCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppResources.Layouts.gallery_item_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        Glide.with(context).load(item.path).apply(RequestOptions.centerCropTransform()).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemSelected(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(AppResources.Ids.imgThumb);
        }
    }
}
