/*
 * Holds typed references to the RecyclerView and TextView of the collections layout, found once
 * when the binding is built. bind checks the root view's tag, then the constructor maps three
 * slots, stores them and calls invalidateAll. There are no variables, so the shared dirty flag
 * only records whether a pass is pending. executeBindings clears it and hasPendingBindings reports
 * it.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

public class ActivityCollectionsBinding extends android.databinding.ViewDataBinding {
    
    
    
    
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    private final LinearLayout mRootLayout;

    static {
        // Slot 1 holds the RecyclerView and slot 2 the TextView. Slot 0 is the root, so
        // mapBindings is asked for 3 slots.
        sViewsWithIds.put(R.id.recyclerview, 1);
        sViewsWithIds.put(R.id.emptyView, 2);
    }

    public ActivityCollectionsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.emptyView = (TextView) bindings[2];
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Any invalidation sets just bit 0x1, since nothing else can be dirty. The rebind
                // request is made only after the lock is released.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and value by returning true, while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityCollectionsBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root with no tag fails here too, and the exception message then ends in null.
        if (!"layout/activity_collections_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityCollectionsBinding(bindingComponent, root);
    }

    /**
     * Starts fully set and drops to the single bit once invalidateAll() runs in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
