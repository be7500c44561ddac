package com.obmeren.plugins.smartcropper.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.scanner.ocr.pdf.creator.doc.R;

import java.util.List;

/**
 * Shows the filters' previews and names; a click marks that filter chosen and tells the listener.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<FilterItem> items;
    private ItemClickListener itemClickListener;

    public FilterAdapter(Context context, List<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.image.setImageBitmap(item.getBitmap());
        holder.name.setText(item.getName());
        holder.name.setTextColor(item.isSelected() ? context.getColor(R.color.base) : Color.WHITE);
        // The position is read when the click happens rather than at bind, so it follows items
        // that moved. During a layout change it can be NO_POSITION (-1), and then onItemClick
        // leaves no item selected.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rewrites every item so an earlier choice is cleared and at most one stays selected. The
     * whole list is redrawn because any row's name colour may have changed. The listener runs
     * after the state change, so it sees the new choice; it must be set before the first click.
     */
    private void onItemClick(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
        itemClickListener.onItemClick(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_filter);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
