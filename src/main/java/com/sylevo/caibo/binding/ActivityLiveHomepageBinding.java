/*
 * Binds the live homepage layout to twenty typed fields: an AppBarLayout and
 * CollapsingToolbarLayout, an AutoScrollViewPager with a TopicListIndicator, a toolbar with its
 * images and texts, a RecyclerView, and a set of bottom layouts and texts. bind rejects any root
 * whose tag is not this layout's. The constructor then maps twenty slots in one pass over the tree
 * and casts each one into a final field. The CoordinatorLayout root stays private, and callers
 * reach the views through the public fields. With no variables, the remaining methods only set,
 * test and clear one flag under the instance lock.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.sylevo.caibo.R;
import com.sylevo.cp365.customview.TopicListIndicator;

public class ActivityLiveHomepageBinding extends android.databinding.ViewDataBinding {
    
    
    
    
    /**
     * Null since no included layouts are bound.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled in the static block below, it maps each view id to its slot in the array that
     * mapBindings returns.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final TextView aboutAttentionIv;
    @NonNull
    public final RelativeLayout aboutAttentionIvBg;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final TopicListIndicator bannerIndicator;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbarLayout;
    @NonNull
    public final LinearLayout homepageBottomChat;
    @NonNull
    public final AutoScrollViewPager homepageCoverVp;
    @NonNull
    public final ImageView homepageEditIv;
    @NonNull
    public final TextView homepageGoLetter;
    @NonNull
    public final ImageView homepageGoService;
    @NonNull
    public final TextView homepageIdIv;
    @NonNull
    public final ImageView homepageMoreIv;
    @NonNull
    public final TextView homepageNormalCost;
    @NonNull
    public final LinearLayout homepageNormalJoin;
    @NonNull
    public final TextView homepageNormalName;
    @NonNull
    public final ImageView homepageReturnIv;
    @NonNull
    public final TextView homepageTitleTv;
    @NonNull
    private final CoordinatorLayout mRootLayout;
    @NonNull
    public final Toolbar pageToolbarActionbar;
    @NonNull
    public final RecyclerView recyclerView;

    static {
        // Slots 1 to 19 are listed in the order the constructor casts them. Id spellings differ
        // from field names, such as appbarLayout for appBarLayout, so any change must use the
        // exact resource id.
        sViewsWithIds.put(R.id.appbarLayout, 1);
        sViewsWithIds.put(R.id.collapsingToolbarLayout, 2);
        sViewsWithIds.put(R.id.homepageCoverVp, 3);
        sViewsWithIds.put(R.id.homepage_normal_cost, 4);
        sViewsWithIds.put(R.id.bannerIndicator, 5);
        sViewsWithIds.put(R.id.page_toolbar_actionbar, 6);
        sViewsWithIds.put(R.id.homepage_return_iv, 7);
        sViewsWithIds.put(R.id.homepage_title_tv, 8);
        sViewsWithIds.put(R.id.homepage_id_iv, 9);
        sViewsWithIds.put(R.id.homepage_go_service, 10);
        sViewsWithIds.put(R.id.homepage_edit_iv, 11);
        sViewsWithIds.put(R.id.homepage_more_iv, 12);
        sViewsWithIds.put(R.id.recyclerView, 13);
        sViewsWithIds.put(R.id.homepage_bottom_chat, 14);
        sViewsWithIds.put(R.id.about_attention_iv_bg, 15);
        sViewsWithIds.put(R.id.about_attention_iv, 16);
        sViewsWithIds.put(R.id.homepage_go_letter, 17);
        sViewsWithIds.put(R.id.homepage_normal_join, 18);
        sViewsWithIds.put(R.id.homepage_normal_name, 19);
    }

    public ActivityLiveHomepageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Twenty slots: 0 for the root plus 1 to 19 from the table. Every index cast below must be
        // under 20.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.aboutAttentionIv = (TextView) bindings[16];
        this.aboutAttentionIvBg = (RelativeLayout) bindings[15];
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.bannerIndicator = (TopicListIndicator) bindings[5];
        this.collapsingToolbarLayout = (CollapsingToolbarLayout) bindings[2];
        this.homepageBottomChat = (LinearLayout) bindings[14];
        this.homepageCoverVp = (AutoScrollViewPager) bindings[3];
        this.homepageEditIv = (ImageView) bindings[11];
        this.homepageGoLetter = (TextView) bindings[17];
        this.homepageGoService = (ImageView) bindings[10];
        this.homepageIdIv = (TextView) bindings[9];
        this.homepageMoreIv = (ImageView) bindings[12];
        this.homepageNormalCost = (TextView) bindings[4];
        this.homepageNormalJoin = (LinearLayout) bindings[18];
        this.homepageNormalName = (TextView) bindings[19];
        this.homepageReturnIv = (ImageView) bindings[7];
        this.homepageTitleTv = (TextView) bindings[8];
        this.mRootLayout = (CoordinatorLayout) bindings[0];
        // The root's tag is cleared after mapping, so the layout marker that bind checked no
        // longer sits on it.
        this.mRootLayout.setTag(null);
        this.pageToolbarActionbar = (Toolbar) bindings[6];
        this.recyclerView = (RecyclerView) bindings[13];
        setRootTag(root);
        // Called after all twenty fields are assigned, so the rebind it requests never meets an
        // unset field.
        invalidateAll();
    }

    

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // A single bit is enough, since the layout has no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until the first pass has cleared the bits set by invalidateAll().
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id by returning true; nothing is stored or bound.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero local fields, so there is no observed change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are swapped under the lock so an invalidateAll() call from another thread
            // is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityLiveHomepageBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null tag also fails, because equals on the literal returns false for null.
        if (!"layout/activity_live_homepage_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityLiveHomepageBinding(bindingComponent, root);
    }

    /**
     * Starts fully set and is narrowed to one bit by invalidateAll() in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
