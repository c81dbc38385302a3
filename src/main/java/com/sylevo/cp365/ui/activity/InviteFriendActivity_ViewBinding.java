/*
 * Stores eight InviteFriendActivity views in its fields and connects the share cancel view to
 * target.cancel() through a debounced listener. The activity has no field for the cancel view, so
 * this binding keeps it in cancelView in order to detach the listener later. unbind clears the
 * fields, the listener and target, and throws if called twice.
 */
package com.sylevo.cp365.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/** Binds the tabs, pager and share panel of InviteFriendActivity's layout; cancel hides the panel. */
public class InviteFriendActivity_ViewBinding<T extends InviteFriendActivity> implements Unbinder {
  protected T target;

  /**
   * The only reference to the cancel view. It is set in the constructor and nulled in unbind after
   * its listener is removed.
   */
  private View cancelView;

  public InviteFriendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.invitefriend_tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.invitefriend_vp, "field 'mViewPager'", ViewPager.class);
    target.mShareToWeibo = Utils.findRequiredViewAsType(source, R.id.rel_share_to_weibo, "field 'mShareToWeibo'", RelativeLayout.class);
    target.mShareToWeiboLin = Utils.findRequiredViewAsType(source, R.id.lin_share_to_weibo, "field 'mShareToWeiboLin'", LinearLayout.class);
    target.mShare_1 = Utils.findRequiredViewAsType(source, R.id.wb_share_1_lin, "field 'mShare_1'", LinearLayout.class);
    target.mShare_2 = Utils.findRequiredViewAsType(source, R.id.wb_share_2_lin, "field 'mShare_2'", LinearLayout.class);
    target.mShare_3 = Utils.findRequiredViewAsType(source, R.id.wb_share_3_lin, "field 'mShare_3'", LinearLayout.class);
    // mShareShadow is typed as a plain View, so the lookup needs no cast.
    target.mShareShadow = Utils.findRequiredView(source, R.id.share_anim_shadow, "field 'mShareShadow'");
    cancelView = Utils.findRequiredView(source, R.id.share_anim_cancel, "method 'cancel'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // cancel takes no arguments, so the clicked view is not passed on.
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mShareToWeibo = null;
    target.mShareToWeiboLin = null;
    target.mShare_1 = null;
    target.mShare_2 = null;
    target.mShare_3 = null;
    target.mShareShadow = null;

    // The listener must be removed before the reference is cleared, since afterwards nothing here
    // could reach the view.
    cancelView.setOnClickListener(null);
    cancelView = null;
    this.target = null;
  }
}
