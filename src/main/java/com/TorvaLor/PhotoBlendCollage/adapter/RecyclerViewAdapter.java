/*
 * Shows a list of drawable resource ids as image rows with one highlighted row, which starts at
 * the position passed to the constructor. bind paints view1 with the accent or white colour and
 * stores the item and its position as tags on cont. The holder's onClick reads the position tag
 * back, reports it to the ItemCallback, clears the last highlighted view and highlights its own. A
 * tap repaints only those two views and never rebinds the list.
 */
package com.TorvaLor.PhotoBlendCollage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.TorvaLor.PhotoBlendCollage.R;
import com.example.gallery.callback.ItemCallback;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private int selectedPosition = 0;
    /**
     * The overlay last painted with the accent colour. bind sets it for the selected row and
     * onClick sets it after a tap, so the next tap can clear it without a rebind.
     */
    private View selectedView;
    private Context context;
    private List<Integer> items;
    private ItemCallback listener;

    public RecyclerViewAdapter(Context context, int selectedPosition, List<Integer> items, ItemCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder viewHolder, int position) {
        bind(viewHolder, position);
    }

    public void bind(RecyclerViewAdapter.ViewHolder holder, final int position) {
        holder.txt.setImageResource(items.get(position));

        if (selectedPosition == position) {
            holder.view1.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));
            selectedView = holder.view1;
        } else {
            holder.view1.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));

        }
        // The default tag holds the resource id; the keyed tag next to it holds the position,
        // which onClick casts back to int.
        holder.cont.setTag(items.get(position));
        // the position is kept under the R.string.cancel tag key
        holder.cont.setTag(R.string.cancel, position);

    }

    public RecyclerViewAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_text, parent, false);
        return new RecyclerViewAdapter.ViewHolder(itemView);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt)
        ImageView txt;
        @BindView(R.id.cont)
        View cont;
        @BindView(R.id.view1)
        View view1;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.cont)
        protected void onClick(View view) {
            // The listener receives the boxed Integer position, not the drawable id.
            listener.onItemSelected(view.getTag(R.string.cancel));
            if (selectedView != null) {
                selectedView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
            }
            // Storing the position keeps later binds in step with the tap; for example, after
            // tapping row 3, bind paints row 3 with the accent colour when it scrolls back into
            // view.
            selectedPosition = (int) view.getTag(R.string.cancel);
            view1.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent));
            selectedView = view1;
        }

    }
}
