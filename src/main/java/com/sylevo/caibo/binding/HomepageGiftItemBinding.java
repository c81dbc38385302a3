/*
 * Binding for one gift item. It locates the root LinearLayout, the picture and the count once in
 * the constructor and keeps them as fields for the code that fills the item. No variables are
 * bound, so invalidateAll, hasPendingBindings and executeBindings only set, test and clear
 * dirtyFlags under the object's lock. bind rejects any root whose tag isn't this item's layout
 * tag.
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

/**
 * One gift of the home page's gift grid: its picture and how many were given.
 */
public class HomepageGiftItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView giftCount;
    @NonNull
    public final ImageView giftImage;
    @NonNull
    private final LinearLayout rootLayout;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * -1 has every bit set, meaning all is dirty. The constructor's invalidateAll then sets it to
     * 1.
     */
    private long dirtyFlags = -1;

    static {
        // These are slots 1 and 2 of the array mapBindings returns. Slot 0 is the root, hence the
        // size of 3.
        viewsWithIds.put(R.id.gift_image, 1);
        viewsWithIds.put(R.id.gift_count, 2);
    }

    public HomepageGiftItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        giftCount = (TextView) bindings[2];
        giftImage = (ImageView) bindings[1];
        rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on the root, which bind had checked.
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
            dirtyFlags = 0;
        }
    }

    @NonNull
    public static HomepageGiftItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Calling equals on the literal tolerates a null tag, which falls through to the
        // exception.
        if ("layout/item_homepage_gift_0".equals(view.getTag())) {
            return new HomepageGiftItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
