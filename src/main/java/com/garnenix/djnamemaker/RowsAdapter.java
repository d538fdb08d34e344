/*
 * Adapter shared by the list screens. Each screen passes the labels, the index to tick and itself
 * as listener, and every bind sets one label, hides the row's play button, marks only the ticked
 * index and forwards a tap as its position.
 */
package com.garnenix.djnamemaker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recycle_items rows for the list screens: one name a row, the picked row ticked. A tap hands the
 * row's index to the screen.
 */
class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    interface OnRowPicked {
        void onRowPicked(int position);
    }

    private final String[] names;
    /**
     * Fixed at construction, so a new pick shows only when a screen builds a new adapter; an index
     * outside the list ticks nothing.
     */
    private final int tickedRow;
    private final OnRowPicked onRowPicked;

    RowsAdapter(String[] names, int tickedRow, OnRowPicked onRowPicked) {
        this.names = names;
        this.tickedRow = tickedRow;
        this.onRowPicked = onRowPicked;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract; the
        // row's views are looked up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_items, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row's root is the "rel" layout.
        View rowLayout = holder.itemView;
        rowLayout.findViewById(R.id.playPause).setVisibility(View.GONE);
        ((TextView) rowLayout.findViewById(R.id.pretv)).setText(names[position]);
        // Both cases set visibility because rows are recycled; setting only VISIBLE would leave
        // stale ticks on reused rows.
        rowLayout.findViewById(R.id.ticked).setVisibility(tickedRow == position ? View.VISIBLE : View.GONE);
        // Odd and even rows alternate background colours, as on the main screen.
        rowLayout.setBackgroundColor(rowLayout.getResources().getColor(
                position % 2 == 1 ? R.color.AquaGreenTrans : R.color.AquaGreenwhite));
        // The listener is replaced on each bind and captures this bind's position, so a recycled
        // row reports its new index.
        rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRowPicked.onRowPicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
