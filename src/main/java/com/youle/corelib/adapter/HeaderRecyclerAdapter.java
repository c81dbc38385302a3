/*
 * View types fall into three ranges: each header gets TYPE_HEADER plus its index, the footer gets
 * TYPE_FOOTER, and rows keep the wrapped adapter's types, so row types must stay outside the first
 * two ranges. onCreateViewHolder maps a type back to its header or footer view. onBindViewHolder
 * forwards only row positions, shifted down by the header count.
 */
package com.youle.corelib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter with header views before its rows and an optional footer view after them.
 * Changes of the wrapped list are announced through this adapter's notifyDataSetChanged().
 */
public class HeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * TYPE_FOOTER lies 1000 above TYPE_HEADER, so header indexes 0 to 999 get distinct types, and
     * a thousandth-and-first header would collide with the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private View footer;

    public HeaderRecyclerAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footer = view;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For 2 headers, 5 rows and a footer the count is 8: positions 0 and 1 are headers, 2 to 6
        // are rows 0 to 4, and 7 is the footer.
        return headers.size() + inner.getItemCount() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int row = position - headers.size();
        return row < inner.getItemCount() ? inner.getItemViewType(row) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The stored view itself becomes the holder's item view, so each header or footer view
            // can appear in only one place in the list.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int row = position - headers.size();
        // Header and footer positions are not bound here, so their content must be set on the
        // views by whoever created them.
        if (row >= 0 && row < inner.getItemCount()) {
            inner.onBindViewHolder(holder, row);
        }
    }
}
