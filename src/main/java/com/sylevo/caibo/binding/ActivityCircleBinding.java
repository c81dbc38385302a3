/*
 * Wraps the view tree of the circle layout and exposes its toolbar, two text views, tab layout and
 * pager as typed final fields. Callers get an instance through bind, which checks the root's tag
 * before the constructor runs. The constructor maps every listed view in one pass, stores each one
 * and then asks for a first binding pass. No variables or observed fields exist, so invalidateAll,
 * hasPendingBindings and executeBindings share only the dirty flag, guarded by the instance lock.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

public class ActivityCircleBinding extends android.databinding.ViewDataBinding {
    
    
    
    
    /**
     * Null because the layout maps no included layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final TextView sendTopic;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final Toolbar toolbarActionbar;
    @NonNull
    public final TextView treasureTitle;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    private final LinearLayout mRootLayout;

    static {
        // Each entry pairs a view id with its slot in the array from mapBindings. Slots 1 to 5
        // must match the casts in the constructor and stay below the count of 6 passed there, with
        // slot 0 being the root.
        sViewsWithIds.put(R.id.toolbar_actionbar, 1);
        sViewsWithIds.put(R.id.treasuretitle, 2);
        sViewsWithIds.put(R.id.sendtopic, 3);
        sViewsWithIds.put(R.id.tablayout, 4);
        sViewsWithIds.put(R.id.viewPager, 5);
    }

    public ActivityCircleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class to observe no local fields, which is why onFieldChange only
        // returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mRootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared once mapping is done, so the layout marker that bind checked
        // is no longer on it.
        this.mRootLayout.setTag(null);
        this.sendTopic = (TextView) bindings[3];
        this.tabLayout = (TabLayout) bindings[4];
        this.toolbarActionbar = (Toolbar) bindings[1];
        this.treasureTitle = (TextView) bindings[2];
        this.viewPager = (ViewPager) bindings[5];
        setRootTag(root);
        // Runs last, after every field is assigned, so the rebind it requests finds the views in
        // place.
        invalidateAll();
    }

    

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
    public static ActivityCircleBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null tag also fails this check, because equals on the literal returns false for null.
        if (!"layout/activity_circle_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityCircleBinding(bindingComponent, root);
    }

    /**
     * All bits set until the first call to invalidateAll() narrows it to one.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
