/*
 * The constructor finds each view by id in the source layout and stores it in a field of the
 * target. Views that take a click also get a DebouncingOnClickListener that forwards to
 * target.onViewClicked, and this binding keeps its own reference to each of them. unbind then runs
 * in the reverse direction: it calls the superclass first, nulls the target's fields, clears the
 * listeners on the kept views and drops those references. unbind relies on the constructor having
 * completed, because it calls setOnClickListener on every kept view without a null check.
 */
package com.sylevo.cp365.ui.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/**
 * Binds the views of MineFragment's layout; every view of the header that takes a click calls
 * onViewClicked. Each find throws if the id is missing or the view has the wrong type.
 */
public class MineFragment_ViewBinding<T extends MineFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * Kept only so unbind can detach the listener; the same instance also sits in target.statusBg,
   * cast to ImageView.
   */
  private View statusView;

  private View llAttentionView;

  private View llFansView;

  private View llVideoView;

  private View llPhotoView;

  /**
   * rl_top has no field on the target, so this reference is the only one to it and exists only to
   * clear its listener in unbind; the same holds for vipCenterView and lookMeView.
   */
  private View rlTopView;

  private View ivEditView;

  private View tvHomePageView;

  private View vipCenterView;

  private View lookMeView;

  private View couponPaperView;

  /**
   * The superclass constructor runs first with the same target and source, so whatever it binds is
   * in place before any of the views below.
   */
  public MineFragment_ViewBinding(final T target, View source) {
    super(target, source);

    // Reused for each clickable view: it is found once with findRequiredView and then cast with
    // castView, so the target's field and the listener refer to one instance.
    View view;
    target.mBannerRl = Utils.findRequiredViewAsType(source, R.id.banner_rl, "field 'mBannerRl'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_item, "field 'mRecyclerView'", RecyclerView.class);
    target.mRlFanssupport = Utils.findRequiredViewAsType(source, R.id.rl_fanssupport, "field 'mRlFanssupport'", LinearLayout.class);
    target.mBannerIv = Utils.findRequiredViewAsType(source, R.id.banner_iv, "field 'mBannerIv'", ImageView.class);
    target.mCardHead = Utils.findRequiredViewAsType(source, R.id.card_head, "field 'mCardHead'", CardView.class);
    // The description names both the field and the method, so a failure message for a missing id
    // identifies both users of the view.
    view = Utils.findRequiredView(source, R.id.status, "field 'statusBg' and method 'onViewClicked'");
    target.statusBg = Utils.castView(view, R.id.status, "field 'statusBg'", ImageView.class);
    statusView = view;
    // Butter Knife's debouncing drops a click that arrives before the previous debounced click has
    // been released, and the guard is shared by all such listeners, so rapid taps on two of these
    // views open only one thing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is the only argument, so the one handler has to tell all eleven
        // clickable views apart from it.
        target.onViewClicked(p0);
      }
    });
    // A view without a click handler is found and cast in one step, and no extra reference is kept
    // because unbind has no listener to clear on it.
    target.tvUnread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tvUnread'", TextView.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.ic_small_head, "field 'mIvHead'", ImageView.class);
    target.mIvGrade = Utils.findRequiredViewAsType(source, R.id.iv_grade, "field 'mIvGrade'", ImageView.class);
    target.mIvGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'mIvGender'", ImageView.class);
    target.mVipTag = Utils.findRequiredViewAsType(source, R.id.vip_tag, "field 'mVipTag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'mIvEdit' and method 'onViewClicked'");
    target.mIvEdit = Utils.castView(view, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mTvId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_home_page, "field 'mTvHomePage' and method 'onViewClicked'");
    target.mTvHomePage = Utils.castView(view, R.id.tv_home_page, "field 'mTvHomePage'", TextView.class);
    tvHomePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.middleLayout = Utils.findRequiredViewAsType(source, R.id.middle_layout, "field 'middleLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_attention, "field 'mLlAttention' and method 'onViewClicked'");
    target.mLlAttention = Utils.castView(view, R.id.ll_attention, "field 'mLlAttention'", LinearLayout.class);
    llAttentionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAttentioncount = Utils.findRequiredViewAsType(source, R.id.attentioncount, "field 'mAttentioncount'", TextView.class);
    target.mAttenlable = Utils.findRequiredViewAsType(source, R.id.attenlable, "field 'mAttenlable'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_fans, "field 'mLlFans' and method 'onViewClicked'");
    target.mLlFans = Utils.castView(view, R.id.ll_fans, "field 'mLlFans'", LinearLayout.class);
    llFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mFanscount = Utils.findRequiredViewAsType(source, R.id.fanscount, "field 'mFanscount'", TextView.class);
    target.mFanslable = Utils.findRequiredViewAsType(source, R.id.fanslable, "field 'mFanslable'", TextView.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mPhoto'", TextView.class);
    target.mPhotocount = Utils.findRequiredViewAsType(source, R.id.photocount, "field 'mPhotocount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_photo, "field 'mLlPhoto' and method 'onViewClicked'");
    target.mLlPhoto = Utils.castView(view, R.id.ll_photo, "field 'mLlPhoto'", LinearLayout.class);
    llPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideo'", TextView.class);
    target.mVideocount = Utils.findRequiredViewAsType(source, R.id.videocount, "field 'mVideocount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_video, "field 'mLlVideo' and method 'onViewClicked'");
    target.mLlVideo = Utils.castView(view, R.id.ll_video, "field 'mLlVideo'", LinearLayout.class);
    llVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // coupon_paper is bound as a TextView, unlike the image and layout views around it; castView
    // throws if the layout declares another type.
    view = Utils.findRequiredView(source, R.id.coupon_paper, "field 'couponPaper' and method 'onViewClicked'");
    target.couponPaper = Utils.castView(view, R.id.coupon_paper, "field 'couponPaper'", TextView.class);
    couponPaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No cast is needed here because only setOnClickListener is called, and View already provides
    // it.
    view = Utils.findRequiredView(source, R.id.rl_top, "method 'onViewClicked'");
    rlTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_center, "method 'onViewClicked'");
    vipCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_me, "method 'onViewClicked'");
    lookMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * unbind is the counterpart of the constructor: every field set there and every listener
   * attached there is cleared here.
   */
  @Override
  public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below are still cleared
    // on the right object whatever the superclass does with its own reference.
    T target = this.target;
    super.unbind();

    // Dropping these references means a fragment that outlives its view no longer holds the old
    // view tree.
    target.mBannerRl = null;
    target.mRecyclerView = null;
    target.mRlFanssupport = null;
    target.mBannerIv = null;
    target.mCardHead = null;
    target.statusBg = null;
    target.tvUnread = null;
    target.mIvHead = null;
    target.mIvGrade = null;
    target.mIvGender = null;
    target.mVipTag = null;
    target.mIvEdit = null;
    target.mTvName = null;
    target.mTvId = null;
    target.mTvHomePage = null;
    target.middleLayout = null;
    target.mLlAttention = null;
    target.mAttentioncount = null;
    target.mAttenlable = null;
    target.mLlFans = null;
    target.mFanscount = null;
    target.mFanslable = null;
    target.mPhoto = null;
    target.mPhotocount = null;
    target.mLlPhoto = null;
    target.mVideo = null;
    target.mVideocount = null;
    target.mLlVideo = null;
    target.couponPaper = null;

    // Each listener is removed before its reference is dropped, because the anonymous listener
    // holds the target. A view kept elsewhere would otherwise still hold the fragment and keep
    // sending clicks to it.
    statusView.setOnClickListener(null);
    statusView = null;
    llAttentionView.setOnClickListener(null);
    llAttentionView = null;
    llFansView.setOnClickListener(null);
    llFansView = null;
    llVideoView.setOnClickListener(null);
    llVideoView = null;
    llPhotoView.setOnClickListener(null);
    llPhotoView = null;
    rlTopView.setOnClickListener(null);
    rlTopView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    tvHomePageView.setOnClickListener(null);
    tvHomePageView = null;
    vipCenterView.setOnClickListener(null);
    vipCenterView = null;
    lookMeView.setOnClickListener(null);
    lookMeView = null;
    couponPaperView.setOnClickListener(null);
    couponPaperView = null;
  }
}
