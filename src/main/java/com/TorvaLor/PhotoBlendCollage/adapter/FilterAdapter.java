/*
 * Shows one row per FilterItem with its icon and name, and highlights the row at selectedIndex. A
 * tap stores the new index and then calls the ItemCallback, but only while loadingView is hidden,
 * and only when the tapped row differs from the current one unless allowReselect is set. Each
 * selection change redraws every row through notifyDataSetChanged, so bind works out the overlay
 * and text colour again from selectedIndex each time.
 */
package com.TorvaLor.PhotoBlendCollage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.TorvaLor.PhotoBlendCollage.R;
import com.TorvaLor.PhotoBlendCollage.model.FilterItem;
import com.example.gallery.callback.ItemCallback;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    /**
     * When true, tapping the row that is already selected still fires the callback; when false,
     * such taps do nothing.
     */
    public boolean allowReselect;
    private FilterItem[] items;
    private Context context;
    private ItemCallback listener;
    private View loadingView;
    /**
     * Read when a holder is created and when an unselected row is bound.
     */
    public boolean blackText;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedIndex = 0;

    public FilterAdapter(Context context, View loadingView, FilterItem[] items, ItemCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.loadingView = loadingView;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so bind is never called with an index into it.
        return items == null ? 0 : items.length;
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterViewHolder viewHolder, int position) {
        bind(viewHolder, position);
    }

    public void bind(FilterAdapter.FilterViewHolder holder, final int position) {
        final FilterItem item = items[position];
        holder.thumb.setImageResource(item.iconResId);
        holder.nameText.setText(item.name);

        if (position == selectedIndex) {
            holder.selectedOverlay.setBackgroundResource(R.color.colorAccent);
            holder.nameText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
        } else {
            // Both the overlay and the text colour must be reset here, because a recycled holder
            // may still show the highlight from another position.
            holder.selectedOverlay.setBackgroundResource(0);
            // 0xff000000 is opaque black; otherwise the graydark resource colour is used.
            holder.nameText.setTextColor(blackText ? 0xff000000 : android.support.v4.content.ContextCompat.getColor(context, R.color.graydark));
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while loadingView is visible, and the selection is left
                // unchanged.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    if (selectedIndex != position || allowReselect) {
                        // The index is stored before the listener runs, and the redraw of all rows
                        // is requested at the same point.
                        setSelectedIndex(position);
                        listener.onItemSelected(item);
                    }
                }
            }
        });
    }

    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.filter_item_layout, parent, false);
        return new FilterViewHolder(itemView);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private TextView nameText;
        private View selectedOverlay;
        private FrameLayout root;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.filter_thumb_image);
            nameText = itemView.findViewById(R.id.filter_thumb_name);
            root = itemView.findViewById(R.id.filter_root);
            selectedOverlay = itemView.findViewById(R.id.filter_thumb_selected);
            // This colour is only a starting value, since bind sets the text colour again on every
            // bind.
            if (blackText) {
                nameText.setTextColor(0xff000000);
            }
        }
    }

}
