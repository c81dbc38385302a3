/*
 * Binding for the add-info screen. It finds the root LinearLayout and four tagged children once,
 * at construction, and exposes the children as fields. The layout has no variables or expressions,
 * so the only work is dirty-flag bookkeeping, and executeBindings just clears the flags. bind
 * checks the root's tag before building.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

public class ActivityAddInfoBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    @NonNull
    public final TextView back;
    @NonNull
    public final EditText etContent;
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    public final TextView tvLabel;
    @NonNull
    public final TextView tvSave;

    static {
        // Each id maps to a slot in the array that mapBindings fills. Slot 0 is the root, so these
        // run 1 to 4 and the size passed below is 5.
        sViewsWithIds.put(R.id.back, 1);
        sViewsWithIds.put(R.id.tv_label, 2);
        sViewsWithIds.put(R.id.tv_save, 3);
        sViewsWithIds.put(R.id.et_content, 4);
    }

    public ActivityAddInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.back = (TextView) bindings[1];
        this.etContent = (EditText) bindings[4];
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag string that bind checked, so the root no longer carries it.
        this.mRootLayout.setTag(null);
        this.tvLabel = (TextView) bindings[2];
        this.tvSave = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // One bit stands for all bindings. Setting it and requesting a rebind leads the
                // library to call executeBindings.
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
        // There are no variables, so any id is accepted and nothing is stored.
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
            // The flags are taken and reset under the same lock that invalidateAll and
            // hasPendingBindings use.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityAddInfoBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root without the expected tag throws instead of binding the wrong layout; this
        // includes a null tag.
        if (!"layout/activity_add_info_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityAddInfoBinding(bindingComponent, root);
    }

    /**
     * Starts with all bits set, so bindings count as pending until the first executeBindings. The
     * constructor's invalidateAll narrows the value to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
