/*
 * Gives typed access to one master_attention_item_layout row: a head image, a selection image, and
 * name and charm text views inside a RelativeLayout root. viewsWithIds gives their ids slots 1 to
 * 4, mapBindings fills a 5-slot array, and the constructor casts each slot into its field. bind()
 * checks the root's layout tag before construction. No data is bound, so the dirty flag is the
 * only state invalidateAll() and executeBindings() change.
 */
package com.sylevo.caibo.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

public class MasterAttentionItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView masterItemCharmTv;
    @NonNull
    public final ImageView masterItemHeadIv;
    @NonNull
    public final TextView masterItemNameTv;
    @NonNull
    public final ImageView masterItemSelectIv;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.master_item_head_iv, 1);
        viewsWithIds.put(R.id.master_item_select_iv, 2);
        viewsWithIds.put(R.id.master_item_name_tv, 3);
        viewsWithIds.put(R.id.master_item_charm_tv, 4);
    }

    public MasterAttentionItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 slots: the root at 0 plus indexes 1 to 4; masterItemCharmTv at 4 is the highest.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        masterItemCharmTv = (TextView) bindings[4];
        masterItemHeadIv = (ImageView) bindings[1];
        masterItemNameTv = (TextView) bindings[3];
        masterItemSelectIv = (ImageView) bindings[2];
        rootLayout = (RelativeLayout) bindings[0];
        // Slot 0 is the root RelativeLayout. Its layout tag, already checked by bind(), is cleared
        // here.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variableId and stores nothing, so the row's views never change
        // through this call.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered no observed fields, so no change ever needs a rebind and the
        // result is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flag so hasPendingBindings returns false; no view is updated.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static MasterAttentionItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout gets a binding; any other tag, including null, throws
        // RuntimeException.
        if ("layout/master_attention_item_layout_0".equals(view.getTag())) {
            return new MasterAttentionItemLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
