/*
 * Gives the gift layout typed access to two ImageViews, a TabLayout and a ViewPager, all mapped
 * once from the inflated tree. bind checks the root's layout tag. The constructor then fills five
 * slots, stores them, clears the root tag and calls invalidateAll so that a rebind is requested.
 * The only state shared across calls is the dirty flag, guarded by synchronizing on the binding.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylevo.caibo.R;

public class ActivityGiftBinding extends android.databinding.ViewDataBinding {
    
    
    
    
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final ImageView indicator;
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    public final ImageView returnIv;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    static {
        // Slots 1 to 4 follow the order of these puts, and the constructor casts each slot to its
        // field. mapBindings is asked for 5 slots so the root fits at 0.
        sViewsWithIds.put(R.id.return_iv, 1);
        sViewsWithIds.put(R.id.tabLayout, 2);
        sViewsWithIds.put(R.id.indicator, 3);
        sViewsWithIds.put(R.id.viewpager, 4);
    }

    public ActivityGiftBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.indicator = (ImageView) bindings[3];
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.returnIv = (ImageView) bindings[1];
        this.tabLayout = (TabLayout) bindings[2];
        this.viewPager = (ViewPager) bindings[4];
        setRootTag(root);
        // Placed after every field assignment, so any pass triggered by the request sees complete
        // fields.
        invalidateAll();
    }

    

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Worked case: the flag starts at all ones and becomes 0x1 here. executeBindings
                // later sets it to 0, after which hasPendingBindings returns false.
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
        // Returns true for any id, although no variable is stored.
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
            // Read and reset happen under one lock so a concurrent invalidateAll() is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityGiftBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_gift_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityGiftBinding(bindingComponent, root);
    }

    /**
     * All bits set until invalidateAll() in the constructor narrows it to one.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
