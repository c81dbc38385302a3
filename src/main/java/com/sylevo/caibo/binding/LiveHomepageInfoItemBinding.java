/*
 * Gives typed access to the three text views of one live_homepage_info_item row. The static table
 * gives each view id a slot, the constructor casts the slots that mapBindings fills into fields,
 * and bind() checks the root's layout tag first. Nothing is bound, so rebinding only clears the
 * dirty flag.
 */
package com.sylevo.caibo.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

public class LiveHomepageInfoItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView infoHintTv;
    @NonNull
    public final TextView infoNameTv;
    @NonNull
    public final TextView infoValueTv;
    @NonNull
    private final RelativeLayout rootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.info_name_tv, 1);
        viewsWithIds.put(R.id.info_hint_tv, 2);
        viewsWithIds.put(R.id.info_value_tv, 3);
    }

    public LiveHomepageInfoItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root at 0 plus indexes 1 to 3 from viewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        infoHintTv = (TextView) bindings[2];
        infoNameTv = (TextView) bindings[1];
        infoValueTv = (TextView) bindings[3];
        // Slot 0 is the root RelativeLayout, whose layout tag is cleared here after bind() has
        // checked it.
        rootLayout = (RelativeLayout) bindings[0];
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
            // Non-zero from construction until executeBindings clears it; the flag is always
            // accessed under the instance lock.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variableId without storing it, so no call here changes a view.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    public static LiveHomepageInfoItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root tagged with any other string, or with no tag, ends in RuntimeException instead of
        // a binding.
        if ("layout/live_homepage_info_item_0".equals(view.getTag())) {
            return new LiveHomepageInfoItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
