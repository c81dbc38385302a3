/*
 * Gives typed access to one login_everyday_item cell: a week text view, a status image and a gold
 * amount text view inside a LinearLayout root. viewsWithIds gives their ids slots 1 to 3, and the
 * constructor casts the slots that mapBindings fills into fields. bind() builds the binding only
 * for a root with this layout's tag. Nothing is bound, so executeBindings only clears the dirty
 * flag set by invalidateAll().
 */
package com.sylevo.caibo.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

public class LoginEverydayItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView goldGetStatus;
    @NonNull
    public final TextView goldNum;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView week;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.week, 1);
        viewsWithIds.put(R.id.gold_get_status, 2);
        viewsWithIds.put(R.id.goldNum, 3);
    }

    public LoginEverydayItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root at 0 plus week, goldGetStatus and goldNum at 1, 2 and 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        goldGetStatus = (ImageView) bindings[2];
        goldNum = (TextView) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
        // The layout tag checked by bind() is cleared from the root before setRootTag attaches the
        // binding.
        rootLayout.setTag(null);
        week = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting 1 under the lock makes hasPendingBindings true until the scheduled
            // executeBindings clears it.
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
            // Only the flag is reset; no view is written because no variables are bound.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static LoginEverydayItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root with a different tag, or none, ends in RuntimeException that includes the tag
        // it found.
        if ("layout/login_everyday_item_0".equals(view.getTag())) {
            return new LoginEverydayItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
