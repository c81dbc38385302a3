/*
 * Binds the recharge layout to typed final fields: a toolbar, an AutoScrollViewPager, two
 * RecyclerViews, a group of discount layouts and texts, and several other text views. bind accepts
 * a root only if its tag names this layout. The constructor then fills nineteen slots from one
 * mapBindings pass and casts each one into its field. Construction ends by clearing the root's
 * tag, attaching to the root and invalidating, which requests the first pass. The dirty flag,
 * guarded by the instance lock, is the only state the other methods share.
 */
package com.sylevo.caibo.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.sylevo.caibo.R;

public class ActivityLiveMyRechargeBinding extends android.databinding.ViewDataBinding {
    
    
    
    
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    @NonNull
    public final TextView accountDetailTv;
    @NonNull
    public final AutoScrollViewPager bannerHeaderViewpager;
    @NonNull
    public final LinearLayout countLl;
    @NonNull
    public final TextView discountContent;
    @NonNull
    public final TextView discountMoney;
    @NonNull
    public final TextView discountNumber;
    @NonNull
    public final RelativeLayout discountRl;
    @NonNull
    public final RelativeLayout discountRootView;
    @NonNull
    public final TextView discountUnit;
    @NonNull
    public final TextView discountValue;
    @NonNull
    public final TextView goldNum;
    @NonNull
    public final TextView liveRechargeAgreement;
    @NonNull
    public final TextView liveRechargeTitle;
    @NonNull
    private final LinearLayout mRootLayout;
    @NonNull
    public final Toolbar toolbarActionbar;
    @NonNull
    public final TextView treasureTitle;
    @NonNull
    public final TextView tvOk;
    @NonNull
    public final RecyclerView recyclerViewType;
    @NonNull
    public final RecyclerView recyclerViewNum;

    static {
        // Slots are not in field order: the two RecyclerViews sit at 7 and 16, with the discount
        // views between them at 8 to 15. The constructor must cast each slot to the type
        // registered here.
        sViewsWithIds.put(R.id.toolbar_actionbar, 1);
        sViewsWithIds.put(R.id.treasuretitle, 2);
        sViewsWithIds.put(R.id.account_detail_tv, 3);
        sViewsWithIds.put(R.id.banner_header_viewpager, 4);
        sViewsWithIds.put(R.id.gold_num, 5);
        sViewsWithIds.put(R.id.live_recharge_title, 6);
        sViewsWithIds.put(R.id.recyclerview_num, 7);
        sViewsWithIds.put(R.id.discount_rootView, 8);
        sViewsWithIds.put(R.id.discount_rl, 9);
        sViewsWithIds.put(R.id.count_ll, 10);
        sViewsWithIds.put(R.id.discount_value, 11);
        sViewsWithIds.put(R.id.discount_unit, 12);
        sViewsWithIds.put(R.id.discount_content, 13);
        sViewsWithIds.put(R.id.discount_money, 14);
        sViewsWithIds.put(R.id.discount_number, 15);
        sViewsWithIds.put(R.id.recyclerView_type, 16);
        sViewsWithIds.put(R.id.tv_ok, 17);
        sViewsWithIds.put(R.id.live_recharge_agreement, 18);
    }

    public ActivityLiveMyRechargeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nineteen slots, 0 to 18. The highest registered slot is 18, so the count cannot drop
        // below 19.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.accountDetailTv = (TextView) bindings[3];
        this.bannerHeaderViewpager = (AutoScrollViewPager) bindings[4];
        this.countLl = (LinearLayout) bindings[10];
        this.discountContent = (TextView) bindings[13];
        this.discountMoney = (TextView) bindings[14];
        this.discountNumber = (TextView) bindings[15];
        this.discountRl = (RelativeLayout) bindings[9];
        this.discountRootView = (RelativeLayout) bindings[8];
        this.discountUnit = (TextView) bindings[12];
        this.discountValue = (TextView) bindings[11];
        this.goldNum = (TextView) bindings[5];
        this.liveRechargeAgreement = (TextView) bindings[18];
        this.liveRechargeTitle = (TextView) bindings[6];
        this.mRootLayout = (LinearLayout) bindings[0];
        // Clearing the root's tag drops the layout marker that bind checked, now that mapping no
        // longer needs it.
        this.mRootLayout.setTag(null);
        // recyclerViewType comes from slot 16 and recyclerViewNum from slot 7. Swapping the
        // indices would still compile, since both are RecyclerViews, but each field would then
        // hold the other list.
        this.recyclerViewType = (RecyclerView) bindings[16];
        this.recyclerViewNum = (RecyclerView) bindings[7];
        this.toolbarActionbar = (Toolbar) bindings[1];
        this.treasureTitle = (TextView) bindings[2];
        this.tvOk = (TextView) bindings[17];
        // setRootTag attaches the binding to the root before invalidateAll requests the first
        // pass, by which point every view field is assigned.
        setRootTag(root);
        invalidateAll();
    }

    

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Example: the flag goes from all ones at construction to 0x1 here, then to 0 when
                // executeBindings runs, and hasPendingBindings follows it from true to false.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The long is read under the same lock as the writers, which also avoids a torn read,
            // because plain long writes need not be atomic in Java.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id, storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False, since super was given zero local fields and nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Read and reset happen under the lock so a concurrent invalidateAll() is not lost; no
            // view reads the flags.
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityLiveMyRechargeBinding bind(@NonNull View root, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // On mismatch, the exception message includes the actual tag, or null when none is set, to
        // show which view failed the check.
        if (!"layout/activity_live_my_recharge_0".equals(root.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + root.getTag());
        }
        return new ActivityLiveMyRechargeBinding(bindingComponent, root);
    }

    /**
     * All bits set until invalidateAll() in the constructor reduces it to the single bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
