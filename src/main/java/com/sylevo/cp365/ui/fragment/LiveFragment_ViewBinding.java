/*
 * Connects LiveFragment to its inflated layout. The constructor finds each view by id, casts it to
 * the field's type and stores it, and attaches debounced click listeners that call change,
 * openSearch and onViewClicked. Views with click handlers are also kept in private fields so
 * unbind can detach their listeners. unbind then clears every field on the fragment.
 */
package com.sylevo.cp365.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/**
 * Extends BaseFragment_ViewBinding; its constructor and unbind run first in the matching methods
 * here.
 */
public class LiveFragment_ViewBinding<T extends LiveFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Kept only so unbind can remove the click listener; it is null after unbind.
   */
  private View changeView;

  private View searchView;

  private View discountBtnView;

  private View discountCloseView;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is missing or has another type,
   * naming the field in the message. A layout lacking any of these ids therefore fails at bind
   * time.
   */
  public LiveFragment_ViewBinding(final T target, View source) {
    super(target, source);

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.splashViewStub = Utils.findRequiredViewAsType(source, R.id.live_splash_root, "field 'splashViewStub'", ViewStub.class);
    // img_msg takes its id from com.toivan.mt.R rather than the app's R class.
    target.img_msg = Utils.findRequiredViewAsType(source, com.toivan.mt.R.id.message, "field 'img_msg'", ImageView.class);
    target.reddot = Utils.findRequiredViewAsType(source, R.id.msg_reddot, "field 'reddot'", ImageView.class);
    // change and search are both a field and a click target, so the found view is cast for the
    // field and also gets a listener. DebouncingOnClickListener ignores further clicks until it
    // re-enables itself on the main thread.
    View view = Utils.findRequiredView(source, R.id.change, "field 'mChange' and method 'change'");
    target.mChange = Utils.castView(view, R.id.change, "field 'mChange'", ImageView.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
    target.discountRl = Utils.findRequiredViewAsType(source, R.id.discount_rl, "field 'discountRl'", RelativeLayout.class);
    target.errorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'errorHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'openSearch'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", RelativeLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearch();
      }
    });
    target.topImg = Utils.findRequiredViewAsType(source, R.id.top_img, "field 'topImg'", ImageView.class);
    target.helloImg = Utils.findRequiredViewAsType(source, R.id.hello_img, "field 'helloImg'", ImageView.class);
    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.helloTv = Utils.findRequiredViewAsType(source, R.id.hello_tv, "field 'helloTv'", TextView.class);
    target.topRl = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRl'", RelativeLayout.class);
    target.helloRl = Utils.findRequiredViewAsType(source, R.id.hello_rl, "field 'helloRl'", RelativeLayout.class);
    // discount_btn and discount_close are not stored as fields. Both route to onViewClicked, which
    // switches on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.discount_btn, "method 'onViewClicked'");
    discountBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_close, "method 'onViewClicked'");
    discountCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is read before super.unbind runs. After that, every bound field is nulled and each
    // stored clickable view loses its listener.
    T target = this.target;

    super.unbind();

    target.mTabLayout = null;
    target.mViewPager = null;
    target.splashViewStub = null;
    target.img_msg = null;
    target.reddot = null;
    target.mChange = null;
    target.discountRl = null;
    target.errorHint = null;
    target.search = null;
    target.topImg = null;
    target.helloImg = null;
    target.topTv = null;
    target.helloTv = null;
    target.topRl = null;
    target.helloRl = null;

    changeView.setOnClickListener(null);
    changeView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    discountBtnView.setOnClickListener(null);
    discountBtnView = null;
    discountCloseView.setOnClickListener(null);
    discountCloseView = null;
  }
}
