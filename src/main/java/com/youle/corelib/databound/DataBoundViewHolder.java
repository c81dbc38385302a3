package com.youle.corelib.databound;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

/** A row holder that keeps the row's binding. */
public class DataBoundViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final B binding;

    public DataBoundViewHolder(B binding) {
        // The row's item view is the binding's root.
        super(binding.getRoot());
        this.binding = binding;
    }
}
