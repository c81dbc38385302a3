/*
 * Fills twenty-three CrazyLiveHomeActivity view fields from the inflated root: the phone, code and
 * password inputs, the login-type switch, the sign-in rows and the tips text. It then routes
 * clicks on the fifteen views in CLICKED to onViewClicked through one debounced listener. Every id
 * must exist in the layout, or construction throws. unbind clears all fields and listeners, and it
 * can succeed only once.
 */
package com.sylevo.cp365.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sylevo.caibo.R;

/**
 * Binds the views of CrazyLiveHomeActivity's layout, and sends the clicks of its buttons to
 * onViewClicked, which picks the branch by the clicked view's id.
 */
public class CrazyLiveHomeActivity_ViewBinding<T extends CrazyLiveHomeActivity> implements Unbinder {
  /**
   * Twelve of these fifteen ids are also field views, so the listener sits on the same objects the
   * activity shows and hides. Only tv_register, btn_login_visitor and tv_forget_psw are looked up
   * just for their clicks. Adding an id here is enough to route its clicks, because clickedViews
   * is sized from this array.
   */
  private static final int[] CLICKED = {R.id.tv_register, R.id.tv_go, R.id.ic_phone_clear,
      R.id.btn_login_visitor, R.id.ic_eye, R.id.tv_forget_psw, R.id.tv_time_count, R.id.tv_login_type,
      R.id.ll_wechat, R.id.ll_qq, R.id.ll_weibo, R.id.ll_visitor,
      R.id.ll_huawei, R.id.ll_wechat_new, R.id.ll_visitor_new};

  protected T target;

  /**
   * One slot per CLICKED id, in the same order, so unbind can detach each listener.
   */
  private final View[] clickedViews = new View[CLICKED.length];

  /**
   * target is final so the listener below can capture it. All field lookups run before any
   * listener is set, so a missing field id throws before any view gets a listener.
   */
  public CrazyLiveHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mEtPsw = Utils.findRequiredViewAsType(source, R.id.et_psw, "field 'mEtPsw'", EditText.class);
    target.mTvTimeCount = Utils.findRequiredViewAsType(source, R.id.tv_time_count, "field 'mTvTimeCount'", TextView.class);
    target.mTvGo = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'mTvGo'", TextView.class);
    target.mTvLoginType = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'mTvLoginType'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRlPhone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'mRlPhone'", RelativeLayout.class);
    target.mLlPsw = Utils.findRequiredViewAsType(source, R.id.ll_psw, "field 'mLlPsw'", LinearLayout.class);
    target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
    // Field names here do not always repeat the id text (ic_eye becomes mIvEye), so trace views by
    // their id.
    target.mIvEye = Utils.findRequiredViewAsType(source, R.id.ic_eye, "field 'mIvEye'", ImageView.class);
    target.mIcPhoneClear = Utils.findRequiredViewAsType(source, R.id.ic_phone_clear, "field 'mIcPhoneClear'", ImageView.class);
    target.mRlCode = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'mRlCode'", RelativeLayout.class);
    target.llHuawei = Utils.findRequiredViewAsType(source, R.id.ll_huawei, "field 'llHuawei'", LinearLayout.class);
    target.llWechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'llWechat'", LinearLayout.class);
    target.llQq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'llQq'", LinearLayout.class);
    target.llWeibo = Utils.findRequiredViewAsType(source, R.id.ll_weibo, "field 'llWeibo'", LinearLayout.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.llVisitor = Utils.findRequiredViewAsType(source, R.id.ll_visitor, "field 'llVisitor'", LinearLayout.class);
    target.llLoginNew = Utils.findRequiredViewAsType(source, R.id.ll_login_new, "field 'llLoginNew'", LinearLayout.class);
    target.llWechatNew = Utils.findRequiredViewAsType(source, R.id.ll_wechat_new, "field 'llWechatNew'", LinearLayout.class);
    target.llVisitorNew = Utils.findRequiredViewAsType(source, R.id.ll_visitor_new, "field 'llVisitorNew'", LinearLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);

    // The debounced listener ignores a click that arrives before the previous click's re-enable
    // step has run on the main thread. A rapid double tap therefore reaches onViewClicked once.
    DebouncingOnClickListener onViewClicked = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // Lookup and listener setting alternate id by id. A throw part way leaves the earlier views
    // with listeners and returns no binding that could remove them.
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

    target.mEtPhone = null;
    target.mEtCode = null;
    target.mEtPsw = null;
    target.mTvTimeCount = null;
    target.mTvGo = null;
    target.mTvLoginType = null;
    target.mTvTitle = null;
    target.mRlPhone = null;
    target.mLlPsw = null;
    target.llLogin = null;
    target.mIvEye = null;
    target.mIcPhoneClear = null;
    target.mRlCode = null;
    target.llHuawei = null;
    target.llWechat = null;
    target.llQq = null;
    target.llWeibo = null;
    target.tvProtocol = null;
    target.llVisitor = null;
    target.llLoginNew = null;
    target.llWechatNew = null;
    target.llVisitorNew = null;
    target.tvTips = null;

    // Every slot was filled during construction, so no entry is null here.
    for (View view : clickedViews) {
      view.setOnClickListener(null);
    }
    this.target = null;
  }
}
