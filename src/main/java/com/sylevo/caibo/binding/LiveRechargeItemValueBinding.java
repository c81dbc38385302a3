/*
 * Gives typed access to one live_recharge_item_value cell, a FrameLayout root around a
 * LinearLayout with three text views and a hint text view. Ids map to slots 1 to 5, mapBindings
 * fills a 6-slot array, and the constructor casts each slot into its field. bind() guards
 * construction with the layout tag check. No variables or observed fields exist, so
 * invalidateAll() and executeBindings() only set and clear the dirty flag.
 */
package com.sylevo.caibo.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

public class LiveRechargeItemValueBinding extends ViewDataBinding {
    @NonNull
    public final TextView hint;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final LinearLayout rechargeItem;
    @NonNull
    public final TextView tvCrystal;
    @NonNull
    public final TextView tvCrystalNum;
    @NonNull
    public final TextView tvGold;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.recharge_item, 1);
        viewsWithIds.put(R.id.tv_crystal_num, 2);
        viewsWithIds.put(R.id.tv_crystal, 3);
        viewsWithIds.put(R.id.tv_gold, 4);
        viewsWithIds.put(R.id.hint, 5);
    }

    public LiveRechargeItemValueBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root at 0 plus indexes 1 to 5; hint, the highest at 5, needs an array of at
        // least 6.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        hint = (TextView) bindings[5];
        // The FrameLayout root sits in slot 0 rather than in viewsWithIds. Its layout tag is
        // cleared after bind() matched it.
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        rechargeItem = (LinearLayout) bindings[1];
        tvCrystal = (TextView) bindings[3];
        tvCrystalNum = (TextView) bindings[2];
        tvGold = (TextView) bindings[4];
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
        // Returns true for every variableId while storing nothing, so no variable can reach these
        // views.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passed 0 observed fields, so there is never a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static LiveRechargeItemValueBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's tag string becomes a binding; any other tag,
        // including null, throws RuntimeException with the tag in its message.
        if ("layout/live_recharge_item_value_0".equals(view.getTag())) {
            return new LiveRechargeItemValueBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
