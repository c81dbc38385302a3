/*
 * Gives typed access to every view in the live_homepage_header layout, so callers use fields
 * instead of repeated view lookups. The static table gives each view's resource id a slot number.
 * The constructor has mapBindings fill a 50-slot array from the view tree and casts each slot into
 * its field. bind() checks the root's layout tag before it constructs anything. No variables or
 * observed fields are bound, so invalidateAll() and executeBindings() only set and clear a dirty
 * flag and never touch a view.
 */
package com.sylevo.caibo.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.youle.corelib.customview.taglayoutfolder.TagFlowLayout;

public class LiveHomepageHeaderBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout contactRl;
    @NonNull
    public final TextView contactTitle;
    @NonNull
    public final TextView distance;
    @NonNull
    public final ImageView fans0Iv;
    @NonNull
    public final ImageView fans1Iv;
    @NonNull
    public final ImageView fans2Iv;
    @NonNull
    public final FrameLayout fansHeadLayout;
    @NonNull
    public final LinearLayout fansMoreLayout;
    @NonNull
    public final TextView giveVip;
    @NonNull
    public final ImageView grade;
    @NonNull
    public final LinearLayout homepageAttentionNumLl;
    @NonNull
    public final TextView homepageAttentionNumTv;
    @NonNull
    public final LinearLayout homepageFansNumLl;
    @NonNull
    public final TextView homepageFansNumTv;
    @NonNull
    public final TextView homepageIdIv;
    @NonNull
    public final TextView homepageLocationTv;
    @NonNull
    public final TextView homepageNormalCost;
    @NonNull
    public final TextView homepageSignature;
    @NonNull
    public final TextView index0Tv;
    @NonNull
    public final TextView index1Tv;
    @NonNull
    public final TextView index2Tv;
    @NonNull
    public final TextView index3Tv;
    @NonNull
    public final RelativeLayout intentionRl;
    @NonNull
    public final TextView lookPhone;
    @NonNull
    public final TextView lookQq;
    @NonNull
    public final TextView lookWx;
    @NonNull
    public final TextView nameTv;
    @NonNull
    public final TextView pageEmptyGift;
    @NonNull
    public final TextView pageEmptyVisitor;
    @NonNull
    public final RecyclerView pageGiftRecyclerView;
    @NonNull
    public final TextView pageGiftTitle;
    @NonNull
    public final LinearLayout pageImpressLl;
    @NonNull
    public final TextView pageImpressTitle;
    @NonNull
    public final TextView pageVisitorTitle;
    @NonNull
    public final LinearLayout picLl;
    @NonNull
    public final TextView picTitle;
    @NonNull
    public final HorizontalScrollView picView;
    @NonNull
    public final ImageView sale;
    @NonNull
    public final TextView sexTv;
    @NonNull
    public final LinearLayout shortVideoLl;
    @NonNull
    public final TextView shortVideoTitle;
    @NonNull
    public final HorizontalScrollView shortVideoView;
    @NonNull
    public final TagFlowLayout tag;
    @NonNull
    public final ImageView vipTag;
    @NonNull
    public final LinearLayout visitorLl;
    @NonNull
    public final HorizontalScrollView visitorView;
    @NonNull
    public final ImageView voicePlay;
    @NonNull
    public final RelativeLayout voiceRl;
    @NonNull
    public final TextView voiceTime;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Filled once by the static block below and only read afterwards. Keys are view resource ids
     * and values are slots in the array that mapBindings returns.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * -1 sets every bit, so the binding starts out dirty before the constructor's own
     * invalidateAll() call sets it to 1.
     */
    private long dirtyFlags = -1;

    static {
        // Each index from 1 to 49 appears exactly once, and the constructor reads each into
        // exactly one field. A new view needs an unused index here and a matching slot count in
        // the constructor.
        viewsWithIds.put(R.id.homepage_attentionNum_ll, 1);
        viewsWithIds.put(R.id.homepage_attentionNum_tv, 2);
        viewsWithIds.put(R.id.homepage_fansNum_ll, 3);
        viewsWithIds.put(R.id.homepage_fansNum_tv, 4);
        viewsWithIds.put(R.id.fans_more_layout, 5);
        viewsWithIds.put(R.id.fans_head_layout, 6);
        viewsWithIds.put(R.id.fans_2_iv, 7);
        viewsWithIds.put(R.id.fans_1_iv, 8);
        viewsWithIds.put(R.id.fans_0_iv, 9);
        viewsWithIds.put(R.id.name_tv, 10);
        viewsWithIds.put(R.id.sex_tv, 11);
        viewsWithIds.put(R.id.vip_tag, 12);
        viewsWithIds.put(R.id.grade, 13);
        viewsWithIds.put(R.id.sale, 14);
        viewsWithIds.put(R.id.homepage_location_tv, 15);
        viewsWithIds.put(R.id.distance, 16);
        viewsWithIds.put(R.id.give_vip, 17);
        viewsWithIds.put(R.id.voice_rl, 18);
        viewsWithIds.put(R.id.voice_play, 19);
        viewsWithIds.put(R.id.voice_time, 20);
        viewsWithIds.put(R.id.homepage_id_iv, 21);
        viewsWithIds.put(R.id.homepage_normal_cost, 22);
        viewsWithIds.put(R.id.homepage_signature, 23);
        viewsWithIds.put(R.id.intention_rl, 24);
        viewsWithIds.put(R.id.index_3_tv, 25);
        viewsWithIds.put(R.id.index_0_tv, 26);
        viewsWithIds.put(R.id.index_1_tv, 27);
        viewsWithIds.put(R.id.index_2_tv, 28);
        viewsWithIds.put(R.id.contact_title, 29);
        viewsWithIds.put(R.id.contact_rl, 30);
        viewsWithIds.put(R.id.look_phone, 31);
        viewsWithIds.put(R.id.look_wx, 32);
        viewsWithIds.put(R.id.look_qq, 33);
        viewsWithIds.put(R.id.short_video_title, 34);
        viewsWithIds.put(R.id.short_video_view, 35);
        viewsWithIds.put(R.id.short_video_ll, 36);
        viewsWithIds.put(R.id.pic_title, 37);
        viewsWithIds.put(R.id.pic_view, 38);
        viewsWithIds.put(R.id.pic_ll, 39);
        viewsWithIds.put(R.id.page_impress_ll, 40);
        viewsWithIds.put(R.id.page_impress_title, 41);
        viewsWithIds.put(R.id.tag, 42);
        viewsWithIds.put(R.id.page_visitor_title, 43);
        viewsWithIds.put(R.id.visitor_view, 44);
        viewsWithIds.put(R.id.visitor_ll, 45);
        viewsWithIds.put(R.id.page_empty_visitor, 46);
        viewsWithIds.put(R.id.page_gift_title, 47);
        viewsWithIds.put(R.id.page_gift_recyclerView, 48);
        viewsWithIds.put(R.id.page_empty_gift, 49);
    }

    /**
     * The slot number, not the field name, decides which view a field gets: index3Tv reads slot 25
     * while index0Tv reads slot 26. Each cast must match the view's class in the layout, or
     * construction fails with ClassCastException.
     */
    public LiveHomepageHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class that this binding observes no fields, which is why
        // onFieldChange never has a change to handle.
        super(bindingComponent, root, 0);
        // 50 is the slot count: slot 0 is the root and the highest index in viewsWithIds is 49, so
        // the array needs 50 entries. An index at or above this count would not fit.
        Object[] bindings = mapBindings(bindingComponent, root, 50, includes, viewsWithIds);
        contactRl = (LinearLayout) bindings[30];
        contactTitle = (TextView) bindings[29];
        distance = (TextView) bindings[16];
        fans0Iv = (ImageView) bindings[9];
        fans1Iv = (ImageView) bindings[8];
        fans2Iv = (ImageView) bindings[7];
        fansHeadLayout = (FrameLayout) bindings[6];
        fansMoreLayout = (LinearLayout) bindings[5];
        giveVip = (TextView) bindings[17];
        grade = (ImageView) bindings[13];
        homepageAttentionNumLl = (LinearLayout) bindings[1];
        homepageAttentionNumTv = (TextView) bindings[2];
        homepageFansNumLl = (LinearLayout) bindings[3];
        homepageFansNumTv = (TextView) bindings[4];
        homepageIdIv = (TextView) bindings[21];
        homepageLocationTv = (TextView) bindings[15];
        homepageNormalCost = (TextView) bindings[22];
        homepageSignature = (TextView) bindings[23];
        index0Tv = (TextView) bindings[26];
        index1Tv = (TextView) bindings[27];
        index2Tv = (TextView) bindings[28];
        index3Tv = (TextView) bindings[25];
        intentionRl = (RelativeLayout) bindings[24];
        lookPhone = (TextView) bindings[31];
        lookQq = (TextView) bindings[33];
        lookWx = (TextView) bindings[32];
        // Slot 0 holds the root view itself, which has no entry in viewsWithIds.
        rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() matched, before setRootTag below attaches the binding
        // to the root.
        rootLayout.setTag(null);
        nameTv = (TextView) bindings[10];
        pageEmptyGift = (TextView) bindings[49];
        pageEmptyVisitor = (TextView) bindings[46];
        pageGiftRecyclerView = (RecyclerView) bindings[48];
        pageGiftTitle = (TextView) bindings[47];
        pageImpressLl = (LinearLayout) bindings[40];
        pageImpressTitle = (TextView) bindings[41];
        pageVisitorTitle = (TextView) bindings[43];
        picLl = (LinearLayout) bindings[39];
        picTitle = (TextView) bindings[37];
        picView = (HorizontalScrollView) bindings[38];
        sale = (ImageView) bindings[14];
        sexTv = (TextView) bindings[11];
        shortVideoLl = (LinearLayout) bindings[36];
        shortVideoTitle = (TextView) bindings[34];
        shortVideoView = (HorizontalScrollView) bindings[35];
        tag = (TagFlowLayout) bindings[42];
        vipTag = (ImageView) bindings[12];
        visitorLl = (LinearLayout) bindings[45];
        visitorView = (HorizontalScrollView) bindings[44];
        voicePlay = (ImageView) bindings[19];
        voiceRl = (RelativeLayout) bindings[18];
        voiceTime = (TextView) bindings[20];
        // The binding is attached to the root first, then invalidateAll() marks it dirty and asks
        // for a rebind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 and schedules a rebind. With nothing bound, that rebind reaches
     * executeBindings, which only clears the flag again.
     */
    @Override
    public void invalidateAll() {
        // The flag is read and written only under this instance's lock here, in hasPendingBindings
        // and in executeBindings. A long write is not guaranteed atomic in Java, so the lock keeps
        // readers from seeing half an update.
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Requested after the lock is released; the lock guards only the flag.
        requestRebind();
    }

    /**
     * True from construction until executeBindings runs, because the flag starts at -1 and
     * invalidateAll sets it to 1. After that it stays false until the next invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Returns true for any variableId and keeps nothing, so passing a variable never changes the
     * views.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * No field is observed, so there is never a change to apply and the result is always false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the flag to 0 under the lock and updates no view, so hasPendingBindings returns
     * false afterwards.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Builds a binding only for a root whose tag equals this layout's tag string. Any other tag,
     * including null, reaches the RuntimeException, which includes the tag it found.
     */
    @NonNull
    public static LiveHomepageHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/live_homepage_header_0".equals(view.getTag())) {
            return new LiveHomepageHeaderBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
