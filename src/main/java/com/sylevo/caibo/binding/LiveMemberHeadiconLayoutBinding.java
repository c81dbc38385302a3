/*
 * Gives typed access to the two image views of the live_member_headicon layout: a head image and a
 * level image inside a FrameLayout root. viewsWithIds maps their ids to slots 1 and 2, and the
 * constructor casts the slots that mapBindings fills into fields. bind() builds the binding only
 * when the root carries this layout's tag. No data is bound, so executeBindings only clears the
 * dirty flag.
 */
package com.sylevo.caibo.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylevo.caibo.R;

public class LiveMemberHeadiconLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView liveMemberHeadIv;
    @NonNull
    public final ImageView liveMemberLevel;
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.live_member_head_iv, 1);
        viewsWithIds.put(R.id.live_member_level, 2);
    }

    public LiveMemberHeadiconLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 slots cover the root at index 0 and the two mapped image views at 1 and 2.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        liveMemberHeadIv = (ImageView) bindings[1];
        liveMemberLevel = (ImageView) bindings[2];
        rootLayout = (FrameLayout) bindings[0];
        // Clears the layout tag that bind() checked; setRootTag then attaches the binding to the
        // root.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 marks the single dirty state; the flag starts at -1, and the first executeBindings
            // brings it to 0.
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
            // Only the flag is reset; with no variables there is nothing to write into the image
            // views.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static LiveMemberHeadiconLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Comparing from the literal means a null tag fails the check instead of throwing
        // NullPointerException, and both cases end in the RuntimeException below.
        if ("layout/live_member_headicon_layout_0".equals(view.getTag())) {
            return new LiveMemberHeadiconLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
