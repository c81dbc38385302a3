/*
 * Fills each CallActivity view field by id from the inflated root. It then gives each of four
 * click groups (calling, connected call, incoming call, matching) one debounced listener, which
 * forwards the clicked view to that group's handler. Every lookup is required, so source must
 * already hold the full layout or the constructor throws at once. unbind reverses both steps: it
 * clears the fields, detaches the listeners stored in clickedViews, and nulls target. Because
 * target is nulled, unbind can succeed only once.
 */
package com.sylevo.cp365.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.toivan.mt.views.MtBeautyPanel;
import com.sylevo.caibo.R;

/**
 * Binds the views of CallActivity's layout and sends the clicks of each panel's buttons to that
 * panel's handler, which picks the branch by the clicked view's id.
 */
public class CallActivity_ViewBinding<T extends CallActivity> implements Unbinder {
  /**
   * Group 0 for onCallViewClicked. The group number passed to bindClicks for this array must be 0,
   * and the array's length sizes row 0 of clickedViews.
   */
  private static final int[] ON_CALL = {R.id.call_cancel, R.id.blur_self_ll};
  /**
   * Group 1, with nine ids routed to onSuccessViewClicked. Several of them are also bound as
   * fields above, and findRequiredView returns that same view, so the field and the clicked view
   * are one object.
   */
  private static final int[] ON_SUCCESS = {R.id.success_fold, R.id.success_send, R.id.success_gift, R.id.success_beauty, R.id.success_blur, R.id.success_camera, R.id.success_mic, R.id.rl_empty, R.id.success_finish};
  /**
   * Group 2, with one id, handled by onReceiveViewClicked.
   */
  private static final int[] ON_RECEIVE = {R.id.receive_call_reject};
  /**
   * Group 3, with one id, handled by onMatchingClick.
   */
  private static final int[] ON_MATCHING = {R.id.matching_finish};

  /**
   * The bound activity. unbind sets it to null, and that null is how a second unbind is detected.
   */
  protected T target;

  /**
   * Holds one row per group, in the order ON_CALL, ON_SUCCESS, ON_RECEIVE, ON_MATCHING. Each row
   * is as long as its id array, so row[group][i] holds the view for ids[i]. Adding an id to an
   * existing array grows its row by itself. A new group needs a new array, a new row here in the
   * same position, and a new group number.
   */
  private final View[][] clickedViews = {new View[ON_CALL.length], new View[ON_SUCCESS.length],
      new View[ON_RECEIVE.length], new View[ON_MATCHING.length]};

  /**
   * Field lookups run first and click bindings second. Each findRequiredView* call throws
   * IllegalStateException naming the quoted field or method when its id is absent from source, so
   * a missing view fails here rather than later as a null field.
   */
  public CallActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts. A view of another class fails here too, and the quoted
    // field name appears in the error.
    target.blurSelf = Utils.findRequiredViewAsType(source, R.id.blur_self, "field 'blurSelf'", ImageView.class);
    target.bottomLineView = Utils.findRequiredViewAsType(source, R.id.bottom_line_view, "field 'bottomLineView'", View.class);
    target.callNewuserHint = Utils.findRequiredViewAsType(source, R.id.call_newuser_hint, "field 'callNewuserHint'", TextView.class);
    target.callSuccess = Utils.findRequiredViewAsType(source, R.id.call_success, "field 'callSuccess'", RelativeLayout.class);
    target.callSuccessDesHintCamera = Utils.findRequiredViewAsType(source, R.id.call_success_des_hint_camera, "field 'callSuccessDesHintCamera'", TextView.class);
    target.callUserFee = Utils.findRequiredViewAsType(source, R.id.call_user_fee, "field 'callUserFee'", TextView.class);
    target.callUserState = Utils.findRequiredViewAsType(source, R.id.call_user_state, "field 'callUserState'", TextView.class);
    target.chatRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_recyclerView, "field 'chatRecyclerView'", RecyclerView.class);
    target.giftGifIv = Utils.findRequiredViewAsType(source, R.id.gift_gif_iv, "field 'giftGifIv'", ImageView.class);
    target.ivScreen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'ivScreen'", SVGAImageView.class);
    target.level = Utils.findRequiredViewAsType(source, R.id.level, "field 'level'", ImageView.class);
    target.llScreen = Utils.findRequiredViewAsType(source, R.id.ll_screen, "field 'llScreen'", LinearLayout.class);
    target.luckyGiftView1 = Utils.findRequiredViewAsType(source, R.id.lucky_gift_view1, "field 'luckyGiftView1'", FrameLayout.class);
    target.luckyGiftView2 = Utils.findRequiredViewAsType(source, R.id.lucky_gift_view2, "field 'luckyGiftView2'", FrameLayout.class);
    target.luckyHaloIv1 = Utils.findRequiredViewAsType(source, R.id.lucky_halo_iv1, "field 'luckyHaloIv1'", ImageView.class);
    target.luckyHaloIv2 = Utils.findRequiredViewAsType(source, R.id.lucky_halo_iv2, "field 'luckyHaloIv2'", ImageView.class);
    target.luckyNumberIv1 = Utils.findRequiredViewAsType(source, R.id.lucky_number_iv1, "field 'luckyNumberIv1'", ImageView.class);
    target.luckyNumberIv2 = Utils.findRequiredViewAsType(source, R.id.lucky_number_iv2, "field 'luckyNumberIv2'", ImageView.class);
    target.luckyShowView1 = Utils.findRequiredViewAsType(source, R.id.lucky_show_view1, "field 'luckyShowView1'", FrameLayout.class);
    target.luckyShowView2 = Utils.findRequiredViewAsType(source, R.id.lucky_show_view2, "field 'luckyShowView2'", FrameLayout.class);
    target.mMatchRadar = Utils.findRequiredViewAsType(source, R.id.match_radar, "field 'mMatchRadar'", ImageView.class);
    target.mMatchRadarRl = Utils.findRequiredViewAsType(source, R.id.match_radar_rl, "field 'mMatchRadarRl'", RelativeLayout.class);
    target.mMtBeautyPanel = Utils.findRequiredViewAsType(source, R.id.beautyPanel, "field 'mMtBeautyPanel'", MtBeautyPanel.class);
    target.mReceiveCallDes = Utils.findRequiredViewAsType(source, R.id.receive_call_des, "field 'mReceiveCallDes'", TextView.class);
    target.mReceiveCallDesFree = Utils.findRequiredViewAsType(source, R.id.receive_call_des_free, "field 'mReceiveCallDesFree'", TextView.class);
    target.mReceiveCallDesHint = Utils.findRequiredViewAsType(source, R.id.receive_call_des_hint, "field 'mReceiveCallDesHint'", TextView.class);
    target.mRequestVipTag = Utils.findRequiredViewAsType(source, R.id.request_vip_tag, "field 'mRequestVipTag'", ImageView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mSuccessOrderHint = Utils.findRequiredViewAsType(source, R.id.success_order_hint, "field 'mSuccessOrderHint'", TextView.class);
    target.makeMsgUpView = Utils.findRequiredViewAsType(source, R.id.make_msg_up_view, "field 'makeMsgUpView'", View.class);
    target.matchingCall = Utils.findRequiredViewAsType(source, R.id.matching_call, "field 'matchingCall'", RelativeLayout.class);
    target.matchingHeader1 = Utils.findRequiredViewAsType(source, R.id.matching_header1, "field 'matchingHeader1'", ImageView.class);
    target.matchingHeader2 = Utils.findRequiredViewAsType(source, R.id.matching_header2, "field 'matchingHeader2'", ImageView.class);
    target.matchingHeader3 = Utils.findRequiredViewAsType(source, R.id.matching_header3, "field 'matchingHeader3'", ImageView.class);
    target.matchingHeader4 = Utils.findRequiredViewAsType(source, R.id.matching_header4, "field 'matchingHeader4'", ImageView.class);
    target.matchingHeader5 = Utils.findRequiredViewAsType(source, R.id.matching_header5, "field 'matchingHeader5'", ImageView.class);
    target.matchingHint = Utils.findRequiredViewAsType(source, R.id.matching_hint, "field 'matchingHint'", TextView.class);
    target.matchingOppsite = Utils.findRequiredViewAsType(source, R.id.matching_oppsite, "field 'matchingOppsite'", TextView.class);
    target.matchingSelfHeader = Utils.findRequiredViewAsType(source, R.id.matching_self_header, "field 'matchingSelfHeader'", ImageView.class);
    target.matchingTime = Utils.findRequiredViewAsType(source, R.id.matching_time, "field 'matchingTime'", TextView.class);
    target.receiveCall = Utils.findRequiredViewAsType(source, R.id.receive_call, "field 'receiveCall'", RelativeLayout.class);
    target.receiveCallAccept = Utils.findRequiredViewAsType(source, R.id.receive_call_accept, "field 'receiveCallAccept'", TextView.class);
    target.receiveCallDesHintCamera = Utils.findRequiredViewAsType(source, R.id.receive_call_des_hint_camera, "field 'receiveCallDesHintCamera'", TextView.class);
    target.receiveLevel = Utils.findRequiredViewAsType(source, R.id.receive_userlevel, "field 'receiveLevel'", ImageView.class);
    target.receiveSuccessLevel = Utils.findRequiredViewAsType(source, R.id.receive_success_userlevel, "field 'receiveSuccessLevel'", ImageView.class);
    target.receiveSuccessVipTag = Utils.findRequiredViewAsType(source, R.id.receive_success_vip_tag, "field 'receiveSuccessVipTag'", ImageView.class);
    target.receiveUserIcon = Utils.findRequiredViewAsType(source, R.id.receive_user_icon, "field 'receiveUserIcon'", ImageView.class);
    target.receiveUserName = Utils.findRequiredViewAsType(source, R.id.receive_user_name, "field 'receiveUserName'", TextView.class);
    target.receiveVipTag = Utils.findRequiredViewAsType(source, R.id.receive_vip_tag, "field 'receiveVipTag'", ImageView.class);
    target.requsetCall = Utils.findRequiredViewAsType(source, R.id.requset_call, "field 'requsetCall'", RelativeLayout.class);
    target.requsetCallDesHintCamera = Utils.findRequiredViewAsType(source, R.id.requset_call_des_hint_camera, "field 'requsetCallDesHintCamera'", TextView.class);
    // The field rlEmpty comes from R.id.meiyan_empty, while the rl_empty id in ON_SUCCESS is
    // looked up separately, so changing one id does not change the other.
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.meiyan_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.successBeauty = Utils.findRequiredViewAsType(source, R.id.success_beauty, "field 'successBeauty'", ImageView.class);
    target.successBlur = Utils.findRequiredViewAsType(source, R.id.success_blur, "field 'successBlur'", ImageView.class);
    target.successBlurVoice = Utils.findRequiredViewAsType(source, R.id.success_blur_voice, "field 'successBlurVoice'", ImageView.class);
    target.successBottom = Utils.findRequiredViewAsType(source, R.id.success_bottom, "field 'successBottom'", LinearLayout.class);
    target.successCamera = Utils.findRequiredViewAsType(source, R.id.success_camera, "field 'successCamera'", ImageView.class);
    target.successFold = Utils.findRequiredViewAsType(source, R.id.success_fold, "field 'successFold'", ImageView.class);
    target.successGift = Utils.findRequiredViewAsType(source, R.id.success_gift, "field 'successGift'", ImageView.class);
    target.successMic = Utils.findRequiredViewAsType(source, R.id.success_mic, "field 'successMic'", ImageView.class);
    target.successSend = Utils.findRequiredViewAsType(source, R.id.success_send, "field 'successSend'", ImageView.class);
    target.successTime = Utils.findRequiredViewAsType(source, R.id.success_time, "field 'successTime'", TextView.class);
    target.successUserIcon = Utils.findRequiredViewAsType(source, R.id.success_user_icon, "field 'successUserIcon'", ImageView.class);
    target.successUserName = Utils.findRequiredViewAsType(source, R.id.success_user_name, "field 'successUserName'", TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.videomicHint = Utils.findRequiredViewAsType(source, R.id.videomic_hint, "field 'videomicHint'", TextView.class);

    // Each group gets its own anonymous listener that passes the clicked view to one handler,
    // which can then branch on the view's id. The constructor's target parameter is final so these
    // inner classes can capture it.
    bindClicks(source, ON_CALL, 0, "method 'onCallViewClicked'", new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallViewClicked(p0);
      }
    });
    // The quoted method text only appears in the error raised when one of these ids is missing.
    bindClicks(source, ON_SUCCESS, 1, "method 'onSuccessViewClicked'", new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSuccessViewClicked(p0);
      }
    });
    // Incoming-call reject button.
    bindClicks(source, ON_RECEIVE, 2, "method 'onReceiveViewClicked'", new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReceiveViewClicked(p0);
      }
    });
    // Button that ends matching.
    bindClicks(source, ON_MATCHING, 3, "method 'onMatchingClick'", new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMatchingClick(p0);
      }
    });
  }

  /**
   * Looks up the ids in order, stores each view at the same index of the group's row, and gives it
   * the shared listener. A missing id throws and stops the loop, so later views in this and later
   * groups stay unbound. The group must index a row whose length equals ids.length, or an
   * ArrayIndexOutOfBoundsException results.
   */
  private void bindClicks(View source, int[] ids, int group, String what, View.OnClickListener listener) {
    for (int i = 0; i < ids.length; i++) {
      clickedViews[group][i] = Utils.findRequiredView(source, ids[i], what);
      clickedViews[group][i].setOnClickListener(listener);
    }
  }

  /**
   * Call this at most once, after construction has succeeded. It nulls the activity's view fields
   * so the activity no longer holds the views, then removes every click listener this binding set.
   */
  @Override
  public void unbind() {
    // Taken into a local so the check and all clears act on one reference before the field is
    // nulled at the end.
    T target = this.target;
    // A repeated call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.blurSelf = null;
    target.bottomLineView = null;
    target.callNewuserHint = null;
    target.callSuccess = null;
    target.callSuccessDesHintCamera = null;
    target.callUserFee = null;
    target.callUserState = null;
    target.chatRecyclerView = null;
    target.giftGifIv = null;
    target.ivScreen = null;
    target.level = null;
    target.llScreen = null;
    target.luckyGiftView1 = null;
    target.luckyGiftView2 = null;
    target.luckyHaloIv1 = null;
    target.luckyHaloIv2 = null;
    target.luckyNumberIv1 = null;
    target.luckyNumberIv2 = null;
    target.luckyShowView1 = null;
    target.luckyShowView2 = null;
    target.mMatchRadar = null;
    target.mMatchRadarRl = null;
    target.mMtBeautyPanel = null;
    target.mReceiveCallDes = null;
    target.mReceiveCallDesFree = null;
    target.mReceiveCallDesHint = null;
    target.mRequestVipTag = null;
    target.mRootView = null;
    target.mSuccessOrderHint = null;
    target.makeMsgUpView = null;
    target.matchingCall = null;
    target.matchingHeader1 = null;
    target.matchingHeader2 = null;
    target.matchingHeader3 = null;
    target.matchingHeader4 = null;
    target.matchingHeader5 = null;
    target.matchingHint = null;
    target.matchingOppsite = null;
    target.matchingSelfHeader = null;
    target.matchingTime = null;
    target.receiveCall = null;
    target.receiveCallAccept = null;
    target.receiveCallDesHintCamera = null;
    target.receiveLevel = null;
    target.receiveSuccessLevel = null;
    target.receiveSuccessVipTag = null;
    target.receiveUserIcon = null;
    target.receiveUserName = null;
    target.receiveVipTag = null;
    target.requsetCall = null;
    target.requsetCallDesHintCamera = null;
    target.rlEmpty = null;
    target.successBeauty = null;
    target.successBlur = null;
    target.successBlurVoice = null;
    target.successBottom = null;
    target.successCamera = null;
    target.successFold = null;
    target.successGift = null;
    target.successMic = null;
    target.successSend = null;
    target.successTime = null;
    target.successUserIcon = null;
    target.successUserName = null;
    target.userIcon = null;
    target.userName = null;
    target.videomicHint = null;

    // No slot can be null here, because a constructor that throws yields no binding to unbind.
    // Clearing each listener stops later clicks from reaching the activity.
    for (View[] views : clickedViews) {
      for (View view : views) {
        view.setOnClickListener(null);
      }
    }
    // Cleared last, so the binding counts as spent only after all fields and listeners are
    // cleared.
    this.target = null;
  }
}
