/*
 * Binds the search layout's views: a toolbar, a text view, an EditTextWithCloseIcon and two
 * RecyclerViews. bind requires the root to carry this layout's tag. The constructor then maps six
 * slots, assigns the fields, clears the root's tag and requests a first rebind. Binding passes
 * only clear the dirty flag, since no variable or observable field feeds any view.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.customview.EditTextWithCloseIcon;

public class ActivityCrazySearchBinding extends android.databinding.ViewDataBinding {
    
    
    
    
    /**
     * Null because no included layouts are mapped, so mapBindings works from the id table alone.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final TextView cancelSearch;
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final EditTextWithCloseIcon searchEdit;
    @NonNull
    public final RecyclerView searchHistory;
    @NonNull
    public final Toolbar toolbarActionbar;

    static {
        // Slot numbers are positions in the array returned by mapBindings, not view ids: toolbar
        // 1, cancel text 2, edit 3, the two lists 4 and 5.
        sViewsWithIds.put(R.id.toolbar_actionbar, 1);
        sViewsWithIds.put(R.id.canclesearch, 2);
        sViewsWithIds.put(R.id.search_edit, 3);
        sViewsWithIds.put(R.id.recyclerview, 4);
        sViewsWithIds.put(R.id.search_history, 5);
    }

    public ActivityCrazySearchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots cover 0 for the root through 5 for the second list. The count must exceed the
        // highest slot registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.cancelSearch = (TextView) bindings[2];
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        this.searchEdit = (EditTextWithCloseIcon) bindings[3];
        this.searchHistory = (RecyclerView) bindings[5];
        this.toolbarActionbar = (Toolbar) bindings[1];
        setRootTag(root);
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
        // Returns false because the constructor's super call registered zero observed fields, so
        // there is no field change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are swapped under the lock so invalidateAll() from another thread is not
            // lost; no views depend on them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityCrazySearchBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_crazy_search_0".equals(root.getTag())) {
            // The exception message carries the actual tag, or null if none was set, which shows
            // what kind of view was passed in.
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityCrazySearchBinding(bindingComponent, root);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
