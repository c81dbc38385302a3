package com.sylevo.caibo.binding;

import android.databinding.d_2;
import android.databinding.m;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylevo.caibo.R;

/**
 * Binds the head image and level image of the member icon layout, with a FrameLayout at slot 0.
 */
public class LiveMemberHeadiconLayoutBinding extends m {
    @NonNull
    public final ImageView liveMemberHeadIv;
    @NonNull
    public final ImageView liveMemberLevel;
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private static final m.b_2 includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.live_member_head_iv, 1);
        viewsWithIds.put(R.id.live_member_level, 2);
    }

    public LiveMemberHeadiconLayoutBinding(@NonNull d_2 bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 is the root plus the two id slots 1 and 2.
        Object[] bindings = a(bindingComponent, root, 3, includes, viewsWithIds);
        liveMemberHeadIv = (ImageView) bindings[1];
        liveMemberLevel = (ImageView) bindings[2];
        rootLayout = (FrameLayout) bindings[0];
        // The root's layout tag is cleared once matching has been done.
        rootLayout.setTag(null);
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
    public static LiveMemberHeadiconLayoutBinding bind(@NonNull View view, @Nullable d_2 bindingComponent) {
        if ("layout/live_member_headicon_layout_0".equals(view.getTag())) {
            return new LiveMemberHeadiconLayoutBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
