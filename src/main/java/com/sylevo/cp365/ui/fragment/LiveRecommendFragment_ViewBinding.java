/*
 * This binding fills LiveRecommendFragment's list, pull-to-refresh, loading and ad view fields
 * from the given root view by id. On unbind, it sets all six back to null.
 */
package com.sylevo.cp365.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.sylevo.caibo.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class LiveRecommendFragment_ViewBinding<T extends LiveRecommendFragment> extends BaseFragment_ViewBinding<T> {
    public LiveRecommendFragment_ViewBinding(T target, View source) {
        super(target, source);

        // A missing id or a view of another type makes the lookup throw with the field name in its
        // message.
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
        target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrFrameLayout, "field 'mPtrFrameLayout'", PtrFrameLayout.class);
        target.mIncludeLlLoading = Utils.findRequiredViewAsType(source, R.id.include_ll_loading, "field 'mIncludeLlLoading'", LinearLayout.class);
        target.adRl = Utils.findRequiredViewAsType(source, R.id.ad_rl, "field 'adRl'", RelativeLayout.class);
        target.adClose = Utils.findRequiredViewAsType(source, R.id.ad_close, "field 'adClose'", ImageView.class);
        target.adImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'adImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read first, so clearing the fields does not depend on what super.unbind
        // does with this.target.
        T target = this.target;
        super.unbind();

        target.mRecyclerview = null;
        target.mPtrFrameLayout = null;
        target.mIncludeLlLoading = null;
        target.adRl = null;
        target.adClose = null;
        target.adImg = null;
    }
}
