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
import com.example.gallery.model.FolderGroup;

import java.util.ArrayList;

/**
 * Folder grid: cover, name and count per folder. A tap passes the FolderGroup to the callback.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    public ArrayList<FolderGroup> items;
    private Context context;
    private ItemCallback callback;

    public FolderAdapter(Context context, ArrayList<FolderGroup> items, ItemCallback callback) {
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
        View view = LayoutInflater.from(context).inflate(AppResources.Layouts.gallery_item_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FolderGroup group = items.get(position);
        Glide.with(context).load(group.coverPath).apply(RequestOptions.centerCropTransform()).into(holder.thumb);
        holder.name.setText(group.name);
        holder.count.setText(String.valueOf(group.count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemSelected(group);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        TextView count;

        ViewHolder(View view) {
            super(view);
            thumb = view.findViewById(AppResources.Ids.imgThumb);
            name = view.findViewById(AppResources.Ids.txtName);
            count = view.findViewById(AppResources.Ids.txtCount);
        }
    }
}
