/*
 * Finds six ContactTypeActivity view fields by id. It then gives the four views in CLICKED one
 * debounced listener that forwards to onViewClicked. unbind undoes both steps and nulls target, so
 * a second call throws.
 */
package com.sylevo.cp365.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/**
 * Binds the views of ContactTypeActivity's layout and sends the clicks of the views in its
 * numeric @OnClick list (same ids, same order) to onViewClicked.
 */
public class ContactTypeActivity_ViewBinding<T extends ContactTypeActivity> implements Unbinder {
  /**
   * status and rl_phone are also bound as fields (status, rlPhone), so those clicks land on the
   * views the activity holds. rl_wx and rl_qq are looked up only for their clicks.
   */
  private static final int[] CLICKED = {R.id.status, R.id.rl_wx, R.id.rl_qq, R.id.rl_phone};

  protected T target;

  /**
   * Kept in CLICKED order so unbind can detach each listener.
   */
  private final View[] clickedViews = new View[CLICKED.length];

  public ContactTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.phoneContent = Utils.findRequiredViewAsType(source, R.id.phone_content, "field 'phoneContent'", TextView.class);
    target.phoneArrow = Utils.findRequiredViewAsType(source, R.id.phone_arrow, "field 'phoneArrow'", ImageView.class);
    target.wxContent = Utils.findRequiredViewAsType(source, R.id.wx_content, "field 'wxContent'", TextView.class);
    target.qqContent = Utils.findRequiredViewAsType(source, R.id.qq_content, "field 'qqContent'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", ImageView.class);
    target.rlPhone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);

    // One instance serves all four views, and the activity branches on the clicked view.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    for (int i = 0; i < CLICKED.length; i++) {
      clickedViews[i] = Utils.findRequiredView(source, CLICKED[i], "method 'onViewClicked'");
      clickedViews[i].setOnClickListener(onViewClicked);
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneContent = null;
    target.phoneArrow = null;
    target.wxContent = null;
    target.qqContent = null;
    target.status = null;
    target.rlPhone = null;

    // Removing the listeners drops each view's reference to the forwarding listener, which
    // captures the activity.
    for (View view : clickedViews) {
      view.setOnClickListener(null);
    }
    this.target = null;
  }
}
