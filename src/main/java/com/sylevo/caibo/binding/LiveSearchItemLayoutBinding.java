/*
 * Gives typed access to the views of one live_search_item_layout row: a head image, name, grade,
 * state, watch-count and add text views, and an arrow image, inside a RelativeLayout root.
 * viewsWithIds gives these seven ids slots 1 to 7, and the constructor casts the slots that
 * mapBindings fills into fields. bind() checks the root's layout tag before it constructs the
 * binding. With no variables or observed fields, rebinding only clears the dirty flag.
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

public class LiveSearchItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView itemFansAddTv;
    @NonNull
    public final ImageView itemFansArrowIv;
    @NonNull
    public final TextView itemFansGradeTv;
    @NonNull
    public final ImageView itemFansHeadIv;
    @NonNull
    public final TextView itemFansNameTv;
    @NonNull
    public final TextView itemFansStateTv;
    @NonNull
    public final TextView itemFansWatchnumTv;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.item_fans_head_iv, 1);
        viewsWithIds.put(R.id.item_fans_name_tv, 2);
        viewsWithIds.put(R.id.item_fans_grade_tv, 3);
        viewsWithIds.put(R.id.item_fans_state_tv, 4);
        viewsWithIds.put(R.id.item_fans_watchnum_tv, 5);
        viewsWithIds.put(R.id.item_fans_add_tv, 6);
        viewsWithIds.put(R.id.item_fans_arrow_iv, 7);
    }

    public LiveSearchItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root at 0 plus the seven mapped views at 1 to 7. A new view id needs index
        // 8 and a larger count here.
        Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        // Slot numbers come from viewsWithIds; for example, itemFansAddTv reads slot 6 and
        // itemFansHeadIv reads slot 1. Each cast must match the layout's view class, or
        // construction throws ClassCastException.
        itemFansAddTv = (TextView) bindings[6];
        itemFansArrowIv = (ImageView) bindings[7];
        itemFansGradeTv = (TextView) bindings[3];
        itemFansHeadIv = (ImageView) bindings[1];
        itemFansNameTv = (TextView) bindings[2];
        itemFansStateTv = (TextView) bindings[4];
        itemFansWatchnumTv = (TextView) bindings[5];
        rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's layout tag after bind() has used it; setRootTag then attaches this
        // binding.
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
            // True until executeBindings sets the flag to 0, and again after each invalidateAll
            // sets it to 1.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variableId without keeping the value, so setting a variable has no
        // effect on the row.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so the result is always false.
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
    public static LiveSearchItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag check keeps this binding off any other layout's root; a mismatched or missing
        // tag throws RuntimeException.
        if ("layout/live_search_item_layout_0".equals(view.getTag())) {
            return new LiveSearchItemLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
