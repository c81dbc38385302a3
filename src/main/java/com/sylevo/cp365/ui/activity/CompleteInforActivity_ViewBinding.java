/*
 * Assigns seven CompleteInforActivity view fields by id from the inflated root. It then gives the
 * six views in CLICKED one shared debounced listener that forwards to onViewClicked. unbind clears
 * the fields, detaches those listeners and nulls target, so it can succeed only once.
 */
package com.sylevo.cp365.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/**
 * Binds the views of CompleteInforActivity's layout and sends the clicks of the views in its
 * numeric @OnClick list (same ids, same order) to onViewClicked.
 */
public class CompleteInforActivity_ViewBinding<T extends CompleteInforActivity> implements Unbinder {
  /**
   * rb_man, rb_woman, rg_gender, iv_headview and tv_upload are also field views, and
   * findRequiredView returns the same objects, so their clicks arrive on the views the activity
   * holds. tv_save is looked up only for its click.
   */
  private static final int[] CLICKED = {R.id.rb_man, R.id.rb_woman, R.id.rg_gender, R.id.iv_headview,
      R.id.tv_save, R.id.tv_upload};

  protected T target;

  /**
   * Parallel to CLICKED, index for index, so that unbind can remove exactly these listeners.
   */
  private final View[] clickedViews = new View[CLICKED.length];

  public CompleteInforActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etSign = Utils.findRequiredViewAsType(source, R.id.et_sign, "field 'etSign'", EditText.class);
    target.ivHeadview = Utils.findRequiredViewAsType(source, R.id.iv_headview, "field 'ivHeadview'", ImageView.class);
    target.rbMan = Utils.findRequiredViewAsType(source, R.id.rb_man, "field 'rbMan'", RadioButton.class);
    target.rbWoman = Utils.findRequiredViewAsType(source, R.id.rb_woman, "field 'rbWoman'", RadioButton.class);
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'rgGender'", RadioGroup.class);
    target.tvUpload = Utils.findRequiredViewAsType(source, R.id.tv_upload, "field 'tvUpload'", TextView.class);

    // One listener instance serves all six views. onViewClicked tells them apart by the view it
    // receives.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // A missing id throws with the method name in the message and ends the loop, so the remaining
    // views never get the listener.
    for (int i = 0; i < CLICKED.length; i++) {
      clickedViews[i] = Utils.findRequiredView(source, CLICKED[i], "method 'onViewClicked'");
      clickedViews[i].setOnClickListener(onViewClicked);
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.etSign = null;
    target.ivHeadview = null;
    target.rbMan = null;
    target.rbWoman = null;
    target.rgGender = null;
    target.tvUpload = null;

    // Every slot was filled when construction succeeded, so no entry is null here.
    for (View view : clickedViews) {
      view.setOnClickListener(null);
    }
    this.target = null;
  }
}
