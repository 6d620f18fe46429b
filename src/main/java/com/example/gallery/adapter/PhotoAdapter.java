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
 * Photo grid. A tap toggles the photo's selection, keeps selectedItems in tap order, then passes
 * the MediaItem to the callback.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    public ArrayList<MediaItem> items;
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    // Set by callers when the selection changed outside the grid; not read here.
    public boolean selectionChanged;
    private Context context;
    private ItemCallback callback;

    // isMultiSelect is accepted for the callers; taps select the same way in both modes.
    public PhotoAdapter(Context context, ArrayList<MediaItem> items, ItemCallback callback, boolean isMultiSelect) {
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
        View view = LayoutInflater.from(context).inflate(AppResources.Layouts.gallery_item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        Glide.with(context).load(item.path).apply(RequestOptions.centerCropTransform()).into(holder.thumb);
        holder.overlay.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.selected = !item.selected;
                if (item.selected) {
                    selectedItems.add(item);
                } else {
                    selectedItems.remove(item);
                }
                notifyItemChanged(holder.getAdapterPosition());
                callback.onItemSelected(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        View overlay;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(AppResources.Ids.imgThumb);
            overlay = view.findViewById(AppResources.Ids.viewSelected);
        }
    }
}
