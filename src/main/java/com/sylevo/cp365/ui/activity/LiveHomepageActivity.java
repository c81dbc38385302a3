/*
 * Shows one user's profile page, chosen by the nick name in the intent, and lets the viewer
 * follow, message, video-call, block, report or ask for contact details. onCreate wires the views
 * once, and every onResume calls loadHomepage, whose consumer stores userName, fkId, answerState
 * and the other profile fields that later requests and click handlers read. That consumer then
 * starts the voice, tag, photo and short-video requests, which all need the userName it has just
 * stored. Voice playback shares mediaPlayer, voiceTimer and playingMap across playVoice, stopVoice
 * and onDestroy, and bannerTimer drives the looping photo banner.
 */
package com.sylevo.cp365.ui.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.caibo.binding.ActivityLiveHomepageBinding;
import com.sylevo.caibo.binding.HomepageGiftItemBinding;
import com.sylevo.caibo.binding.LiveHomepageHeaderBinding;
import com.sylevo.caibo.binding.LiveReportItemBinding;
import com.sylevo.cp365.caibodata.BaseStatus;
import com.sylevo.cp365.caibodata.LiveBlackData;
import com.sylevo.cp365.caibodata.LiveHomepageBean;
import com.sylevo.cp365.caibodata.LiveReportList;
import com.sylevo.cp365.caibodata.PersonaHomePageTagData;
import com.sylevo.cp365.caibodata.PrivatePhotoListData;
import com.sylevo.cp365.caibodata.ShortVideoListData;
import com.sylevo.cp365.customview.BlurringView;
import com.sylevo.cp365.event.LiveCallStartEvent;
import com.sylevo.cp365.event.LiveExitEvent;
import com.sylevo.cp365.event.LiveFinishEvent;
import com.sylevo.cp365.listener.AppBarStateListener;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.suixinbo.utils.DialogUtils;
import com.sylevo.cp365.util.AppInfo;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.sylevo.cp365.util.IntentUtil;
import com.sylevo.cp365.util.NumberUtil;
import com.windo.common.ResourceUtils;
import com.youle.corelib.adapter.HeaderRecyclerAdapter;
import com.youle.corelib.customview.taglayoutfolder.FlowLayout;
import com.youle.corelib.customview.taglayoutfolder.TagAdapter;
import com.youle.corelib.databound.DataBoundAdapter;
import com.youle.corelib.databound.DataBoundViewHolder;
import com.youle.corelib.util.ActivityLifecycleUtils;
import com.youle.corelib.util.TabIconUtils;
import com.youle.corelib.util.callback.DialogClickListener;
import com.youle.corelib.util.decoration.DividerDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The base class supplies lookPhoto and the hooks overridden near the end of this class. The
 * activity is itself the click listener for most header and toolbar views, and onClick dispatches
 * on the view id.
 */
public class LiveHomepageActivity extends BasePrivatePhotoActivity implements View.OnClickListener
{
    /**
     * headerAdapter wraps feedAdapter and places the inflated header layout in front of its rows,
     * so the whole profile header scrolls as the first row of recyclerView.
     */
    private HeaderRecyclerAdapter headerAdapter;
    private LiveFeedAdapter feedAdapter;
    private GiftAdapter giftAdapter;
    private BannerAdapter bannerAdapter;
    /**
     * binding holds the activity layout (toolbar, banner, bottom bar) and headerBinding holds the
     * header row. onCreate assigns both before any listener or network callback can touch them.
     */
    ActivityLiveHomepageBinding binding;
    LiveHomepageHeaderBinding headerBinding;
    /**
     * Mirrors the server's isfollow flag. "1" draws the followed button, and attentionUser flips
     * it between "1" and "0" after each follow request that returns "0000".
     */
    private String followStatus = "0";
    /**
     * Nick name of the profile being shown, taken from the intent. Comparing it with getNickName()
     * tells whether viewers are on their own page, and the follow, block and report requests
     * target it.
     */
    private String nickName = "";
    /**
     * Account name of the profile owner, empty until the first homepage response stores it. The
     * voice, tag, photo, video, gift and contact requests use it, and the photo and video title
     * handlers skip navigation while it is still empty.
     */
    private String userName = "";
    private String headUrl = "";
    private String fkId = "";
    /**
     * answerState stays null until a homepage response arrives, so the call button's "1" check
     * fails and a tap does nothing before the first successful load.
     */
    private String answerState;
    private String roomId;
    private String placeId;
    private String pendingText = "";
    private String signature = "";
    private String serviceValue = "";
    private String userLevel = ""; //用户等级
    private String herVipImg = ""; //它的vip图片
    /**
     * feedList and giftList are handed by reference to their adapters in onCreate. giftList is
     * refilled in place with clear and addAll, so notifyDataSetChanged alone shows new gifts.
     */
    private ArrayList<LiveHomepageBean.DataBean.FeedBean> feedList = new ArrayList<>();
    private ArrayList<LiveHomepageBean.DataBean.GiftBean> giftList = new ArrayList<>();
    /**
     * Holds every photo of the last response, up to the 11 requested, so previewPhoto can find a
     * tapped item's index and hand the whole list to the preview screen.
     */
    private ArrayList<PrivatePhotoListData.DataBean> photoList = new ArrayList<>();
    /**
     * The avatar frame followed by at most 10 photos, rebuilt by each setupBanner call and passed
     * to the new BannerAdapter by reference.
     */
    private ArrayList<PrivatePhotoListData.DataBean> bannerList = new ArrayList<>();
    /**
     * Starts at -1, but onCreate overwrites it with the "key_from" extra, which getInt reads as 0
     * when absent. Only the value 1 changes behaviour, in finish.
     */
    private int fromType = -1;
    /**
     * voiceTimer counts down the playing voice clip and bannerTimer delays the banner's
     * auto-scroll start. Each is disposed before a new one replaces it.
     */
    private Disposable voiceTimer, bannerTimer;
    /**
     * Read from preferences at the end of onCreate and used to suffix tracked event names with
     * "anchor" or "user".
     */
    private boolean isAnchor = false;
    /**
     * True between onResume and onPause. onExitLiveEvent ignores events while it is false, so an
     * event arriving while this page is in the background starts no call.
     */
    private boolean isResumed = false;
    /**
     * Lets logHomepageView run once per activity instance even though every onResume reloads the
     * page.
     */
    private boolean isFirstLoad = true;
    private MediaPlayer mediaPlayer = null;//音频文件的播放
    /**
     * Keyed by the position passed to playVoice; this class only uses key 0, for the voice intro.
     * A missing key counts as not playing.
     */
    private Map<Integer, Boolean> playingMap = new HashMap<>();//正在播放音频的标识
    /**
     * Set only when answerState is "1": VIDEO when the user setting's video status is "0",
     * otherwise STOP. It stays null until then.
     */
    private CallState callState;
    /**
     * Both dialogs are built lazily and reused. blockTextView is kept so getMoreDialog can relabel
     * the block item on every show.
     */
    private AlertDialog moreDialog, reportDialog;
    private TextView blockTextView;
    private ReportAdapter reportAdapter;
    private ArrayList<LiveReportList.DataBean> reportList = new ArrayList<>();

    /**
     * The "chosenNickName" extra is the input onCreate needs to pick the profile; each factory
     * below adds it the same way.
     */
    public static void start(Context context, String nickname)
    {
        Intent intent = new Intent(context, LiveHomepageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chosenNickName", nickname);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static Intent newIntent(Context context, String nickname)
    {
        Intent intent = new Intent(context, LiveHomepageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chosenNickName", nickname);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * jmsId is optional. When it is non-empty and the viewer is logged in, onCreate reports it
     * through checkJmsStatus.
     */
    public static Intent newIntentWithJms(Context context, String nickname, String jmsId)
    {
        Intent intent = new Intent(context, LiveHomepageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chosenNickName", nickname);
        bundle.putString("jmsId", jmsId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * A key_from value of 1 makes finish open the main screen before closing; other values only
     * close this page.
     */
    public static Intent newIntentFrom(Context mContext, String nickname, int fromType)
    {
        Intent intent = new Intent(mContext, LiveHomepageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("chosenNickName", nickname);
        bundle.putInt("key_from", fromType);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_homepage);
        // Every factory above puts an extras bundle, so getExtras is expected to be non-null here;
        // a missing nick name reads as an empty string.
        nickName = getIntent().getExtras().getString("chosenNickName", "");
        binding.homepageTitleTv.setText(nickName);
        // Comparing with the viewer's own nick name picks the owner layout, with the edit icon
        // shown and the more menu and bottom chat bar hidden; visitors get the reverse.
        if (getNickName().equals(nickName)) {
            binding.homepageEditIv.setVisibility(View.VISIBLE);
            binding.homepageMoreIv.setVisibility(View.GONE);
            binding.homepageBottomChat.setVisibility(View.GONE);
        } else {
            binding.homepageEditIv.setVisibility(View.GONE);
            binding.homepageMoreIv.setVisibility(View.VISIBLE);
            binding.homepageBottomChat.setVisibility(View.VISIBLE);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.recyclerView.getLayoutParams();
        // Visitors get a 65dp bottom margin so the last list rows sit above the bottom chat bar;
        // the owner, who has no bar, gets none.
        params.bottomMargin = getNickName().equals(nickName) ? 0 : TabIconUtils.dip2px(65);
        binding.recyclerView.setLayoutParams(params);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.recyclerView.getContext()));

        feedAdapter = new LiveFeedAdapter(this, feedList);
        // attachToRoot is false because HeaderRecyclerAdapter adds this view itself as the header
        // row ahead of the feed rows.
        headerBinding = DataBindingUtil.inflate(LayoutInflater.from(LiveHomepageActivity.this), R.layout.live_homepage_header, binding.recyclerView, false);
        headerAdapter = new HeaderRecyclerAdapter(feedAdapter);
        headerAdapter.addHeaderView(headerBinding.getRoot());
        binding.recyclerView.setAdapter(headerAdapter);

        // Four columns, and GiftAdapter shows at most 8 gifts, so the grid never grows past two
        // rows.
        headerBinding.pageGiftRecyclerView.setLayoutManager(new GridLayoutManager(headerBinding.pageGiftRecyclerView.getContext(), 4));
        giftAdapter = new GiftAdapter(giftList, new GiftAdapter.GiftClickListener()
        {
            @Override
            public void onGiftClick()
            {
                // Every gift tile opens the same gift screen for userName, whichever gift was
                // tapped. isAnchor is read at click time, after onCreate has set it.
                trackEvent("event_livehomepage_gift" + (isAnchor ? "anchor" : "user"));
                startActivity(GiftActivity.newIntent(LiveHomepageActivity.this, userName));
            }
        });
        headerBinding.pageGiftRecyclerView.setAdapter(giftAdapter);

        headerBinding.nameTv.setText(nickName);
        headerBinding.homepageFansNumTv.getPaint().setFakeBoldText(true);
        headerBinding.homepageAttentionNumTv.getPaint().setFakeBoldText(true);
        binding.homepageTitleTv.getPaint().setFakeBoldText(true);

        // These header titles and bottom buttons all route to onClick, which switches on the view
        // id.
        headerBinding.shortVideoTitle.setOnClickListener(this);
        headerBinding.picTitle.setOnClickListener(this);
        headerBinding.pageGiftTitle.setOnClickListener(this);

        headerBinding.visitorLl.setOnClickListener(this);
        headerBinding.pageVisitorTitle.setOnClickListener(this);

        binding.homepageGoLetter.setOnClickListener(this);
        binding.homepageGoService.setOnClickListener(this);
        binding.homepageReturnIv.setOnClickListener(this);
        binding.homepageEditIv.setOnClickListener(this);
        binding.homepageMoreIv.setOnClickListener(this);
        headerBinding.homepageFansNumLl.setOnClickListener(this);
        headerBinding.homepageAttentionNumLl.setOnClickListener(this);
        headerBinding.fansMoreLayout.setOnClickListener(this);

        // Each contact button passes its own status code, "1", "2" or "3", to checkContactAccess;
        // showContactInfo later maps the same code to the title of its dialog.
        headerBinding.lookPhone.setOnClickListener(view ->
        {
            logEventWithLabel("event_homepage_lookuserinfo", "手机号");
            checkContactAccess("1");

        });
        headerBinding.lookWx.setOnClickListener(view ->
        {
            logEventWithLabel("event_homepage_lookuserinfo", "微信");
            checkContactAccess("2");
        });

        headerBinding.lookQq.setOnClickListener(view ->
        {
            logEventWithLabel("event_homepage_lookuserinfo", "QQ");
            checkContactAccess("3");
        });
        if (nickName.equals(getNickName())) {
            headerBinding.giveVip.setVisibility(View.GONE);
        } else {
            headerBinding.giveVip.setVisibility(View.GONE);
        }

        // Logged-in viewers go to the VIP center for this profile's userName; everyone else is
        // sent to the login page.
        headerBinding.giveVip.setOnClickListener(view ->
        {
            trackEvent("event_person_home_give_vip");
            if (isLogin()) {
                VipCenterActivity.start((Context) this, userName);
            } else {
                openLoginPage();
            }
        }); // 充值VIP

        binding.aboutAttentionIv.setOnClickListener(this);

        // Expanding the toolbar restarts the banner through startBannerTimer, which waits 2
        // seconds before auto-scrolling, while collapsing stops the scroll at once. Each state
        // also swaps the close and more icons, using their _black drawables when collapsed.
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarStateListener()
        {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset)
            {
                if (state == AppBarState.EXPANDED) {
                    startBannerTimer();
                    binding.homepageReturnIv.setImageResource(R.drawable.app_homepage_close);
                    binding.homepageMoreIv.setImageResource(R.drawable.icon_homepage_more);
                } else if (state == AppBarState.COLLAPSED) {
                    if (binding.homepageCoverVp != null) {
                        binding.homepageCoverVp.stopAutoScroll();
                    }
                    binding.homepageReturnIv.setImageResource(R.drawable.app_homepage_close_black);
                    binding.homepageMoreIv.setImageResource(R.drawable.icon_homepage_more_black);
                }
            }
        });

        // jmsId is only present when the page was opened through newIntentWithJms.
        String jmsId = getIntent().getExtras().getString("jmsId", "");
        fromType = getIntent().getExtras().getInt("key_from");
        if (!TextUtils.isEmpty(jmsId) && isLogin()) {
            checkJmsStatus(jmsId);
        }
        // throttleFirst passes the first tap and drops others within 800 ms, so a double tap
        // cannot start two calls. A call needs login, answerState "1" and callState VIDEO. If
        // LiveActivity is already running, a LiveCallStartEvent is posted instead, unless that
        // activity reports a call in progress; otherwise startCallByState starts the call here.
        RxView.clicks(binding.homepageNormalJoin).throttleFirst(800L, TimeUnit.MILLISECONDS).subscribe(o ->
        {
            if (!isLogin()) {
                openLoginPage();
            } else if ("1".equals(answerState) && callState == CallState.VIDEO) {
                trackEvent("event_livehomepage_video_call" + (isAnchor ? "anchor" : "user"));
                if (ActivityLifecycleUtils.isActivityRunning(LiveActivity.class)) {
                    if (!LiveActivity.isCalling()) {
                        EventBus.getDefault().post(new LiveCallStartEvent());
                    }
                } else {
                    startCallByState();
                }
            }
        });
        binding.bannerIndicator.setSelectedDrawable(ResourceUtils.getDrawable(this, R.drawable.icon_homepage_dot_on)).setUnselectedDrawable(ResourceUtils.getDrawable(this, R.drawable.icon_homepage_dot_off));
        binding.bannerIndicator.setLeftMargin(TabIconUtils.dip2px(8));
        // Keeps the dot indicator on the selected banner page. The position passed in is the
        // pager's virtual index, which setupBanner starts at bannerList.size() * 1000.
        binding.homepageCoverVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (binding.bannerIndicator != null) {
                    binding.bannerIndicator.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // serviceValue starts from the cached preference and is replaced whenever setServiceValue
        // is called. isAnchor is true only when "change_status" is stored as 1.
        serviceValue = SpUtils.getString(this, "key_service_value");
        isAnchor = 1 == SpUtils.get(this, "change_status", 0);
        logEventWithLabel("chat_enter_livehomepage", getUserName());
    }

    /**
     * Asks the server whether the viewer may see this contact field. On "0000" with look_status
     * "1" the contact is fetched at once; with any other look_status a dialog shows content1 and
     * content2, and its button 1 goes on to fetch. On "0004" a dialog offers the VIP center. Any
     * other code shows nothing.
     */
    private void checkContactAccess(String status)
    {
        NetworkApi.checkContactStatus((LifecycleProvider) this, getUserName(), userName, status,
                res ->
                {
                    if ("0000".equalsIgnoreCase(res.getCode())) {
                        if ("1".equalsIgnoreCase(res.getData().getLook_status())) {
                            showContactInfo(status);
                        } else {
                            // The message is content1, a newline, then content2 colored #ffffff at
                            // 14sp, built as HTML and rendered through textFormatter.fromHtml.
                            DialogUtils.showHomepageDialog(this, 1, textFormatter.fromHtml(res.getData().getContent1() + "\n" + textFormatter.colorText("#ffffff", TabIconUtils.sp2px(14), res.getData().getContent2())), new DialogClickListener()
                            {
                                @Override
                                public void onClick(int which)
                                {
                                    if (which == 1) {
                                        logEventWithLabel("event_homepage_contact", "查看");
                                        showContactInfo(status);
                                    } else if (which == 2) {
                                        logEventWithLabel("event_homepage_contact", "取消");
                                    }
                                }
                            });
                        }
                    } else if ("0004".equalsIgnoreCase(res.getCode())) {
                        DialogUtils.showHomepageDialog(this, 0, res.getMessage(), new DialogClickListener()
                        {
                            @Override
                            public void onClick(int which)
                            {
                                if (which == 1) {
                                    logEventWithLabel("event_homepage_vip", "成为VIP");
                                    VipCenterActivity.start((Context) LiveHomepageActivity.this, getUserName());
                                } else if (which == 2) {
                                    logEventWithLabel("event_homepage_vip", "再看看");
                                }
                            }
                        });
                    }
                }, new ErrorConsumer(this));
    }

    /**
     * Maps the status code to the dialog title: "1" phone, "2" and "3" the other two account
     * types, and any unknown code falls back to the phone title.
     */
    private void showContactInfo(String status)
    {
        String title = "";
        if (status.equalsIgnoreCase("1")) {
            title = "手机号码";
        } else if (status.equalsIgnoreCase("2")) {
            title = "微信号";
        } else if (status.equalsIgnoreCase("3")) {
            title = "QQ号";
        } else {
            title = "手机号码";
        }
        // The lambda below can only capture an effectively final variable, and title is reassigned
        // above, so it is copied here.
        String finalTitle = title;
        NetworkApi.getContactAccount(this, getUserName(), userName, status,
                res ->
                {
                    if ("0000".equalsIgnoreCase(res.getCode())) {
                        // On "0000" the dialog shows the title and the contact on two lines;
                        // button 1 copies the contact text to the system clipboard and confirms
                        // with a toast.
                        DialogUtils.showHomepageDialog(this, 3, finalTitle + "\n" + res.getData().getContact(), which ->
                        {
                            if (which == 1) {
                                ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(res.getData().getContact());
                                showToast("已复制");
                            }
                        });
                    } else if ("0004".equalsIgnoreCase(res.getCode())) {
                        // On "0004", button 1 opens recharge, button 2 opens the web page for
                        // logged-in viewers or the login page otherwise, and button 4 only logs
                        // the close.
                        DialogUtils.showHomepageDialog(this, 2, res.getMessage(), which ->
                        {
                            if (which == 1) {
                                logEventWithLabel("event_homepage_contact_charge", "去充值");
                                LiveMyRechargeActivity.start(this, 0);
                            } else if (which == 2) {
                                logEventWithLabel("event_homepage_contact_charge", "去赚钱");
                                if (isLogin()) {
                                    this.startActivity(CustomWebActivity.newIntentWithType(this, "", 0));
                                } else {
                                    this.startActivity(IntentUtil.getLoginIntent(this));
                                }
                            } else if (which == 4) {
                                logEventWithLabel("event_homepage_contact_charge", "关闭");

                            }
                        });

                    } else if ("0005".equalsIgnoreCase(res.getCode())) {
                        // On "0005", button 1 opens a conversation using headUrl, userName and
                        // fkId as stored by the last homepage load.
                        DialogUtils.showHomepageDialog(this, 4, res.getMessage(), which ->
                        {
                            if (which == 1) {
                                ConversationActivity.start(this, nickName, headUrl, userName, fkId);
                            }
                        });

                    }
                }, new ErrorConsumer(this));
    }

    /**
     * Keeps a local copy so the service button can pass the latest value to openService.
     */
    @Override
    protected void setServiceValue(String value)
    {
        super.setServiceValue(value);
        serviceValue = value;
    }

    /**
     * Reports the jmsId for this viewer. The response is ignored, errors go to ErrorConsumer, and
     * bindToLifecycle ties the request to this activity.
     */
    private void checkJmsStatus(String jmsId)
    {
        NetworkApi.updateJmsStatus(getUserName(), jmsId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseStatus>()
                {
                    @Override
                    public void accept(BaseStatus baseStatus) throws Exception
                    {
                    }
                }, new ErrorConsumer(this));
    }

    /**
     * The reload runs on every resume, not only after creation, so each return to this screen
     * refetches the profile, follow state, call state, photos and videos.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        isResumed = true;
        loadHomepage();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isResumed = false;
    }

    /**
     * Shows a wait dialog that the consumer closes first thing when a response arrives; errors go
     * to ErrorConsumer.
     */
    private void loadHomepage()
    {
        showLoading(getString(R.string.str_please_wait));
        NetworkApi.getLiveHomepage(getUserName(), nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(homepageConsumer(), new ErrorConsumer(this));
    }

    private Consumer<LiveHomepageBean> homepageConsumer()
    {
        return new Consumer<LiveHomepageBean>()
        {
            @Override
            public void accept(LiveHomepageBean bean) throws Exception
            {
                closeLoading();
                // The page is updated only when the bean is non-null, its code is "0000" and it
                // carries data; any other response just closes the wait dialog.
                if (bean != null && "0000".equals(bean.getCode()) && bean.getData() != null) {
                    // userName must be stored before the four loads below start, since each of
                    // them sends it as the profile to fetch.
                    userName = bean.getData().getUserName();
                    loadVoiceIntro(userName);

                    loadTagsAndIntention();
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        logHomepageView(userName);
                    }

                    // headUrl is stored before loadPhotoLists starts, and setupBanner, which runs
                    // when that request returns, builds the first banner frame from it.
                    headUrl = bean.getData().getHead(); //链接
                    fkId = bean.getData().getFKID();
                    answerState = bean.getData().getAnswer();
                    roomId = bean.getData().getRoodId();
                    placeId = bean.getData().getPlaceId();
                    userLevel = bean.getData().getUser_level();
                    herVipImg = bean.getData().getHer_vip_img();
                    loadPhotoLists();
                    loadShortVideos();

                    if (!TextUtils.isEmpty(bean.getData().getDistance())) {
                        headerBinding.distance.setVisibility(View.GONE);
                        headerBinding.distance.setText(bean.getData().getDistance());
                    } else {
                        headerBinding.distance.setVisibility(View.GONE);
                    }

                    //vip
                    if (!TextUtils.isEmpty(bean.getData().getHer_vip_img())) {
                        headerBinding.vipTag.setVisibility(View.VISIBLE);
                        ImageLoadUtil.loadImage(LiveHomepageActivity.this, bean.getData().getHer_vip_img(), headerBinding.vipTag, -1, -1);
                    } else {
                        headerBinding.vipTag.setVisibility(View.GONE);
                    }

                    //设置等级
                    ImageLoadUtil.loadImage(LiveHomepageActivity.this, bean.getData().getUser_level(), headerBinding.grade, -1, -1);

                    // The user tag image keeps a fixed 14dp height, and its width is scaled to the
                    // drawable's aspect ratio once it loads.
                    if (TextUtils.isEmpty(bean.getData().getUser_tag())) {
                        headerBinding.sale.setVisibility(View.GONE);
                    } else {
                        headerBinding.sale.setVisibility(View.VISIBLE);
                        ImageLoadUtil.loadDrawable(LiveHomepageActivity.this, bean.getData().getUser_tag(), -1, -1, d ->
                        {
                            // Example: a 60 by 20 drawable has ratio 3.0; on a screen where
                            // dip2px(14) returns 28, the width becomes 84 pixels.
                            double imgWidth = d.getIntrinsicWidth() * 1.0 / d.getIntrinsicHeight() * TabIconUtils.dip2px(14);
                            headerBinding.sale.getLayoutParams().width = (int) imgWidth;
                            headerBinding.sale.setImageDrawable(d);
                        });
                    }


                    // A sex value of "2" picks the bg_homepage_female badge; any other value,
                    // including null, picks the male one.
                    if ("2".equals(bean.getData().getSex())) {
                        headerBinding.sexTv.setBackgroundResource(R.drawable.bg_homepage_female);
                    } else {
                        headerBinding.sexTv.setBackgroundResource(R.drawable.bg_homepage_male);
                    }

                    // The contact row and its title show only when the profile's sex is "2" and
                    // the viewer's own getSex() is not "2".
                    if ("2".equalsIgnoreCase(bean.getData().getSex()) && !"2".equalsIgnoreCase(getSex())) {
                        headerBinding.contactRl.setVisibility(View.VISIBLE);
                        headerBinding.contactTitle.setVisibility(View.VISIBLE);
                    } else {
                        headerBinding.contactRl.setVisibility(View.GONE);
                        headerBinding.contactTitle.setVisibility(View.GONE);
                    }

                    // The sex badge doubles as the age label.
                    headerBinding.sexTv.setText(bean.getData().getAge());
                    // An empty signature is replaced with a fixed default line, which is also what
                    // homepageSignature shows below.
                    signature = TextUtils.isEmpty(bean.getData().getSignature()) ? "你不主动，我们怎么可能有故事..." : bean.getData().getSignature();

                    // The same ID text is set on both the toolbar and the header, so it stays
                    // visible when the app bar collapses.
                    binding.homepageIdIv.setText("ID:" + bean.getData().getFKID());
                    headerBinding.homepageIdIv.setText("ID:" + bean.getData().getFKID());

                    //城市
                    headerBinding.homepageLocationTv.setText(bean.getData().getProfile().getCity());

                    headerBinding.homepageFansNumTv.setText(AppInfo.formatNumber(bean.getData().getFansSum()));
                    headerBinding.homepageAttentionNumTv.setText(AppInfo.formatNumber(bean.getData().getFollowSum()));
                    followStatus = bean.getData().getIsfollow();
                    // Draws the follow button from the server flag. attentionUser draws the same
                    // two states when it flips followStatus locally.
                    if ("1".equals(followStatus)) {
                        binding.aboutAttentionIv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        binding.aboutAttentionIv.setText("已关注");
                        binding.aboutAttentionIvBg.setBackgroundResource(R.drawable.app_universe_enable_23);
                    } else {
                        binding.aboutAttentionIv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_homepage_attention_add, 0, 0, 0);
                        binding.aboutAttentionIv.setText("关注");
                        binding.aboutAttentionIvBg.setBackgroundResource(R.drawable.app_universe_btn_able);
                    }
                    // The three stat slots hold answering rate, score and the formatted received
                    // count, in that order.
                    headerBinding.index0Tv.setText(bean.getData().getAnsweringRate());
                    headerBinding.index1Tv.setText(bean.getData().getScore());
                    headerBinding.index2Tv.setText(AppInfo.formatNumber(bean.getData().getProfile().getReceiveSum()));
                    headerBinding.homepageSignature.setText(signature);


                    // Without a user setting the price text is left as it was, which is the layout
                    // default on the first load.
                    if (null != bean.getData().getUserSetting()) {
                        binding.homepageNormalCost.setText(bean.getData().getUserSetting().getVideoPrice());
                        headerBinding.homepageNormalCost.setText(bean.getData().getUserSetting().getVideoPrice());//视频
                    }

                    // answerState "1" means the call button may be live. The video status "0"
                    // enables calls, and any other value or no user setting shows the offline state.
                    if ("1".equals(answerState))
                    {
                        if (null != bean.getData().getUserSetting() && "0".equals(bean.getData().getUserSetting().getVideoStatus())) {
                            callState = CallState.VIDEO;
                            binding.homepageNormalJoin.setBackgroundResource(R.drawable.app_universe_btn_able);
                            binding.homepageNormalName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_homepage_video, 0, 0, 0);
                            binding.homepageNormalName.setText("与TA视频");
                            binding.homepageNormalName.setTextColor(getResources().getColor(R.color.color_ffffff));
                        } else {
                            callState = CallState.STOP;
                            binding.homepageNormalJoin.setBackgroundResource(R.drawable.app_universe_enable_23);
                            binding.homepageNormalName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_homepage_offline, 0, 0, 0);
                            binding.homepageNormalName.setText("离线");
                            binding.homepageNormalName.setTextColor(getResources().getColor(R.color.color_ffffff));
                        }
                    } else if ("3".equals(answerState) || "2".equals(answerState))//忙碌
                    {
                        binding.homepageNormalJoin.setBackgroundResource(R.drawable.app_universe_enable_23);
                        binding.homepageNormalName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_homepage_busy, 0, 0, 0);
                        binding.homepageNormalName.setText("忙碌");
                        binding.homepageNormalName.setTextColor(getResources().getColor(R.color.color_ffffff));
                    } else if ("0".equals(answerState) || "4".equals(answerState))//离线
                    {
                        binding.homepageNormalJoin.setBackgroundResource(R.drawable.app_universe_enable_23);
                        binding.homepageNormalName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_homepage_offline, 0, 0, 0);
                        binding.homepageNormalName.setText("离线");
                        binding.homepageNormalName.setTextColor(getResources().getColor(R.color.color_ffffff));
                    }

                    // Fills up to three fan avatars. A slot whose fan is missing or has no head
                    // URL gets the default icon; when the list itself is null, all three keep
                    // their previous images.
                    if (bean.getData().getFansList() != null) {
                        if (bean.getData().getFansList().size() > 0 && !TextUtils.isEmpty(bean.getData().getFansList().get(0).getHead())) {
                            ImageLoadUtil.loadImage(LiveHomepageActivity.this, bean.getData().getFansList().get(0).getHead(), headerBinding.fans0Iv, R.drawable.ic_fancontributer, R.drawable.ic_fancontributer);
                        } else {
                            headerBinding.fans0Iv.setImageResource(R.drawable.ic_fancontributer);
                        }

                        if (bean.getData().getFansList().size() > 1 && !TextUtils.isEmpty(bean.getData().getFansList().get(1).getHead())) {
                            ImageLoadUtil.loadImage(LiveHomepageActivity.this, bean.getData().getFansList().get(1).getHead(), headerBinding.fans1Iv, R.drawable.ic_fancontributer, R.drawable.ic_fancontributer);
                        } else {
                            headerBinding.fans1Iv.setImageResource(R.drawable.ic_fancontributer);
                        }

                        if (bean.getData().getFansList().size() > 2 && !TextUtils.isEmpty(bean.getData().getFansList().get(2).getHead())) {
                            ImageLoadUtil.loadImage(LiveHomepageActivity.this, bean.getData().getFansList().get(2).getHead(), headerBinding.fans2Iv, R.drawable.ic_fancontributer, R.drawable.ic_fancontributer);
                        } else {
                            headerBinding.fans2Iv.setImageResource(R.drawable.ic_fancontributer);
                        }
                    }

                    // With gifts, the title reads "received" when the profile's sex is "2" and
                    // "sent" otherwise, followed by giftCount; for example, sex "2" and a count of
                    // 5 give 收到的礼物（5）. Without gifts, the grid is hidden and the empty view is
                    // shown.
                    if (bean.getData().getGiftList() != null && bean.getData().getGiftList().size() > 0) {
                        headerBinding.pageGiftRecyclerView.setVisibility(View.VISIBLE);
                        headerBinding.pageEmptyGift.setVisibility(View.GONE);
                        giftList.clear();
                        giftList.addAll(bean.getData().getGiftList());
                        giftAdapter.notifyDataSetChanged();
                        if ("2".equals(bean.getData().getSex())) {
                            headerBinding.pageGiftTitle.setText("收到的礼物（" + bean.getData().getGiftCount() + "）");
                        } else {
                            headerBinding.pageGiftTitle.setText("送出的礼物（" + bean.getData().getGiftCount() + "）");
                        }
                    } else {
                        headerBinding.pageGiftRecyclerView.setVisibility(View.GONE);
                        headerBinding.pageEmptyGift.setVisibility(View.VISIBLE);
                        headerBinding.pageGiftTitle.setText("礼物");
                    }

                    // removeAllViews runs before the loop, so the repeated loads from onResume
                    // replace the visitor avatars instead of stacking them.
                    if (bean.getData().getVisiting() != null && bean.getData().getVisiting().size() > 0) {
                        headerBinding.visitorLl.removeAllViews();
                        headerBinding.visitorView.setVisibility(View.GONE);
                        headerBinding.pageEmptyVisitor.setVisibility(View.GONE);
                        for (int i = 0; i < bean.getData().getVisiting().size(); i++) {
                            View itemView = LayoutInflater.from(LiveHomepageActivity.this).inflate(R.layout.item_homepage_visitor, headerBinding.visitorLl, false);
                            ImageView iv = (ImageView) itemView.findViewById(R.id.item_homepage_visitor_iv);
                            ImageLoadUtil.loadImage(LiveHomepageActivity.this, bean.getData().getVisiting().get(i).getHead(), iv, R.drawable.ic_head_default, -1);
                            headerBinding.visitorLl.addView(itemView);
                        }
                    } else {
                        headerBinding.visitorView.setVisibility(View.GONE);
                        headerBinding.pageEmptyVisitor.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    private void logHomepageView(String userName ){
        trackEvent("homepage");
    }

    /**
     * The play button is wired only when the code is "0000", the voice URL is non-empty and the
     * status is "1". voiceTimes keeps the original duration text so stopVoice can restore it.
     */
    private void loadVoiceIntro(String userName)//获取语音介绍
    {
        NetworkApi.getAnchorVoice(this, userName,
                res ->
                {
                    if ("0000".equals(res.getCode())) {
                        if (!TextUtils.isEmpty(res.getAnchor_map().getVoice_url()) && "1".equals(res.getAnchor_map().getStatus())) {
                            final String voiceUrl = res.getAnchor_map().getVoice_url();
                            final String voiceTimes = res.getAnchor_map().getVoice_time();
                            headerBinding.voiceRl.setVisibility(View.GONE);
                            headerBinding.voiceTime.setText(voiceTimes);
                            // Each tap toggles on playingMap's key 0: stop when it is marked
                            // playing, start otherwise. The two branches also log different
                            // events.
                            headerBinding.voicePlay.setOnClickListener(v ->
                            {
                                if (playingMap.get(0) != null && playingMap.get(0)) {
                                    logEventWithLabel("event_livehomepage_voice", "停止");
                                    trackEvent("chat_livehomepage_voice_stop");
                                    stopVoice(0, voiceTimes);
                                } else {
                                    trackEvent("chat_livehomepage_voice_start");
                                    logEventWithLabel("event_livehomepage_voice", "播放");
                                    playVoice(voiceUrl, 0, voiceTimes);
                                }
                            });
                        } else {
                            headerBinding.voiceRl.setVisibility(View.GONE);
                        }
                    }
                },
                t ->
                {
                    headerBinding.voiceRl.setVisibility(View.GONE);
                });

    }

    /**
     * A position already marked playing is stopped instead. Otherwise the position is marked
     * playing and the icon switched to pause, and any earlier player and countdown are released
     * first, so only one clip and one timer exist at a time.
     */
    private void playVoice(String voiceUrl, int position, String voiceTimes)//播放音频
    {
        if (playingMap.get(position) != null && playingMap.get(position)) {
            stopVoice(position, voiceTimes);
        } else {
            playingMap.put(position, true);
            headerBinding.voicePlay.setImageResource(R.drawable.app_skill_person_voice_pause);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            stopVoiceTimer();

            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(voiceUrl);
                // prepare() is synchronous, but its prepared event comes through this thread's
                // looper afterward, so the listener attached next starts the player. A voice that
                // cannot be loaded releases the player and shows the play state again.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        mediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
                playingMap.put(position, false);
                headerBinding.voicePlay.setImageResource(R.drawable.app_skill_person_voice_play);
                return;
            }
            // A clip that plays to the end goes through stopVoice, which restores the icon and
            // time text, releases the player and clears keep-screen-on.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // 在播放完毕后执行
                    stopVoice(position, voiceTimes);
                }
            });
            // Keeps the screen awake while the clip plays; stopVoice clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The duration text has its quote marks stripped before parsing, so 12" becomes 12; 15
            // is passed as the fallback value.
            int duration =  NumberUtil.parseInt(voiceTimes.replace("\"", ""),15);
            // 每秒倒计时剩余时长
            voiceTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(duration)
                    .map(aLong ->
                    {
                        return duration - aLong;
                    })
                    .subscribe(aLong ->
                    {
                        if (aLong < 10L) {
                            headerBinding.voiceTime.setText("0" + aLong + "\"");
                        } else {
                            headerBinding.voiceTime.setText(aLong + "\"");
                        }
                    });
        }
    }

    /**
     * Expects mediaPlayer to be set: the callers reach it only while playingMap marks the position
     * as playing, and the load-failure path in playVoice marks it false.
     */
    private void stopVoice(int position, String voiceTimes)//停止播放
    {
        playingMap.put(position, false);
        headerBinding.voicePlay.setImageResource(R.drawable.app_skill_person_voice_play);
        headerBinding.voiceTime.setText(voiceTimes);
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        stopVoiceTimer();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Disposes the countdown and clears the field, so calling it again, or when no timer exists,
     * does nothing.
     */
    private void stopVoiceTimer()
    {
        if (voiceTimer != null) {
            voiceTimer.dispose();
            voiceTimer = null;
        }
    }

    /**
     * Two independent requests: the dating intention text goes into index3Tv, and the personal
     * tags fill the tag flow layout. Neither request waits for the other.
     */
    private void loadTagsAndIntention()//去初始化个人标签数据
    {

        NetworkApi.getDatingIntention(this, userName,
                res ->
                {
                    if ("0000".equals(res.getCode())) {
                        if (!TextUtils.isEmpty(res.getData().getDating_intention())) {
                            headerBinding.pageImpressLl.setVisibility(View.GONE);
                            headerBinding.index3Tv.setText(res.getData().getDating_intention());
                        } else {
                            headerBinding.pageImpressLl.setVisibility(View.GONE);
                        }
                    } else {
                        headerBinding.pageImpressLl.setVisibility(View.GONE);
                    }
                },
                throwable ->
                {
                    headerBinding.pageImpressLl.setVisibility(View.GONE);
                });

        NetworkApi.getPersonalTags(this, userName,
                res ->
                {
                    if ("0000".equals(res.getCode())) {
                        headerBinding.pageImpressTitle.setVisibility(View.VISIBLE);
                        // Builds one tag view per entry; the flow layout lays them out and wraps
                        // them into rows.
                        TagAdapter adapter = new TagAdapter<PersonaHomePageTagData.DataBean>(res.getData())
                        {
                            @Override
                            public View getView(FlowLayout parent, int position, PersonaHomePageTagData.DataBean o)
                            {
                                View tv = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_tags, headerBinding.tag, false);
                                RelativeLayout rl = (RelativeLayout) tv.findViewById(R.id.name_rl);
                                rl.setBackgroundResource(R.drawable.app_person_home_bg);
                                TextView tvName = (TextView) tv.findViewById(com.toivan.mt.R.id.name);
                                // A label_sum of "1" shows the name alone; any other value shows
                                // the name followed by a space and the count.
                                if ("1".equals(o.getLabel_sum())) {
                                    tvName.setText(o.getLabel_name());
                                } else {
                                    tvName.setText(o.getLabel_name() + " " + o.getLabel_sum());
                                }
                                tvName.setTextColor(Color.parseColor("#ffffff"));

                                // Recolors the tag's GradientDrawable background. A missing or
                                // unparsable color, or a background of another type, throws, and
                                // the tag falls back to app_universe_normal.
                                try {
                                    GradientDrawable gd = (GradientDrawable) rl.getBackground();
                                    gd.setColor(Color.parseColor(o.getLabel_color()));
                                } catch (Exception ex) {
                                    rl.setBackgroundResource(R.drawable.app_universe_normal);
                                }
                                return tv;
                            }

                        };
                        headerBinding.tag.setAdapter(adapter);

                    } else {
                        headerBinding.pageImpressTitle.setVisibility(View.GONE);
                    }
                },
                throwable ->
                {
                    headerBinding.pageImpressTitle.setVisibility(View.GONE);
                });
    }

    /**
     * Requests page 1 with 11 items: the page shows at most 10, and an eleventh item is what makes
     * showPrivatePhotos add its more tile. The same response feeds both the banner and the photo
     * strip.
     */
    private void loadPhotoLists()//获取相册数据
    {
        NetworkApi.getPrivatePhotoList(getUserName(), userName, 1, 11)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PrivatePhotoListData>()
                {
                    @Override
                    public void accept(PrivatePhotoListData privatePhotoListData) throws Exception
                    {
                        if (privatePhotoListData != null) {
                            if ("0000".equals(privatePhotoListData.getCode())) {
                                setupBanner(privatePhotoListData);
                                showPrivatePhotos(privatePhotoListData);
                            } else {
                                showToast(privatePhotoListData.getMessage());
                            }
                        }
                    }
                }, new ErrorConsumer());
    }

    /**
     * Also requests 11 items, so a response of more than 10 adds the more tile. A non-"0000" code
     * is toasted, and request errors are dropped.
     */
    private void loadShortVideos()//获取视频接口
    {
        NetworkApi.getShortVideoList(this, getUserName(), userName, 1, 11, res ->
        {
            if ("0000".equals(res.getCode())) {
                showShortVideos(res);
            } else {
                showToast(res.getMessage());
            }
        }, throwable ->
        {

        });
    }

    /**
     * Rebuilds the photo strip from scratch. With no photos, both the title and the strip are
     * hidden.
     */
    private void showPrivatePhotos(PrivatePhotoListData photoListData)//展现个人相册
    {
        if (photoListData.getData() != null && photoListData.getData().size() > 0) {
            headerBinding.picTitle.setVisibility(View.VISIBLE);
            headerBinding.picView.setVisibility(View.VISIBLE);
            final List<PrivatePhotoListData.DataBean> photoItems;
            photoItems = photoListData.getData();
            // photoList takes all returned items, including an eleventh one that gets no tile, so
            // the preview screen can page through all of them.
            photoList.clear();
            photoList.addAll(photoItems);
            headerBinding.picLl.removeAllViews();
            for (int i = 0; i < photoItems.size() && i < 10; i++) {
                final int position = i;
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_homepage_pic, headerBinding.picLl, false);
                final ImageView iv = (ImageView) itemView.findViewById(R.id.item_homepage_pic_iv);
                final ViewStub blurStub = (ViewStub) itemView.findViewById(R.id.blurr_view_stub);

                // Blur rules: a look_status other than "1" is always blurred. With "1", the image
                // is blurred only when it belongs to the viewer's own nick name and its amount
                // parses to non-zero; for example, the viewer's own photo with amount "5" is
                // blurred, while amount "0" shows plain.
                if ("1".equalsIgnoreCase(photoItems.get(i).getLook_status())) {
                    if (photoItems.get(i).getUser_nick_name().equals(getNickName())) {
                        if (!TextUtils.isEmpty(photoItems.get(i).getAmount()) && NumberUtil.parseInt(photoItems.get(i).getAmount(),0) != 0) {
                            ImageLoadUtil.loadDrawable(iv.getContext(), photoItems.get(i).getImg_url(), R.drawable.bg_burn_default, R.drawable.bg_burn_error, new ImageLoadUtil.ImageLoadCallback()
                            {
                                @Override
                                public void onLoaded(Drawable drawable)
                                {
                                    iv.setImageDrawable(drawable);
                                    // The ViewStub is inflated only after the image has loaded, so
                                    // the BlurringView has a drawn image to blur.
                                    View stubView = blurStub.inflate();
                                    BlurringView blurringView = (BlurringView) stubView.findViewById(R.id.blurring_view);
                                    blurringView.setBlurredView(iv);
                                    blurringView.invalidate();
                                }
                            });
                        } else {
                            ImageLoadUtil.loadImage(iv.getContext(), photoItems.get(i).getImg_url(), iv, R.drawable.bg_burn_default, R.drawable.bg_burn_error);
                        }
                    } else {
                        ImageLoadUtil.loadImage(iv.getContext(), photoItems.get(i).getImg_url(), iv, R.drawable.bg_burn_default, R.drawable.bg_burn_error);
                    }
                } else {
                    ImageLoadUtil.loadDrawable(iv.getContext(), photoItems.get(i).getImg_url(), R.drawable.bg_burn_default, R.drawable.bg_burn_error, new ImageLoadUtil.ImageLoadCallback()
                    {
                        @Override
                        public void onLoaded(Drawable drawable)
                        {
                            iv.setImageDrawable(drawable);
                            View stubView = blurStub.inflate();
                            BlurringView blurringView = (BlurringView) stubView.findViewById(R.id.blurring_view);
                            blurringView.setBlurredView(iv);
                            blurringView.invalidate();
                        }
                    });
                }


                // position is the tile's index in photoItems, and the whole item is passed to
                // lookPhoto; the analytics label records that index.
                iv.setOnClickListener(new View.OnClickListener()//点击图片
                {
                    @Override
                    public void onClick(View v)
                    {
                        lookPhoto(photoItems.get(position), 0, null);
                        logEventWithLabel("event_livehomepage_pic_item" + (isAnchor ? "anchor" : "user"), String.valueOf(position));
                    }
                });

                headerBinding.picLl.addView(itemView);
            }

            // The more tile appears only when the response holds more than the 10 tiles shown, and
            // it opens the full photo list for userName.
            if (photoItems.size() > 10) {

                View moreView = LayoutInflater.from(this).inflate(R.layout.item_homepage_pic_more, headerBinding.picLl, false);
                TextView moreVideoTv = (TextView) moreView.findViewById(R.id.more_video_tv);
                TextView morePicTv = (TextView) moreView.findViewById(R.id.more_pic_tv);
                moreVideoTv.setVisibility(View.GONE);
                morePicTv.setVisibility(View.VISIBLE);

                morePicTv.setOnClickListener(new View.OnClickListener()//点击更多
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!TextUtils.isEmpty(userName)) {
                            PrivatePhotoListActivity.start(v.getContext(), userName);
                        }
                    }
                });
                headerBinding.picLl.addView(moreView);
            }

        } else {
            headerBinding.picTitle.setVisibility(View.GONE);
            headerBinding.picView.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as the photo strip: up to 10 cover tiles plus a more tile when more than 10 came
     * back, or both views hidden when the list is empty.
     */
    private void showShortVideos(ShortVideoListData shortVideoListData)//展现个人视频
    {
        if (shortVideoListData.getData() != null && shortVideoListData.getData().size() > 0) {
            headerBinding.shortVideoTitle.setVisibility(View.VISIBLE);
            headerBinding.shortVideoView.setVisibility(View.VISIBLE);
            final List<ShortVideoListData.DataBean> videoItems = shortVideoListData.getData();

            headerBinding.shortVideoLl.removeAllViews();
            for (int i = 0; i < videoItems.size() && i < 10; i++) {
                final int index = i;
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_homepage_short_video, headerBinding.shortVideoLl, false);
                final ImageView iv = (ImageView) itemView.findViewById(R.id.item_homepage_pic_iv);
                ImageLoadUtil.loadImage(this, videoItems.get(i).getImg_url(), iv, R.drawable.bg_burn_default, R.drawable.bg_burn_error);

                // The whole tile opens the video detail for that item, passing its index in the
                // response list.
                itemView.setOnClickListener(new View.OnClickListener()//点击图片
                {
                    @Override
                    public void onClick(View v)
                    {
                        logEventWithLabel("event_livehomepage_shortvideo_item" + (isAnchor ? "anchor" : "user"), String.valueOf(index));
                        VideoDetailActivity.start(v.getContext(), 0, videoItems.get(index), index);
                    }
                });

                headerBinding.shortVideoLl.addView(itemView);
            }

            if (videoItems.size() > 10) {

                View moreView = LayoutInflater.from(this).inflate(R.layout.item_homepage_pic_more, headerBinding.shortVideoLl, false);
                TextView moreVideoTv = (TextView) moreView.findViewById(R.id.more_video_tv);
                TextView morePicTv = (TextView) moreView.findViewById(R.id.more_pic_tv);
                moreVideoTv.setVisibility(View.VISIBLE);
                morePicTv.setVisibility(View.GONE);

                moreVideoTv.setOnClickListener(new View.OnClickListener()//点击更多
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!TextUtils.isEmpty(userName)) {
                            startActivity(VideoListActivity.newIntent(v.getContext(), userName));
                        }
                    }
                });
                headerBinding.shortVideoLl.addView(moreView);
            }

        } else {
            headerBinding.shortVideoTitle.setVisibility(View.GONE);
            headerBinding.shortVideoView.setVisibility(View.GONE);

        }
    }

    @Override
    public void finish()
    {
        // When the page was opened with key_from 1, closing it also opens the main screen.
        if (fromType == 1) {
            startActivity(IntentUtil.getMainIntent(this));
        }
        super.finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.homepage_return_iv:
                trackEvent("chat_livehomepage_close");
                trackEvent("event_livehomepage_close" + (isAnchor ? "anchor" : "user"));
                finish();
                break;
            // The service button passes serviceValue, which comes from preferences or the last
            // setServiceValue call.
            case R.id.homepage_go_service:
                trackEvent("chat_livehomepage_service");
                if (!isLogin()) {
                    openLoginPage();
                } else {
                    openService(serviceValue);
                }
                break;
            case R.id.homepage_edit_iv:
                trackEvent("event_livehomepage_completeinfo");
                startActivity(PersonalInformationActivity.newIntent(v.getContext()));
                break;
            case R.id.homepage_more_iv:
                if (!isLogin()) {
                    openLoginPage();
                } else {
                    // getMoreDialog refreshes the block label each time before the dialog is
                    // shown.
                    getMoreDialog().show();
                }
                break;
            case R.id.about_attention_iv:
                if (!isLogin()) {
                    openLoginPage();
                } else if (!TextUtils.isEmpty(nickName)) {
                    trackEvent("event_livehomepage_attention_other" + (isAnchor ? "anchor" : "user"));
                    logEventWithLabel("event_livehomepage_attention", userName);
                    // The nick name is passed in, and attentionUser toggles the button when the
                    // request returns "0000".
                    attentionUser(nickName);
                }
                break;
            case R.id.homepage_go_letter:
                if (!isLogin()) {
                    openLoginPage();
                } else if (!TextUtils.isEmpty(nickName)) {
                    trackEvent("event_livehomepage_message" + (isAnchor ? "anchor" : "user"));
                    // A stored key_charge_before of 0 logs two extra limit events; the key reads
                    // as 1 when it is unset.
                    if ( 0 == SpUtils.get(this, "key_charge_before", 1))  {
                        trackEvent("chat_homepage_msg_limit");
                        trackEvent("event_homepage_msg_limit");
                    }
                    logEventWithLabel("event_livehomepage_message", userName);
                    ConversationActivity.start(v.getContext(), nickName, headUrl, userName, fkId);
                }
                break;
            case R.id.homepage_attentionNum_ll:
                trackEvent("event_livehomepage_attention" + (isAnchor ? "anchor" : "user"));
                startActivity(LiveMyAttentionActivity.newIntent(v.getContext(), nickName));
                break;
            case R.id.homepage_fansNum_ll:
                trackEvent("event_livehomepage_fans" + (isAnchor ? "anchor" : "user"));
                startActivity(LiveMyFansActivity.newIntent(v.getContext(), nickName));
                break;
            case R.id.fans_more_layout:
                if (!isLogin()) {
                    openLoginPage();
                } else {
                    trackEvent("event_livehomepage_fanssupport" + (isAnchor ? "anchor" : "user"));
                    startActivity(FansSupportActivity.newIntent(this, userName));
                }
                break;
            case R.id.short_video_title:
                trackEvent("event_livehomepage_shortvideo_title");
                if (!TextUtils.isEmpty(userName)) {
                    startActivity(VideoListActivity.newIntent(v.getContext(), userName));
                }
                break;
            case R.id.pic_title:
                trackEvent("event_livehomepage_pic_title");
                if (!TextUtils.isEmpty(userName)) {
                    PrivatePhotoListActivity.start(v.getContext(), userName);
                }
                break;
            case R.id.page_visitor_title:
            case R.id.visitor_ll:
                // Visitor taps only log an event; the visibility check above leads to no action.
                if (headerBinding.pageEmptyVisitor.getVisibility() == View.GONE) {

                }
                trackEvent("event_livehomepage_visitor");
                break;
            case R.id.page_gift_title:
                trackEvent("event_livehomepage_gift" + (isAnchor ? "anchor" : "user"));
                trackEvent("chat_livehomepage_gift");
                startActivity(GiftActivity.newIntent(v.getContext(), userName));
                break;
        }
    }

    /**
     * The callState switch is reached only when answerState is "1", and the homepage consumer
     * always sets callState in that case, so it is non-null here. Only VIDEO starts a call; STOP
     * does nothing.
     */
    private void startCallByState()
    {
        if ("1".equals(answerState)) {
            switch (callState) {
                case VIDEO: //视频
                    startVideoCall(1);
                    logEventWithLabel("event_livehomepage_video_voice", "视频");
                    logEventWithLabel("event_livehomepage_video", userName);
                    break;
            }
        }
    }

    private void startVideoCall(int callType)
    {
        // Writing -1000 stops the counter that onDestroy keeps under this key, so a page that led
        // to a call never triggers its LiveFinishEvent.
        SpUtils.put(this, "key_false_click_count", -1000);
        if ( 0 == SpUtils.get(this, "key_charge_before", 1))  {
            trackEvent("chat_homepage_call_limit");
            trackEvent("event_homepage_call_limit");
        }
        // key_charge_before is read again, with 1 as the default, and handed to the call screen
        // along with this profile's identity, level and VIP image.
        CallActivity.startPrivateCall(this, SpUtils.get(this, "key_charge_before", 1) ,nickName, userName, fkId, headUrl, callType, userLevel, herVipImg);
    }

    /**
     * Runs only while this page is resumed. On success it waits 500 ms, then starts the call on
     * the main thread; on failure it shows a toast saying the live room could not be left.
     */
    @Subscribe
    public void onExitLiveEvent(LiveExitEvent event)
    {
        if (isResumed) {
            if (event.isSuccess()) {
                Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>()
                        {
                            @Override
                            public void accept(@NonNull Long aLong) throws Exception
                            {
                                startCallByState();
                            }
                        });
            } else {
                showToast("退出当前直播间失败，无法开启");
            }
        }
    }

    @Override
    protected void previewPhoto(PrivatePhotoListData.DataBean item, boolean isLookStatus)
    {
        // Matches on img_id without regard to case and opens the preview at the first match; when
        // no entry matches, nothing opens.
        for (int i = 0; i < photoList.size(); i++) {
            if (item.getImg_id().equalsIgnoreCase(photoList.get(i).getImg_id())) {
                logEventWithLabel("chat_livehomepage_look_photo",userName);
                PreviewPrivateActivity.start(this, photoList, i);
                break;
            }
        }
    }

    @Override
    protected void refreshPhotos()
    {

    }

    @Override
    protected void loadMorePhotos()
    {

    }

    @Override
    protected void onLayoutHeightChanged(int height)
    {

    }

    @Override
    protected View getPhotoContainer()
    {
        return null;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        trackEvent("event_livehomepage_finish");
        // Stops the banner delay, drops the banner's click listener, releases any player still
        // open and disposes the countdown.
        if (bannerTimer != null) {
            bannerTimer.dispose();
        }
        if (bannerAdapter != null) {
            bannerAdapter.releaseListener();
            bannerAdapter = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopVoiceTimer();
        // A counter kept in preferences, which reads as 0 when unset: each destroy adds 1 while it
        // is between 0 and 2, and reaching 3 posts LiveFinishEvent and parks it at -1000. A fresh
        // counter goes 1, 2, 3 on three closes, then fires on the fourth. Once it is at -1000,
        // neither branch matches until the key is written again.
        int count = SpUtils.get(this, "key_false_click_count", 0);
        if (count >= 3) {
            SpUtils.put(this, "key_false_click_count", -1000);
            EventBus.getDefault().post(new LiveFinishEvent());
        } else if (count >= 0) {
            count++;
            SpUtils.put(this, "key_false_click_count", count);
        }
    }

    private void openLoginPage()
    {
        startActivity(IntentUtil.getLoginIntent(this));
        // The login page slides in from the bottom.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    private void attentionUser(String nickName)
    {
        // The same request is sent whether or not the viewer already follows this user. On "0000"
        // the local flag and button flip, and the short-video strip is reloaded.
        NetworkApi.followUser(getUserName(), nickName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<BaseStatus>()
                {
                    @Override
                    public void accept(BaseStatus baseStatus) throws Exception
                    {
                        if (baseStatus != null && "0000".equals(baseStatus.getCode())) {
                            if ("1".equals(followStatus)) {
                                followStatus = "0";
                                binding.aboutAttentionIv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_homepage_attention_add, 0, 0, 0);
                                binding.aboutAttentionIv.setText("关注");
                                binding.aboutAttentionIvBg.setBackgroundResource(R.drawable.app_universe_btn_able);
                            } else {
                                followStatus = "1";
                                binding.aboutAttentionIv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                binding.aboutAttentionIv.setText("已关注");
                                binding.aboutAttentionIvBg.setBackgroundResource(R.drawable.app_universe_enable_23);
                            }
                            loadShortVideos();
                        }
                    }
                }, new ErrorConsumer(this));
    }

    private AlertDialog getMoreDialog()
    {
        // Built once and reused. Each of its buttons dismisses the dialog before any follow-up
        // action.
        if (moreDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, com.toivan.mt.R.style.NoBgDialog);
            final View view = LayoutInflater.from(this).inflate(R.layout.live_homepage_pop_layout, null);
            blockTextView = (TextView) view.findViewById(R.id.homepage_pop_block_tv);
            builder.setView(view);
            moreDialog = builder.create();
            view.findViewById(R.id.homepage_space).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    moreDialog.dismiss();
                }
            });
            view.findViewById(R.id.homepage_pop_cancel_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    moreDialog.dismiss();
                }
            });
            view.findViewById(R.id.homepage_pop_report_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    trackEvent( "chat_livehomepage_report");
                    moreDialog.dismiss();
                    showReportDialog();
                }
            });
            blockTextView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    trackEvent("chat_livehomepage_blacklist");

                    moreDialog.dismiss();
                    blockUser();
                }
            });
        }
        // The label is recomputed on every call from the local black list, which blockUser
        // updates, so it tracks the latest block result.
        if (AppInfo.isInBlackList(this, nickName, getUserName())) {
            blockTextView.setText("从黑名单中移除");
        } else {
            blockTextView.setText("加入黑名单");
        }
        return moreDialog;
    }

    private void blockUser()
    {
        // The server's message is always toasted. Only a "0000" code updates the local black list
        // that getMoreDialog reads.
        NetworkApi.blackUser(getUserName(), nickName)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LiveBlackData>()
                {
                    @Override
                    public void accept(LiveBlackData liveBlackData) throws Exception
                    {
                        if (liveBlackData != null) {
                            showToast(liveBlackData.getMessage());
                            if (liveBlackData.getCode().equals("0000")) {
                                AppInfo.updateBlackList(LiveHomepageActivity.this, nickName, getUserName());
                            }
                        }
                    }
                }, new ErrorConsumer(this));
    }

    private void showReportDialog()
    {
        // The dialog is rebuilt while no list has loaded yet, for example after a failed load, and
        // then shown by loadReportList once data arrives. Otherwise the cached dialog is shown at
        // once.
        if (reportDialog == null || reportList.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, com.toivan.mt.R.style.NoBgDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.live_report_layout, null);
            builder.setView(view);
            reportDialog = builder.create();
            view.findViewById(R.id.report_space).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    reportDialog.dismiss();
                }
            });
            view.findViewById(R.id.report_cancel_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    reportDialog.dismiss();
                }
            });

            // A tap sends the reason text at that position in reportList and closes the dialog.
            reportAdapter = new ReportAdapter(reportList, new ReportAdapter.ReportClickListener()
            {
                @Override
                public void onReportClick(int position)
                {
                    reportUser(reportList.get(position).getContent());
                    reportDialog.dismiss();
                }
            });
            RecyclerView reportRecyclerView = (RecyclerView) view.findViewById(R.id.report_recyclerView);
            reportRecyclerView.setLayoutManager(new LinearLayoutManager(reportRecyclerView.getContext()));
            DividerDecoration itemDecoration = new DividerDecoration(this, 0);
            itemDecoration.setDividerColor(R.color.color_f1f1f1);
            reportRecyclerView.addItemDecoration(itemDecoration);
            reportRecyclerView.setAdapter(reportAdapter);

            loadReportList();
        } else {
            reportDialog.show();
        }
    }

    private void loadReportList()
    {
        // Refills reportList in place, since ReportAdapter holds the same list, and shows the
        // dialog only after the data is in. A non-"0000" code toasts the message and leaves the
        // dialog hidden.
        NetworkApi.getReportList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<LiveReportList>()
                {
                    @Override
                    public void accept(LiveReportList liveReportList) throws Exception
                    {
                        if (liveReportList != null) {
                            if ("0000".equals(liveReportList.getCode())) {
                                reportList.clear();
                                reportList.addAll(liveReportList.getData());
                                reportAdapter.notifyDataSetChanged();
                                reportDialog.show();
                            } else {
                                showToast(liveReportList.getMessage());
                            }
                        }
                    }
                }, new ErrorConsumer(this));
    }

    private void reportUser(String content)
    {
        // Sends the chosen reason text for this nick name and toasts the server's message whatever
        // its code.
        NetworkApi.reportUser(getUserName(), nickName, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<BaseStatus>()
                {
                    @Override
                    public void accept(BaseStatus baseStatus) throws Exception
                    {
                        if (baseStatus != null) {
                            showToast(baseStatus.getMessage());
                        }
                    }
                }, new ErrorConsumer(this));
    }

    private void setupBanner(PrivatePhotoListData photoListData)
    {
        // 第一张为头像
        PrivatePhotoListData.DataBean framePic = new PrivatePhotoListData.DataBean(headUrl, "0", "1", getNickName());
        bannerList.clear();
        bannerList.add(framePic);
        if (photoListData.getData() != null) {
            // At most 10 photos join the avatar frame, so the banner holds 1 to 11 real pages.
            if (photoListData.getData().size() >= 10) {
                bannerList.addAll(photoListData.getData().subList(0, 10));
            } else {
                bannerList.addAll(photoListData.getData());
            }
        }
        // A new adapter is created on each call, replacing the previous one and its click
        // listener.
        bannerAdapter = new BannerAdapter(bannerList, new BannerAdapter.BannerClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                lookPhoto(bannerList.get(position), 0, null);
            }
        });
        bannerAdapter.setUserNick(getNickName());
        binding.homepageCoverVp.setAdapter(bannerAdapter);
        binding.homepageCoverVp.setOffscreenPageLimit(5);
        // The pager starts deep inside its virtual range so the user can swipe both ways. Because
        // size * 1000 divided by size leaves 0, the first page shown is always the avatar; for
        // example, 5 entries start at 5000, and 5000 % 5 = 0.
        binding.homepageCoverVp.setCurrentItem(bannerList.size() * 1000, false);
        binding.homepageCoverVp.setInterval(5000L);
        // The indicator is sized to the real page count, not the virtual one.
        binding.bannerIndicator.setIndicatorSize(bannerList.size());
        startBannerTimer();
    }

    /**
     * Stops any running scroll and cancels a pending start, then starts auto-scroll with 3000
     * after 2 seconds. Called from setupBanner and whenever the app bar expands.
     */
    private void startBannerTimer()
    {
        if (binding.homepageCoverVp != null) {
            binding.homepageCoverVp.stopAutoScroll();
            if (bannerTimer != null) {
                bannerTimer.dispose();
            }
            bannerTimer = Observable.timer(2000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(aLong ->
                    {
                        // The delayed start is skipped once the activity is finishing;
                        // bindToLifecycle also ends the timer with the activity.
                        if (!isFinishing()) {
                            binding.homepageCoverVp.startAutoScroll(3000);
                        }
                    });
        }
    }

    @Override
    public void onStop()
    {
        // The banner stays stopped until the next setupBanner, which follows the reload on resume,
        // or until the app bar expands again.
        super.onStop();
        if (binding.homepageCoverVp != null) {
            binding.homepageCoverVp.stopAutoScroll();
        }
    }

    /**
     * VIDEO lets the call button start a video call; STOP marks a profile whose answer state is
     * "1" but whose video status is not "0".
     */
    private enum CallState
    {
        VIDEO,
        STOP
    }

    /**
     * Shares the activity's giftList by reference. Every tile reports the same click, without its
     * position.
     */
    static class GiftAdapter extends DataBoundAdapter<HomepageGiftItemBinding>
    {
        private ArrayList<LiveHomepageBean.DataBean.GiftBean> gifts = new ArrayList<>();
        private GiftClickListener clickListener;

        public GiftAdapter(ArrayList<LiveHomepageBean.DataBean.GiftBean> gifts, GiftClickListener clickListener)
        {
            super(R.layout.item_homepage_gift);
            this.gifts = gifts;
            this.clickListener = clickListener;
        }

        @Override
        protected void bindItem(DataBoundViewHolder<HomepageGiftItemBinding> holder, int position)
        {
            LiveHomepageBean.DataBean.GiftBean gift = gifts.get(position);
            ImageLoadUtil.loadImage(holder.binding.giftImage.getContext(), gift.getImage(),
                    holder.binding.giftImage, R.drawable.ic_head_default, -1);
            holder.binding.giftCount.setText("x" + gift.getSum());
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickListener != null) {
                        clickListener.onGiftClick();
                    }
                }
            });
        }

        /**
         * Caps the grid at 8 tiles: 11 gifts show 8, 3 show 3, and a null or empty list shows
         * none.
         */
        @Override
        public int getItemCount()
        {
            int count = 8;
            if (gifts != null && !gifts.isEmpty()) {
                count = gifts.size() < 8 ? gifts.size() : 8;
            } else {
                count = 0;
            }
            return count;
        }

        public interface GiftClickListener
        {
            void onGiftClick();
        }
    }

    /**
     * An endless pager over the banner list: getCount reports Integer.MAX_VALUE and each virtual
     * position wraps onto a real entry with modulo.
     */
    private static class BannerAdapter extends PagerAdapter
    {
        private ArrayList<PrivatePhotoListData.DataBean> photos;
        private BannerClickListener clickListener;
        private String userNick = "";

        private interface BannerClickListener
        {
            void onItemClick(int position);
        }

        public BannerAdapter(ArrayList<PrivatePhotoListData.DataBean> photos, BannerClickListener clickListener)
        {
            this.photos = photos;
            this.clickListener = clickListener;
        }

        public void setUserNick(String userNick)
        {
            this.userNick = userNick;
        }

        public void releaseListener()
        {
            if (clickListener != null) {
                clickListener = null;
            }
        }

        @Override
        public int getCount()
        {
            // An empty or null list gives 0 pages, so instantiateItem never needs to handle an
            // empty list.
            return photos == null || photos.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.homepage_item_banner, container, false);
            final ViewStub blurStub = (ViewStub) view.findViewById(R.id.blurr_view_stub);

            final ImageView iv = (ImageView) view.findViewById(R.id.banner_iv);
            // Example: with 5 entries, virtual position 5003 maps to entry 3.
            final int index = photos.size() == 0 ? 0 : position % photos.size();
            PrivatePhotoListData.DataBean photo = photos.get(index);
            // Uses the same blur rules as the photo strip, with userNick in place of the viewer's
            // nick name.
            if ("1".equalsIgnoreCase(photo.getLook_status())) {
                if (photo.getUser_nick_name().equals(userNick)) {
                    if (!TextUtils.isEmpty(photo.getAmount()) && NumberUtil.parseInt(photo.getAmount(),0) != 0) {
                        ImageLoadUtil.loadDrawable(iv.getContext(), photo.getImg_url(), R.drawable.bg_burn_default, R.drawable.bg_burn_error, new ImageLoadUtil.ImageLoadCallback()
                        {
                            @Override
                            public void onLoaded(Drawable drawable)
                            {
                                iv.setImageDrawable(drawable);
                                View stubView = blurStub.inflate();
                                BlurringView blurringView = (BlurringView) stubView.findViewById(R.id.blurring_view);
                                blurringView.setBlurredView(iv);
                                blurringView.invalidate();
                            }
                        });
                    } else {
                        ImageLoadUtil.loadImage(iv.getContext(), photo.getImg_url(), iv, R.drawable.bg_burn_default, R.drawable.bg_burn_error);
                    }
                } else {
                    ImageLoadUtil.loadImage(iv.getContext(), photo.getImg_url(), iv, R.drawable.bg_burn_default, R.drawable.bg_burn_error);
                }
            } else {
                ImageLoadUtil.loadDrawable(iv.getContext(), photo.getImg_url(), R.drawable.bg_burn_default, R.drawable.bg_burn_error, new ImageLoadUtil.ImageLoadCallback()
                {
                    @Override
                    public void onLoaded(Drawable drawable)
                    {
                        iv.setImageDrawable(drawable);
                        View stubView = blurStub.inflate();
                        BlurringView blurringView = (BlurringView) stubView.findViewById(R.id.blurring_view);
                        blurringView.setBlurredView(iv);
                        blurringView.invalidate();
                    }
                });
            }
            // Taps go through clickListener, which releaseListener clears in onDestroy; after
            // that, taps do nothing.
            iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 第一张头像不响应点击
                    if (index != 0 && clickListener != null) {
                        clickListener.onItemClick(index);
                    }
                }
            });

            container.addView(view);
            return view;
        }
    }

    /**
     * Counts its rows from the activity's feedList, which it holds by reference, and inflates
     * item_crazylive for each row.
     */
    public static class LiveFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private ArrayList<LiveHomepageBean.DataBean.FeedBean> feeds = new ArrayList<>();
        private Context context;

        public LiveFeedAdapter(Context context, ArrayList<LiveHomepageBean.DataBean.FeedBean> feeds)
        {
            this.context = context;
            this.feeds = feeds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new FeedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_crazylive, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {

        }

        @Override
        public int getItemCount()
        {
            return feeds == null || feeds.isEmpty() ? 0 : feeds.size();
        }

        static class FeedViewHolder extends RecyclerView.ViewHolder
        {
            public FeedViewHolder(View itemView)
            {
                super(itemView);
            }
        }
    }

    /**
     * Shares reportList with the activity, which refills it in place before notifying.
     */
    static class ReportAdapter extends DataBoundAdapter<LiveReportItemBinding>
    {
        interface ReportClickListener
        {
            void onReportClick(int position);
        }

        private ArrayList<LiveReportList.DataBean> reports = new ArrayList<>();
        private ReportClickListener clickListener;

        public ReportAdapter(ArrayList<LiveReportList.DataBean> reports, ReportClickListener clickListener)
        {
            super(R.layout.live_report_item);
            this.reports = reports;
            this.clickListener = clickListener;
        }

        /**
         * The click reports the position captured at bind time, and the activity uses it to look
         * up the reason text in reportList.
         */
        @Override
        protected void bindItem(DataBoundViewHolder<LiveReportItemBinding> holder, final int position)
        {
            LiveReportList.DataBean report = reports.get(position);
            holder.binding.text.setText(report.getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickListener != null) {
                        clickListener.onReportClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return reports == null || reports.isEmpty() ? 0 : reports.size();
        }
    }
}
