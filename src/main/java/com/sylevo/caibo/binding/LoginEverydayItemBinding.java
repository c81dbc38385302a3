package com.sylevo.caibo.binding;

import android.databinding.d_2;
import android.databinding.m;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;

/**
 * Binds one daily-login item: a week label, a collection status image and an amount text, in a
 * LinearLayout root.
 */
public class LoginEverydayItemBinding extends m {
    @NonNull
    public final ImageView goldGetStatus;
    @NonNull
    public final TextView goldNum;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView week;
    @Nullable
    private static final m.b_2 includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.week, 1);
        viewsWithIds.put(R.id.gold_get_status, 2);
        viewsWithIds.put(R.id.goldNum, 3);
    }

    public LoginEverydayItemBinding(@NonNull d_2 bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 slots: the root plus week, status and amount at slots 1 to 3.
        Object[] bindings = a(bindingComponent, root, 4, includes, viewsWithIds);
        goldGetStatus = (ImageView) bindings[2];
        goldNum = (TextView) bindings[3];
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        week = (TextView) bindings[1];
        a(root);
        d();
    }

    @Override
    public void d() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        g();
    }

    @Override
    public boolean e() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean a(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected void c() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static LoginEverydayItemBinding bind(@NonNull View view, @Nullable d_2 bindingComponent) {
        if ("layout/login_everyday_item_0".equals(view.getTag())) {
            return new LoginEverydayItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
