/*
 * Builds the "mine" tab: a profile header filled from the user-info request, a banner, and a
 * one-column list of menu entries whose taps open other screens, often sending a guest to the
 * login screen first. initViews builds menuItems and hands that same list to MineAdapter, so later
 * code edits entries in place (hint text, visitor badge, added or removed entries) and then calls
 * notifyDataSetChanged. onResume reloads user info, ticket count and gold balance while logged in,
 * and sticky EventBus events add or remove entries. findTypeIndex locates an entry by its type
 * code, and the hosting context must implement MineFragmentListener to receive the guide callback.
 */
package com.sylevo.cp365.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.caibodata.BaseStatus;
import com.sylevo.cp365.caibodata.GoldMoneyData;
import com.sylevo.cp365.caibodata.LiveRecreationListBannerData;
import com.sylevo.cp365.caibodata.LiveUserInfo;
import com.sylevo.cp365.caibodata.MineData;
import com.sylevo.cp365.event.ExtraItemsEvent;
import com.sylevo.cp365.event.InviteHintEvent;
import com.sylevo.cp365.event.OnlineStatusEvent;
import com.sylevo.cp365.event.UserLevelChangedEvent;
import com.sylevo.cp365.suixinbo.utils.TimeUtils;
import com.sylevo.cp365.ui.activity.CertificationApplyActivity;
import com.sylevo.cp365.ui.activity.CertificationIntroduceActivity;
import com.sylevo.cp365.ui.activity.ContactTypeActivity;
import com.sylevo.cp365.ui.activity.FansSupportActivity;
import com.sylevo.cp365.ui.activity.FeeActivity;
import com.sylevo.cp365.ui.activity.FeedBackActivity;
import com.sylevo.cp365.ui.activity.FreeTicketsActivity;
import com.sylevo.cp365.ui.activity.LiveHomepageActivity;
import com.sylevo.cp365.ui.activity.LiveMyAttentionActivity;
import com.sylevo.cp365.ui.activity.LiveMyFansActivity;
import com.sylevo.cp365.ui.activity.LiveMyMoneyProfitActivity;
import com.sylevo.cp365.ui.activity.LiveMyRechargeActivity;
import com.sylevo.cp365.ui.activity.PersonalInformationActivity;
import com.sylevo.cp365.ui.activity.PrivatePhotoListActivity;
import com.sylevo.cp365.ui.activity.SettingActivity;
import com.sylevo.cp365.ui.activity.VideoListActivity;
import com.sylevo.cp365.ui.activity.VipCenterActivity;
import com.sylevo.cp365.ui.activity.VisitorActivity;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.sylevo.cp365.util.IntentUtil;
import com.sylevo.cp365.util.ReviewModeUtil;
import com.youle.corelib.util.DialogActionListener;
import com.youle.corelib.util.DialogUtil;
import com.youle.corelib.util.LogUtil;
import com.youle.corelib.util.TabIconUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Login state, user id and name, tracking, toasts, the loading dialog and bindToLifecycle are
 * called unqualified below, so they come from BaseVisiableFragment or its ancestors.
 */
public class MineFragment extends BaseVisiableFragment {

    @BindView(R.id.banner_rl)
    RelativeLayout mBannerRl;
    @BindView(R.id.recyclerView_item)
    RecyclerView mRecyclerView;

    @BindView(R.id.rl_fanssupport)
    LinearLayout mRlFanssupport;
    @BindView(R.id.banner_iv)
    ImageView mBannerIv;
    @BindView(R.id.card_head)
    CardView mCardHead;
    /**
     * The adapter keeps this same list object, so edits here appear after notifyDataSetChanged. It
     * stays null until buildMenuItems runs from onViewCreated, which is why the event handlers
     * check it first.
     */
    private List<MineData> menuItems;
    /**
     * First banner from loadBanner; it is null until a successful response, and while it is null a
     * banner tap does nothing.
     */
    private LiveRecreationListBannerData.DataBean bannerData;
    /**
     * Starts from the "key_service_value" preference in onCreate and is replaced by
     * setServiceValue; it is passed to openService when the entry of type 10 is tapped.
     */
    private String serviceValue = "";

    @BindView(R.id.status)
    ImageView statusBg;

    @BindView(R.id.tv_unread)
    TextView tvUnread;

    /**
     * Set by an ExtraItemsEvent with status "1". buildMenuItems reads it, so it only shapes the
     * initial list when that event arrives before the views are built.
     */
    private boolean extraItemsEnabled;
    private MineAdapter adapter;

    /**
     * 0 means the offline icon is shown and 1 the online icon; tapping the status view asks the
     * server for the opposite state through updateOnlineStatus.
     */
    private int onlineState;

    @BindView(R.id.ic_small_head)
    ImageView mIvHead;
    @BindView(R.id.iv_grade)
    ImageView mIvGrade;
    @BindView(R.id.iv_gender)
    ImageView mIvGender;
    @BindView(R.id.vip_tag)
    ImageView mVipTag;
    @BindView(R.id.iv_edit)
    ImageView mIvEdit;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_id)
    TextView mTvId;
    @BindView(R.id.tv_home_page)
    TextView mTvHomePage;
    @BindView(R.id.middle_layout)
    LinearLayout middleLayout;

    @BindView(R.id.ll_attention)
    LinearLayout mLlAttention;
    @BindView(R.id.attentioncount)
    TextView mAttentioncount;
    @BindView(R.id.attenlable)
    TextView mAttenlable;
    @BindView(R.id.ll_fans)
    LinearLayout mLlFans;
    @BindView(R.id.fanscount)
    TextView mFanscount;
    @BindView(R.id.fanslable)
    TextView mFanslable;
    @BindView(R.id.photo)
    TextView mPhoto;
    @BindView(R.id.photocount)
    TextView mPhotocount;
    @BindView(R.id.ll_photo)
    LinearLayout mLlPhoto;
    @BindView(R.id.video)
    TextView mVideo;
    @BindView(R.id.videocount)
    TextView mVideocount;
    @BindView(R.id.ll_video)
    LinearLayout mLlVideo;


    private MineFragmentListener listener;
    /**
     * Avatar URL from the last user-info response. It is also the page opened by the invite entry
     * (type 3), so it is null until that response arrives.
     */
    private String headUrl;
    /**
     * Only the value "1" lets the visitor entries open the visitor list; anything else, including
     * the initial empty string, shows the LookVisitorsHintFragment dialog instead.
     */
    private String visitingStatus = "";

    @BindView(R.id.coupon_paper)
    TextView couponPaper;

    /**
     * Maps a trimmed nickname to the text size in sp chosen after measuring it, so each name is
     * measured only once.
     */
    private HashMap<String, Integer> textSizeCache = new HashMap<>();
    private String pendingText = "";

    /**
     * The arguments are an empty Bundle; nothing is read back from them.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty: data loads in initViews and onResume rather than on first visibility.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any view exists, so the service entry has a value even if setServiceValue is
        // never called.
        serviceValue = SpUtils.getString(getContext(), "key_service_value");
    }

    @Override
    protected void setServiceValue(String value) {
        super.setServiceValue(value);
        this.serviceValue = value;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Must run before the adapter is created, because the adapter is handed the list built
        // here.
        buildMenuItems();
        // Dispatches on the MineData type code, not on list position, so inserting or reordering
        // entries does not change what a tap does.
        adapter = new MineAdapter(menuItems, new MineAdapter.MineItemClickListener() {
            @Override
            public void onClick(MineData item) {
                // Most cases send a guest to the login screen instead. The VIP center (2), tickets
                // (6), fees (8), service (10), feedback (11), photos (14) and videos (15) open
                // without a login check, and type 9 only records an event.
                switch (item.getType()) {
                    case 0:
                        trackEvent("event_mine_charge");
                        trackEvent("chat_mine_charge");
                        if (isLogin()) {
                            startActivity(LiveMyRechargeActivity.createIntent(getActivity()));
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }
                        break;
                    case 1:
                        trackEvent("event_mine_money");
                        trackEvent("chat_mine_money");

                        if (isLogin()) {
                            LiveMyMoneyProfitActivity.start(getActivity());
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }

                        break;
                    case 2:
                        trackEvent("event_mine_vip_center");
                        trackEvent("chat_mine_vip_center");
                        VipCenterActivity.start(getActivity(), getUserId());
                        break;
                    case 3:
                        trackEvent("chat_mine_invite");
                        if (isLogin()) {
                            startActivity(CustomWebActivity.newIntentWithType(getContext(), headUrl, 0));
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }

                        break;
                    case 4:
                        trackEvent("chat_mine_grade");
                        if (isLogin()) {
                            startActivity(CustomWebActivity.createIntent(getContext(), ""));
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }
                        break;
                    case 5:
                        trackEvent("event_mine_visitor");
                        trackEvent("chat_mine_visitor");
                        if (isLogin()) {
                            // Same branching as the look_me header button in onViewClicked.
                            if ("1".equals(visitingStatus)) {
                                startActivity(VisitorActivity.newIntent(getContext(), getUserId()));
                            } else {
                                LookVisitorsHintFragment.newInstance()
                                        .show(getChildFragmentManager(), "vip");
                            }
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }
                        break;
                    case 6:
                        trackEvent("event_mine_ticket");
                        trackEvent("chat_mine_ticket");
                        startActivity(new Intent(getContext(), FreeTicketsActivity.class));
                        break;
                    case 7:
                        trackEvent("chat_mine_contribution");
                        if (isLogin()) {
                            startActivity(FansSupportActivity.newIntent(getActivity(), getUserId()));
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }
                        break;
                    case 8:
                        startActivity(FeeActivity.newIntent(getContext()));
                        break;
                    case 9:
                        trackEvent("chat_mine_online");
                        break;
                    case 10:
                        trackEvent("chat_mine_service");
                        openService(serviceValue);
                        break;
                    case 11:
                        trackEvent("chat_mine_option");
                        startActivity(new Intent(getContext(), FeedBackActivity.class));
                        break;
                    case 12:
                        trackEvent("chat_mine_become_anchor");
                        if (isLogin()) {
                            // statusApply "-1" opens the introduction page. "2" shows a dialog
                            // with the server's remark, or a default text when that is empty,
                            // whose confirm button reopens the application. Any other value,
                            // including null, opens the application screen directly.
                            if ("-1".equals(item.getStatusApply())) {
                                CertificationIntroduceActivity.start(getContext());
                            } else if ("2".equals(item.getStatusApply())) {
                                DialogUtil.showDialog(getActivity(), com.toivan.mt.R.layout.dialog_hint_no_title,
                                        TextUtils.isEmpty(item.getRemark()) ? "审核未通过" : item.getRemark(), "取消", "重新提交",
                                        new DialogActionListener() {
                                            @Override
                                            public void onConfirm() {
                                                CertificationApplyActivity.start(getContext());
                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                            } else {
                                CertificationApplyActivity.start(getContext());
                            }
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }
                        break;
                    case 13:
                        trackEvent("chat_mine_setting");
                        if (isLogin()) {
                            startActivity(new Intent(getContext(), SettingActivity.class));
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }
                        break;
                    case 14:
                        trackEvent("chat_mine_photo");
                        trackEvent("event_mine_photo");
                        PrivatePhotoListActivity.start(getActivity(), getUserId());
                        break;
                    case 15:
                        trackEvent("event_mine_video");
                        trackEvent("chat_mine_video");
                        startActivity(VideoListActivity.newIntent(getContext(), getUserId()));
                        break;
                    case 16:
                        trackEvent("event_mine_contact");
                        trackEvent("chat_mine_contact");
                        if (isLogin()) {
                            startActivity(new Intent(getContext(), ContactTypeActivity.class));
                        } else {
                            startActivity(IntentUtil.getLoginIntent(getContext()));
                        }
                        break;
                }
            }
        });
        // A span count of 1 makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(adapter);
        // The list does not scroll on its own and is not focusable, so it moves with its parent
        // layout.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        mBannerRl.setOnClickListener(v -> {
            if (bannerData != null) {
                trackEvent("event_mine_banner");
                trackEvent("chat_mine_banner");
                if (!TextUtils.isEmpty(bannerData.getH5Url())) {
                    // A guest gets a single space as user id, so the parameter is still present in
                    // the URL.
                    String userid;
                    if (isLogin()) {
                        userid = getUserId();
                    } else {
                        userid = " ";
                    }
                    String realUrl;
                    // Picks the separator. A URL that already has a query, such as page?a=1, gets
                    // "&userid=..."; one without, such as page, gets "?userid=...". The version
                    // and channel parameters follow in both cases.
                    if (bannerData.getH5Url().contains("?")) {
                        realUrl = bannerData.getH5Url() + "&userid="+userid+"&newversion=android_9.5&channel="+ CaiboApp.getInstance().getChannel();
                    } else {
                        realUrl = bannerData.getH5Url() +"?userid="+userid+"&newversion=android_9.5&channel="+ CaiboApp.getInstance().getChannel();
                    }
                    if (!TextUtils.isEmpty(bannerData.getShareContent())) {
                        // A non-empty share text selects the share page; openWebPage then builds
                        // the share link by appending "&zhiBo=h5" to realUrl.
                        openWebPage(realUrl, bannerData.getTitle(), true, bannerData.getShareImg(), bannerData.getShareContent());
                    } else {
                        openWebPage(realUrl, bannerData.getTitle(), false, "", "");
                    }
                } else {
                    // Without an H5 address the banner opens the homepage for its nickname. With
                    // neither value, a tap only records the tracking events.
                    if (!TextUtils.isEmpty(bannerData.getNickName())) {
                        startActivity(LiveHomepageActivity.newIntent(getContext(), bannerData.getNickName()));
                    }
                }
            }
        });
        //名字右侧图标为个人信息入口
        mTvName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right drawable. Only a touch inside its
                // area, measured from the right edge minus padding, opens the profile editor.
                // Returning false lets the TextView still handle the event. Only the up action opens it.
                Drawable drawable = mTvName.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > mTvName.getWidth() - mTvName.getPaddingRight() - drawable.getIntrinsicWidth()) {
                        startActivity(PersonalInformationActivity.newIntent(getContext()));
                    }
                }
                return false;
            }
        });

        // Review mode hides the fan-support row and the middle counts section, alongside the
        // entries that buildMenuItems leaves out in that mode.
        if (ReviewModeUtil.isReviewMode()) {
            mRlFanssupport.setVisibility(View.GONE);
            middleLayout.setVisibility(View.GONE);
        }
        loadBanner();
    }

    /** The tab's banner (channel "mine"), shown when the server has one; its click uses bannerData. */
    private void loadBanner() {
        // The subscription ends with the fragment's lifecycle. Errors are ignored, and the banner
        // then keeps whatever visibility the layout gave it.
        NetworkApi.getBannerList("mine", "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<LiveRecreationListBannerData>bindToLifecycle())
                .subscribe(banners -> {
                    // Only the first banner is used, and only when the code is "0000" and the list
                    // is non-empty; otherwise nothing changes.
                    if ("0000".equals(banners.getCode()) && banners.getData() != null && !banners.getData().isEmpty()) {
                        bannerData = banners.getData().get(0);
                        mBannerRl.setVisibility(View.VISIBLE);
                        ImageLoadUtil.loadImage(getActivity(), bannerData.getPicUrl(), mBannerIv, R.drawable.bg_banner_default, -1);
                    }
                }, throwable -> {
                });
    }

    /**
     * Insertion order is display order: certification, then recharge, income, VIP, visitors and
     * tickets, then feedback, service and settings. Review mode drops recharge, VIP center,
     * visitors and tickets.
     */
    private void buildMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new MineData(R.drawable.ic_mine_top, "认证主播", 12));
        if (!ReviewModeUtil.isReviewMode()) {
            menuItems.add(new MineData(R.drawable.ic_mine_wallet, "充值", 0));
        }
        menuItems.add(new MineData(R.drawable.ic_mine_wallet_income, "收益", 1));
        if (!ReviewModeUtil.isReviewMode()) {
            menuItems.add(new MineData(R.drawable.ic_mine_vip_center, "会员中心", 2));
            // The entry was just added, so findTypeIndex returns its index.
            menuItems.get(findTypeIndex(2)).setHintMsg("通话打折");
        }
        if (!ReviewModeUtil.isReviewMode()) {
            menuItems.add(new MineData(R.drawable.ic_mine_laifang, "谁看过我", 5));
            menuItems.add(new MineData(R.drawable.ic_mine_qinmiquan, "亲密券", 6));
        }
        menuItems.add(new MineData(R.drawable.ic_mine_opinion, "意见反馈", 11));
        menuItems.add(new MineData(R.drawable.ic_mine_service_new, "在线客服", 10));
        menuItems.add(new MineData(R.drawable.ic_mine_setting, "设置", 13));
        // The extra entries are added only if extraItemsEnabled is already set and at most eight
        // entries exist. Outside review mode nine entries were added above, so the check fails; in
        // review mode there are five, so it passes. Each insertion at index 0 pushes the previous
        // one down, so the list ends up starting with 14, 15, 16, 8.
        if ((extraItemsEnabled && menuItems.size() <= 8)) {
            menuItems.add(0,new MineData(R.drawable.ic_mine_fee, "收费设置", 8));
            menuItems.add(0,new MineData(R.drawable.dotonepix, "联系方式设置", 16));
            menuItems.add(0,new MineData(R.drawable.ic_mine_top, "短视频", 15));
            menuItems.add(0,new MineData(R.drawable.ic_mine_top, "私照", 14));
            // Index 6 is counted after the four insertions. In review mode the list becomes 14,
            // 15, 16, 8, 12, 1, 3, 11, 10, 13, putting the invite right after income.
            menuItems.add(6, new MineData(R.drawable.ic_mine_invite, "邀请好友", 3));
            menuItems.get(findTypeIndex(3)).setHintMsg("赚收益");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guests skip all three requests, so the header and hints keep their previous contents.
        if (isLogin()) {
            loadUserInfo();
            loadHintData();
            loadGoldenMoney();
        }
    }

    private void openWebPage(String url, String title, boolean showShare, String shareImg, String shareDesc) {
        // A null URL opens nothing.
        if (url == null) {
            return;
        }
        if (showShare) {
            // The share intent gets the plain URL plus a second address with "&zhiBo=h5" appended,
            // and the title is passed twice.
            startActivity(CustomWebActivity.newShareIntent(getContext(), url, url + "&zhiBo=h5", title, title, shareImg, shareDesc));
        } else {
            startActivity(CustomWebActivity.createIntent(getContext(), url, title));
        }
    }

    /**
     * Fills the header and the visitor badge from the server profile. A code other than "0000"
     * shows the server message as a toast, a null result is skipped, and errors go to
     * ErrorConsumer.
     */
    public void loadUserInfo() {
        NetworkApi.getUserInfo(getUserId(), getUserName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        LiveUserInfo userInfo = (LiveUserInfo) o;
                        if (userInfo != null) {
                            // The reads below expect getData() and getUserSetting() to be present
                            // whenever the code is "0000".
                            if (userInfo.getCode().equals("0000")) {
                                headUrl = userInfo.getData().getHead();
                                visitingStatus = userInfo.getData().getVisiting_status();
                                ImageLoadUtil.loadImage(getActivity(), headUrl, mIvHead,
                                        R.drawable.ic_head_default, -1);

                                ImageLoadUtil.loadImage(getActivity(), userInfo.getData().getUser_level(), mIvGrade, -1, -1);

                                if (!TextUtils.isEmpty(userInfo.getData().getVip_img())) {
                                    mVipTag.setVisibility(View.VISIBLE);
                                    ImageLoadUtil.loadImage(getActivity(), userInfo.getData().getVip_img(), mVipTag, -1, -1);
                                } else {
                                    mVipTag.setVisibility(View.GONE);
                                }

                                // Sex "1" and "2" pick an icon. Any other value or an empty one
                                // hides the icon with INVISIBLE, which keeps its space in the
                                // layout.
                                if (!TextUtils.isEmpty(userInfo.getData().getSex())) {
                                    if (userInfo.getData().getSex().equals("1")) {
                                        mIvGender.setImageResource(R.drawable.icon_liveuserinfo_male);
                                    } else if (userInfo.getData().getSex().equals("2")) {
                                        mIvGender.setImageResource(R.drawable.icon_liveuserinfo_female);
                                    } else {
                                        mIvGender.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    mIvGender.setVisibility(View.INVISIBLE);
                                }

                                // The online icon shows only when both video and voice status are
                                // exactly "-1"; an empty or different value gives offline (0). For
                                // example, video "-1" with voice "0" shows offline.
                                if (TextUtils.isEmpty(userInfo.getData().getUserSetting().getVideoStatus()) ||
                                        TextUtils.isEmpty(userInfo.getData().getUserSetting().getVoiceStatus()) ||
                                        !userInfo.getData().getUserSetting().getVideoStatus().equals("-1") ||
                                        !userInfo.getData().getUserSetting().getVoiceStatus().equals("-1")) {
                                    onlineState = 0;
                                    statusBg.setImageResource(R.drawable.app_mine_status_offline);
                                } else {
                                    onlineState = 1;
                                    statusBg.setImageResource(R.drawable.app_mine_status_online);
                                }

                                // The visitor badge is cleared when the stored "key_visitor_num"
                                // equals today's date key or the server count is "0"; otherwise it
                                // shows the count. Both branches skip the update when the visitor
                                // entry is absent, as in review mode.
                                if (TimeUtils.getCurrentDateKey().equals(
                                        SpUtils.getString(getContext(), "key_visitor_num", "")) ||
                                        "0".equals(userInfo.getData().getVisiting_num())) {
                                    if (-1 != findTypeIndex(5)) {
                                        menuItems.get(findTypeIndex(5)).setDisplay("");

                                    }
                                } else {
                                    if (-1 != findTypeIndex(5)) {
                                        menuItems.get(findTypeIndex(5)).setDisplay(userInfo.getData().getVisiting_num());
                                    }
                                }

                                adapter.notifyDataSetChanged();

                                // Shows the locally held user name, not a field from the response.
                                mTvName.setText(getUserName());

                                // The first time a name is seen, it is set at 24sp and measured
                                // after layout through post. A width of 190dp or more switches it
                                // to 16sp. Either result is cached under the trimmed name, so
                                // later loads apply it at once.
                                Integer cachedSize = textSizeCache.get(mTvName.getText().toString().trim());
                                if (cachedSize == null) {
                                    mTvName.setTextSize(24f);
                                    mTvName.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int width = mTvName.getWidth();
                                            LogUtil.d("name width:" + width);
                                            // The width is measured while the text is at 24sp, so
                                            // a name narrower than 190dp keeps the larger size.
                                            if (width >= TabIconUtils.dip2px(190)) {
                                                mTvName.setTextSize(16f);
                                                textSizeCache.put(mTvName.getText()
                                                        .toString()
                                                        .trim(), 16);
                                            } else {
                                                mTvName.setTextSize(24f);
                                                textSizeCache.put(mTvName.getText()
                                                        .toString()
                                                        .trim(), 24);
                                            }
                                        }
                                    });
                                } else {
                                    mTvName.setTextSize(cachedSize);
                                }


                                mTvId.setText("ID：" + userInfo.getData().getFKID());

                                mAttentioncount.setText(userInfo.getData().getFollowSum());
                                mFanscount.setText(userInfo.getData().getFansSum());

                                mPhotocount.setText(userInfo.getData().getPhotoNum());
                                mVideocount.setText(userInfo.getData().getVideoNum());


                            } else {
                                showToast(userInfo.getMessage());
                            }
                        }
                    }
                }, new ErrorConsumer());
    }

    @OnClick({
            R.id.status,

            R.id.ll_attention, R.id.ll_fans, R.id.ll_video, R.id.ll_photo,

            R.id.rl_top, R.id.iv_edit, R.id.tv_home_page, R.id.vip_center,

            R.id.look_me, R.id.coupon_paper
    })
    public void onViewClicked(View view) {
        // Header taps. Attention, homepage and visitors check login; fans, video, photo, edit, VIP
        // and coupon open without checking.
        switch (view.getId()) {
            case R.id.status:
                // Passes the current state; updateOnlineStatus requests the opposite one.
                updateOnlineStatus(onlineState);
                break;
            case R.id.ll_attention:
                trackEvent("chat_mine_attention");
                if (isLogin()) {
                    startActivity(LiveMyAttentionActivity.newIntent(getContext(), getNickName()));
                } else {
                    startActivity(IntentUtil.getLoginIntent(getContext()));

                }
                break;
            case R.id.ll_fans:
                trackEvent("chat_mine_fans");
                startActivity(LiveMyFansActivity.newIntent(getContext(), getNickName()));
                break;
            case R.id.ll_video:
                trackEvent("event_mine_video");
                trackEvent("chat_mine_video");
                startActivity(VideoListActivity.newIntent(getContext(), getUserId()));
                break;
            case R.id.ll_photo:
                trackEvent("chat_mine_photo");
                trackEvent("event_mine_photo");
                PrivatePhotoListActivity.start(getActivity(), getUserId());
                break;
            // rl_top and iv_edit share the same tracking event and target screen.
            case R.id.rl_top:
                trackEvent("chat_mine_edit");
                startActivity(PersonalInformationActivity.newIntent(getContext()));
                break;
            case R.id.iv_edit:
                trackEvent("chat_mine_edit");
                startActivity(PersonalInformationActivity.newIntent(getContext()));
                break;
            case R.id.tv_home_page:
                if (isLogin()) {
                    startActivity(LiveHomepageActivity.newIntent(getActivity(), getNickName()));
                } else {
                    startActivity(IntentUtil.getLoginIntent(getContext()));
                }
                break;
            case R.id.vip_center:
                trackEvent("event_mine_vip_center");
                VipCenterActivity.start(getActivity(), getUserId());
                break;

            case R.id.look_me:
                trackEvent("event_mine_visitor");
                trackEvent("chat_mine_visitor");
                if (isLogin()) {
                    if ("1".equals(visitingStatus)) {
                        startActivity(VisitorActivity.newIntent(getContext(), getUserId()));
                    } else {
                        LookVisitorsHintFragment.newInstance()
                                .show(getChildFragmentManager(), "vip");
                    }
                } else {
                    startActivity(IntentUtil.getLoginIntent(getContext()));
                }
                break;

            case R.id.coupon_paper:
                trackEvent("event_mine_ticket");
                startActivity(new Intent(getContext(), FreeTicketsActivity.class));
                break;
        }
    }

    /**
     * This is a sticky event; it is delivered once the fragment registers in onActivityCreated,
     * after initViews has built menuItems. Status "0" removes the invite entry, which only exists
     * when the extra entries were added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(InviteHintEvent event) {
        if ("0".equals(event.getStatus())) {
            if (menuItems.size() > 0 && adapter != null) {
                if (-1 != findTypeIndex(3)) {
                    // findTypeIndex returns the last entry of type 3, so if the list holds
                    // several, each event removes only one.
                    menuItems.remove(findTypeIndex(3));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ExtraItemsEvent event) {

        // Status "0" leaves the list unchanged, and values other than "0" and "1" are ignored as
        // well.
        if ("0".equals(event.getStatus())) {
        } else {
            if ("1".equals(event.getStatus())) {
                extraItemsEnabled = true;
                // If the views are not built yet, only the flag is set, and buildMenuItems applies
                // it later under its size check. Here no size check applies, so the entries are
                // added to whatever the list already holds.
                if (menuItems != null) {
                    menuItems.add(0,new MineData(R.drawable.ic_mine_fee, "收费设置", 8));
                    menuItems.add(0,new MineData(R.drawable.dotonepix, "联系方式设置", 16));
                    menuItems.add(0,new MineData(R.drawable.ic_mine_top, "短视频", 15));
                    menuItems.add(0,new MineData(R.drawable.ic_mine_top, "私照", 14));
                    menuItems.add(6, new MineData(R.drawable.ic_mine_invite, "邀请好友", 3));
                    menuItems.get(findTypeIndex(3)).setHintMsg("赚收益");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLevelEvent(UserLevelChangedEvent event) {
        // The level image URL comes from the "userlevel" preference, not from the event.
        ImageLoadUtil.loadImage(getActivity(), SpUtils.getString(getContext(), "userlevel", ""), mIvGrade, -1, -1);
    }

    /**
     * Shows a loading dialog and sends the new state. onlineState and the icon change only after a
     * "0000" reply; any other code shows a failure toast, and network errors go to ErrorConsumer.
     */
    private void updateOnlineStatus(int currentStatus) {
        showLoading("请稍等...");
        // Example: from offline (0) it sends "2", and success sets onlineState to 1 with the
        // online icon. From online (1) it sends "1" and success returns to offline.
        final String status = currentStatus == 0 ? "2" : "1";
        NetworkApi.setOnlineStatus(getUserId(), status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        BaseStatus baseStatus = (BaseStatus) o;
                        closeLoading();
                        if (baseStatus.getCode().equals("0000")) {
                            if (status.equals("2")) {
                                onlineState = 1;
                                statusBg.setImageResource(R.drawable.app_mine_status_online);
                            } else {
                                onlineState = 0;
                                statusBg.setImageResource(R.drawable.app_mine_status_offline);
                            }
                        } else {
                            showToast("设置失败，请稍后重试！");
                        }
                    }
                }, new ErrorConsumer(getContext()));
    }

    private void loadHintData() {
        // Sets the ticket entry (type 6) hint to the number of returned items, so three items give
        // "3张". An empty list clears the hint, as do a non-"0000" code and an error, both through
        // clearHint.
        NetworkApi.getFreeTicketList(this, getUserId(), "1", 20, 1,
                (data) -> {
                    if ("0000".equalsIgnoreCase(data.getCode())) {
                        if (-1 != findTypeIndex(6)) {
                            if (data.getData().size() > 0) {
                                menuItems.get(findTypeIndex(6)).setHintMsg(data.getData().size() + "张");
                                adapter.notifyDataSetChanged();
                            } else {
                                menuItems.get(findTypeIndex(6)).setHintMsg("");
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        clearHint();
                    }
                }, (throwable) -> {
                    clearHint();
                });
    }

    /**
     * Shows the gold amount followed by "金豆" as a hint on the recharge entry (type 0). In review
     * mode that entry is absent, so the reply is ignored; errors are ignored too.
     */
    private void loadGoldenMoney() {
        NetworkApi.getGoldenMoney(getUserName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        GoldMoneyData goldenMoney = (GoldMoneyData) o;
                        if (goldenMoney != null && "0000".equals(goldenMoney.getCode())) {
                            if (findTypeIndex(0) != -1) {
                                menuItems.get(findTypeIndex(0))
                                        .setHintMsg(goldenMoney.getData()
                                                .getGold_amount() + "金豆");
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, (throwable) -> {
                });
    }

    /**
     * Clears the ticket entry's hint, and does nothing when that entry is absent.
     */
    private void clearHint() {
        if (-1 != findTypeIndex(6)) {
            menuItems.get(findTypeIndex(6)).setHintMsg("");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference, so notifyGuide does nothing after detach.
        this.listener = null;
    }

    public void notifyGuide() {
        if (listener != null) {
            listener.onShowGuide();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement MineFragmentListener; otherwise attaching throws a
        // RuntimeException, so this fragment cannot be attached anywhere else.
        if (context instanceof MineFragmentListener) {
            this.listener = (MineFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onAttach, while listener is still null, which notifyGuide allows
        // for. The guide shows only when the tab is visible, the user is logged in and the
        // "guide_onevone" preference is true.
        if (getUserVisibleHint() && isLogin()) {
            if (SpUtils.get(getActivity(), "guide_onevone")) {
                notifyGuide();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnlineStatusEvent event) {
        // menuItems is non-null only after initViews has run. Any such event marks the user
        // offline locally, without a server call.
        if (menuItems != null) {
            onlineState = 0;
            statusBg.setImageResource(R.drawable.app_mine_status_offline);
        }
    }

    /**
     * Being static, the adapter holds no reference to the fragment; taps come back through
     * MineItemClickListener.
     */
    private static class MineAdapter extends RecyclerView.Adapter<MineAdapter.MineViewHolder> {
        List<MineData> items;
        MineItemClickListener listener;

        public MineAdapter(List<MineData> items, MineItemClickListener listener) {
            // Keeps the caller's list itself, so the fragment's later edits show up after
            // notifyDataSetChanged.
            this.items = items;
            this.listener = listener;
        }

        @Override
        public MineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mine_view, parent, false);
            return new MineViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MineViewHolder holder, int position) {
            final MineData item = items.get(position);

            // Each bind sets every optional view's visibility explicitly, because a recycled
            // holder still shows the previous entry's state.
            if (!TextUtils.isEmpty(item.getHintMsg())) {
                holder.hintMsgView.setVisibility(View.VISIBLE);
                holder.hintMsgView.setText(item.getHintMsg());
            } else {
                holder.hintMsgView.setVisibility(View.GONE);
            }

            // Matches on the displayed text. Only an entry with that text gets the status icon
            // instead of the arrow, with getStatus 0 showing offline.
            if ("勿扰模式".equalsIgnoreCase(item.getText())) {
                holder.arrowView.setVisibility(View.INVISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                if (item.getStatus() == 0) {
                    holder.statusView.setImageResource(R.drawable.app_mine_status_offline);
                } else {
                    holder.statusView.setImageResource(R.drawable.app_mine_status_online);
                }
            } else {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
            }

            //分割线
            if (item.getType() == 3 ||
                    item.getType() == 8 ||
                    item.getType() == 1 && position == 1 ||
                    item.getType() == 6 ||
                    item.getType() == 13) {
                // Reached for types 3, 8, 6 and 13 at any position, and for type 1 only at
                // position 1, because && binds tighter than ||. In review mode without the extra
                // entries, income sits at position 1 and gets view2; outside review mode it is at
                // position 2 and gets view1.
                holder.view1.setVisibility(View.GONE);
                holder.view2.setVisibility(View.VISIBLE);
            } else {
                holder.view1.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.GONE);
            }

            holder.iconView.setImageResource(item.getIcId());
            holder.textView.setText(item.getText());

            // Reset to GONE first, so a recycled row shows a badge only when the current entry's
            // display text is non-empty.
            holder.unreadView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getDisplay())) {
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.unreadView.setText(item.getDisplay());
            }

            holder.statusHintView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getStatusHint())) {
                holder.statusHintView.setVisibility(View.VISIBLE);
                holder.statusHintView.setText(item.getStatusHint());
            }

            // A new listener on each bind captures the current item, so a recycled row reports the
            // entry it now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        interface MineItemClickListener {
            void onClick(MineData item);
        }

        static class MineViewHolder extends RecyclerView.ViewHolder {
            TextView hintMsgView;
            ImageView iconView;
            TextView unreadView, statusHintView;
            TextView textView;
            LinearLayout itemLayout;
            View view1, view2;
            ImageView statusView, arrowView;

            public MineViewHolder(View itemView) {
                super(itemView);
                hintMsgView = itemView.findViewById(R.id.tv_hint_msg);
                iconView = itemView.findViewById(R.id.iv_icon);
                unreadView = itemView.findViewById(R.id.tv_unread);
                statusHintView = itemView.findViewById(R.id.tv_status_hint);
                textView = itemView.findViewById(R.id.tv_text);
                itemLayout = itemView.findViewById(R.id.ll_item);
                view1 = itemView.findViewById(R.id.view1);
                view2 = itemView.findViewById(R.id.view2);
                statusView = itemView.findViewById(R.id.status);
                arrowView = itemView.findViewById(R.id.arrow);
            }
        }
    }

    /**
     * Scans the whole list without stopping, so it returns the last index whose type matches, or
     * -1 when none matches or the list is empty. It reads menuItems directly, so the list must
     * already be built.
     */
    private int findTypeIndex(int type) {
        int index = -1;
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i)
                    .getType() == type) {
                index = i;
            }
        }
        return index;
    }


    /**
     * Checked in onAttach; onShowGuide is called from notifyGuide.
     */
    public interface MineFragmentListener {
        void onShowGuide();
    }

}
