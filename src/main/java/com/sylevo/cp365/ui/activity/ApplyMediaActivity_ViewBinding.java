/*
 * Wires ApplyMediaActivity's tv_change at construction, so each debounced click calls goToSuccess
 * with the clicked view. unbind detaches the listener and drops both references, and a second
 * unbind throws.
 */
package com.sylevo.cp365.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/** Sends the clicks of ApplyMediaActivity's tv_change to goToSuccess. */
public class ApplyMediaActivity_ViewBinding<T extends ApplyMediaActivity> implements Unbinder {
  protected T target;

  private View changeView;

  public ApplyMediaActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Binding fails at once if the layout lacks tv_change, and the message names goToSuccess.
    changeView = Utils.findRequiredView(source, R.id.tv_change, "method 'goToSuccess'");
    changeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSuccess(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    changeView.setOnClickListener(null);
    changeView = null;
    this.target = null;
  }
}
