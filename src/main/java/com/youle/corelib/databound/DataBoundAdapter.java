/*
 * Inflates the single layout given by id into one binding per row and wraps it in a
 * DataBoundViewHolder; subclasses set the row's values in bindItem.
 */
package com.youle.corelib.databound;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/** A list adapter whose rows are one data-binding layout; subclasses fill each row's binding. */
public abstract class DataBoundAdapter<B extends ViewDataBinding> extends RecyclerView.Adapter<DataBoundViewHolder<B>> {
    private final int layoutId;

    public DataBoundAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public DataBoundViewHolder<B> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent without attaching lets the layout params come from the RecyclerView,
        // while RecyclerView itself adds the row.
        B binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new DataBoundViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(DataBoundViewHolder<B> holder, int position) {
        bindItem(holder, position);
        // Applies the values bindItem set right away, so a reused row shows its new item in this
        // frame rather than after the next binding pass.
        holder.binding.executePendingBindings();
    }

    protected abstract void bindItem(DataBoundViewHolder<B> holder, int position);
}
