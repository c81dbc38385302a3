/*
 * Finds GoodsIntroduceActivity's single list view by id and stores it in mRecyclerView. unbind
 * clears it and nulls target, so a second unbind throws.
 */
package com.sylevo.cp365.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/** Binds the list of GoodsIntroduceActivity's layout. */
public class GoodsIntroduceActivity_ViewBinding<T extends GoodsIntroduceActivity> implements Unbinder {
  protected T target;

  public GoodsIntroduceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if include_recyclerview is missing from source or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.include_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
