/*
 * Hosts two tabbed pages, an invite page and a reward page, plus a slide-up share panel with
 * WeChat timeline, WeChat friend and Weibo buttons. onCreate builds the pager, then checks whether
 * WeChat is installed before setupShareButtons, which reads that flag, and only then creates the
 * WeChat API and WeixinUtil. WeChat shares take the URL, title and text from inviteFragment and
 * the thumbnail from shareBitmap, which loadShareBitmap fills on a background thread.
 * sharePanelShown tracks the panel so each show or hide animation starts only on a real change.
 */
package com.sylevo.cp365.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sylevo.caibo.R;
import com.sylevo.common.wxapi.MyConstants;
import com.sylevo.common.wxapi.WeixinUtil;
import com.sylevo.cp365.adapter.InviteFriendPagerAdapter;
import com.sylevo.cp365.ui.fragment.InviteFriendFragment;
import com.sylevo.cp365.ui.fragment.ReceiveRewardFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class InviteFriendActivity extends BaseActivity {

    private IWXAPI wxApi;

    @BindView(R.id.invitefriend_tabs)
    TabLayout mTabLayout;

    @BindView(R.id.invitefriend_vp)
    ViewPager mViewPager;

    @BindView(R.id.rel_share_to_weibo)
    RelativeLayout mShareToWeibo;

    @BindView(R.id.lin_share_to_weibo)
    LinearLayout mShareToWeiboLin;

    @BindView(R.id.wb_share_1_lin)
    LinearLayout mShare_1;
    @BindView(R.id.wb_share_2_lin)
    LinearLayout mShare_2;
    @BindView(R.id.wb_share_3_lin)
    LinearLayout mShare_3;

    @BindView(R.id.share_anim_shadow)
    View mShareShadow;

    InviteFriendPagerAdapter pagerAdapter;

    InviteFriendFragment inviteFragment;
    ReceiveRewardFragment rewardFragment;

    List<Fragment> fragments;
    List<String> tabTitles;
    FragmentManager fragmentManager;

    Animation shareAnimation;
    /**
     * This is true between showSharePanel and hideSharePanel. Both methods check it, so repeated
     * calls in the same direction are ignored.
     */
    boolean sharePanelShown;
    boolean weixinInstalled;

    Bitmap shareBitmap;

    private static final String downloadDir = Environment.getExternalStorageDirectory() + "/download_test/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitefriend);
        setTitle("邀请好友赢彩金");

        setupPager();
        // This must be set before setupShareButtons, which chooses its layout from this flag.
        weixinInstalled = WeixinUtil.checkExists(InviteFriendActivity.this);
        setupShareButtons();

        // weixinUtil is created after the listeners are attached. That works because the listeners
        // only use it when tapped.
        initWeixin();
    }

    private void setupPager() {
        fragmentManager = getSupportFragmentManager();

        fragments = new ArrayList<>();

        inviteFragment = InviteFriendFragment.newInstance();
        rewardFragment = ReceiveRewardFragment.newInstance();

        fragments.add(inviteFragment);
        fragments.add(rewardFragment);

        tabTitles = new ArrayList<>();
        tabTitles.add("邀请好友");
        tabTitles.add("领取奖励");

        // fragments and tabTitles are filled in the same order, so index 0 is the invite page and
        // index 1 is the reward page.
        pagerAdapter = new InviteFriendPagerAdapter(fragmentManager, fragments, tabTitles);

        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupShareButtons() {
        // If WeChat is missing, or neither isWeixinShareOpen nor isWeixinShareAvailable returns
        // true, both WeChat buttons are hidden and made unclickable. In that case only the Weibo
        // button gets a listener, and that listener does not call hideSharePanel.
        if (!weixinInstalled || !(isWeixinShareOpen() || isWeixinShareAvailable())) {
            mShare_1.getChildAt(0).setBackgroundResource(R.drawable.weibo_share_to_weixin_img);
            ((TextView) mShare_1.getChildAt(1)).setText("微信朋友圈");
            mShare_1.setClickable(false);
            mShare_1.setVisibility(View.GONE);

            mShare_2.getChildAt(0).setBackgroundResource(R.drawable.weixin_friend);
            ((TextView) mShare_2.getChildAt(1)).setText("微信好友");
            mShare_2.setClickable(false);
            mShare_2.setVisibility(View.GONE);

            mShare_3.getChildAt(0).setBackgroundResource(R.drawable.weibo_share_to_sina_img);
            ((TextView) mShare_3.getChildAt(1)).setText("新浪微博");

            mShare_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWeibo();
                }
            });
        } else {
            mShare_1.getChildAt(0).setBackgroundResource(R.drawable.weibo_share_to_weixin_img);
            ((TextView) mShare_1.getChildAt(1)).setText("微信朋友圈");

            mShare_2.getChildAt(0).setBackgroundResource(R.drawable.weixin_friend);
            ((TextView) mShare_2.getChildAt(1)).setText("微信好友");

            mShare_3.getChildAt(0).setBackgroundResource(R.drawable.weibo_share_to_sina_img);
            ((TextView) mShare_3.getChildAt(1)).setText("新浪微博");

            // Event "5" passes scene 1 to shareToTimeline, and event "6" passes scene 0. Each
            // WeChat tap also slides the panel away.
            mShare_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWeixin("5");
                    hideSharePanel();
                }
            });

            mShare_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWeixin("6");
                    hideSharePanel();
                }
            });

            mShare_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToWeibo();
                    hideSharePanel();
                }
            });
        }
    }

    private void initWeixin() {
        wxApi = WXAPIFactory.createWXAPI(this, MyConstants.WeChat_APP_ID);
        weixinUtil = new WeixinUtil(this, wxApi);
    }

    @OnClick(R.id.share_anim_cancel)
    public void cancel() {
        hideSharePanel();
    }

    public void showSharePanel() {
        if (!sharePanelShown) {
            // Any running slide animation is cleared first so the new one starts from a clean
            // state. setFillAfter keeps the panel at its final, shown position.
            mShareToWeiboLin.clearAnimation();
            sharePanelShown = true;
            mShareToWeibo.setVisibility(View.VISIBLE);
            mShareShadow.setVisibility(View.VISIBLE);
            shareAnimation = AnimationUtils.loadAnimation(this, R.anim.share_bottom_in);
            shareAnimation.setFillAfter(true);
            shareAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            mShareToWeiboLin.startAnimation(shareAnimation);
        }
    }

    public void hideSharePanel() {
        if (sharePanelShown) {
            mShareToWeiboLin.clearAnimation();
            sharePanelShown = false;
            // The panel and shadow are hidden only in onAnimationEnd, so they stay visible while
            // the panel slides out.
            shareAnimation = AnimationUtils.loadAnimation(this, R.anim.share_bottom_out);
            shareAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShareShadow.setVisibility(View.GONE);
                    mShareToWeibo.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mShareToWeiboLin.startAnimation(shareAnimation);
        }
    }

    /**
     * Without a login this only shows a toast. With a login it returns without further action
     * here.
     */
    public void shareToWeibo() {
        if (!isLogin()) {
            showToast("请登录365后分享！");
        }
    }

    WeixinUtil weixinUtil;

    /**
     * Event ids other than "5" and "6" match no case and share nothing. The thumbnail is whatever
     * shareBitmap holds at the moment, which is null until loadShareBitmap has stored a bitmap.
     */
    public void shareToWeixin(String event_id) {
        switch (event_id) {
            case "5":
                weixinUtil.shareToTimeline(shareBitmap, inviteFragment.shareUrl, inviteFragment.shareTitle, inviteFragment.shareContent, 1);
                break;
            case "6":
                weixinUtil.shareToTimeline(shareBitmap, inviteFragment.shareUrl, inviteFragment.shareTitle, inviteFragment.shareContent, 0);
                break;
        }
    }

    /**
     * Glide's get() blocks, so it runs in doInBackground and yields a 120 by 120 centre-cropped
     * bitmap. It is written to shareBitmap from the background thread. If the load is interrupted
     * or fails, the stack trace is printed and the previous shareBitmap is returned. onPostExecute
     * only passes the result on to finishLoad.
     */
    public void loadShareBitmap(final String url) {
        new AsyncTask() {
            @Override
            protected Bitmap doInBackground(Object[] params) {
                return decodeBitmap((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                finishLoad((Bitmap) o);
            }

            protected Bitmap decodeBitmap(Void... voids) {
                try {
                    shareBitmap = Glide.with(InviteFriendActivity.this).load(url).asBitmap().centerCrop().into(120, 120).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                return shareBitmap;
            }

            protected void finishLoad(Bitmap result) {
                super.onPostExecute(result);
            }
        }.execute(new Void[0]);
    }
}
