/*
 * Shows a pull-to-refresh, paged two-column grid of live hosts for one category (mType), under a
 * header that holds an auto-scrolling banner and a ranking strip, plus a floating ad the user can
 * dismiss. lazyLoad, the refresh handler and GuideEvent each start three independent requests.
 * loadBanner fills mBannerList and the header pager, loadData fills mList, which
 * LiveRecommendAdapter reads by reference, and loadRankList fills the three rank avatars.
 * HeaderRecyclerAdapter wraps LiveRecommendAdapter, so adapter position 0 is the header and a list
 * index equals its adapter position minus one. Taps on hosts, ads and banners lead to homepage,
 * live room, web, VIP, recharge or login screens, chosen by a string type code.
 */
package com.sylevo.cp365.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.sylevo.android.view.autoscrollviewpager.AutoScrollViewPager;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.caibodata.LiveOneToOneListData;
import com.sylevo.cp365.caibodata.LiveRecreationListBannerData;
import com.sylevo.cp365.caibodata.RankListData;
import com.sylevo.cp365.customview.TopicListIndicator;
import com.sylevo.cp365.event.GuideEvent;
import com.sylevo.cp365.event.TopCountdownStartEvent;
import com.sylevo.cp365.event.RoleChangeEvent;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.ui.activity.LiveActivity;
import com.sylevo.cp365.ui.activity.LiveHomepageActivity;
import com.sylevo.cp365.ui.activity.LiveMyRechargeActivity;
import com.sylevo.cp365.ui.activity.RankListActivity;
import com.sylevo.cp365.ui.activity.VipCenterActivity;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.sylevo.cp365.util.IntentUtil;
import com.windo.common.DrawableUtil;
import com.youle.corelib.adapter.HeaderRecyclerAdapter;
import com.youle.corelib.customview.LoadMoreRecyclerHelper;
import com.youle.corelib.util.TabIconUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Reads mIsVisible and mIsPrepared from the base class to decide when lazyLoad may run. initView
 * must finish before any loader runs, because every response callback writes into the views and
 * adapters it creates.
 */
public class LiveRecommendFragment extends BaseVisiableFragment {

    /**
     * Current page number sent to getLiveRecommendList. Every refresh resets it to 1, and the
     * load-more listener increments it.
     */
    int mPage;


    /**
     * Requested page size. A response with fewer items than this is reported to mLoadMoreHelper as
     * a short page.
     */
    public int mPageSize=20;

    /**
     * Set only after a successful list response. Until one list load succeeds, each visible
     * trigger of lazyLoad loads again.
     */
    boolean mLoaded;

    /**
     * Only the banner request is kept, so loadBanner can dispose a banner call still in flight
     * before starting another. The list and rank calls rely on bindToLifecycle alone.
     */
    Disposable mBannerDisposable;

    @BindView(R.id.ptrFrameLayout)
    PtrFrameLayout mPtrFrameLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.include_ll_loading)//加载中
            LinearLayout mIncludeLlLoading;

    /**
     * Wraps mAdapter and adds the banner header, which shifts every list row down by one adapter
     * position.
     */
    private HeaderRecyclerAdapter mHeaderAdapter;
    private LoadMoreRecyclerHelper mLoadMoreHelper;

    private TopicListIndicator mBannerIndicator;
    /**
     * Shared with TopicAdapter by reference. loadBanner clears and refills it, then sets a fresh
     * TopicAdapter over it.
     */
    private ArrayList<LiveRecreationListBannerData.DataBean> mBannerList = new ArrayList<>();
    /**
     * Category code read from the arguments. It is sent as is to the list and ad requests, plus
     * one to the banner request, and it is embedded in analytics labels.
     */
    private int mType = 0;

    /**
     * Puts the "type" argument into the bundle. onCreate reads getArguments() without a null
     * check, so a fragment built with the plain constructor fails there.
     */
    public static LiveRecommendFragment newInstance(int type){
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        LiveRecommendFragment fragment = new LiveRecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected String getPageTag() {
        // The category number doubles as the page tag; for example, type 2 yields "2".
        return String.valueOf(mType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mType = bundle.getInt("type");
    }

    @Override
    protected void lazyLoad() {
        // All three conditions must hold. Banner and rank are reloaded together with the list each
        // time this passes. Because mLoaded turns true only on a successful list load, a later
        // trigger repeats all three after a failure.
        if (mIsVisible && !mLoaded&&mIsPrepared) {
            loadBanner();
            loadData(true, false);
            loadRankList();
        }
    }

    @Subscribe
    public void onEvent(TopCountdownStartEvent event) {
        // Reloads only the first page of the list; banner and rank are left as they are.
        loadData(true, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liverecommendlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView builds the adapters and header that every loader writes into, so it must
        // complete before lazyLoad runs from onActivityCreated.
        initView();
    }
    @Subscribe
    public void onEvent(GuideEvent event) {
        // Refreshes all three sources, the same work as a pull-to-refresh.
        loadData(true, false);
        loadBanner();
        loadRankList();
    }

    private void initView() {
        // A pull resets the list to page one and reloads banner and rank in parallel. Whichever
        // list or rank response arrives first calls refreshComplete.
        initPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadData(true, false);
                loadBanner();
                loadRankList();
            }
        });

        // Created here and then handed to LiveRecommendAdapter, so both share one list. Every
        // change to it must be followed by a notify call on mHeaderAdapter.
        mList = new ArrayList<>();

        // Starts with two columns; LiveRecommendAdapter.setSpanCount can switch the same manager
        // to one.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerview.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header, footer and ad items take the full row in the two-column grid
                if (layoutManager.getSpanCount() == 2) {
                    // Position 0 is the header and the last position is the load-more footer.
                    // Every other position maps to mList at position - 1; for example, if mList[2]
                    // is an ad (adveType "1"), adapter position 3 spans both columns.
                    if (position == 0 || position == layoutManager.getItemCount() - 1) {
                        return 2;
                    } else if ("1".equalsIgnoreCase(mList.get(position - 1).getAdveType())) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    // In one-column mode every row already spans the full width.
                    return 1;
                }
            }
        });
        // Item width is the screen width minus 15dp. Grid cards use half of it plus 60dp as their
        // height.
        mAdapter = new LiveRecommendAdapter(mList, TabIconUtils.getScreenWidth() - TabIconUtils.dip2px(15), mBannerList, layoutManager);
        mAdapter.setOnItemClickListener(new LiveRecommendFragment.LiveRecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, LiveOneToOneListData.DataBean item) {
                // The stored value defaults to 1 when the key is absent. So these two extra events
                // fire only after the key has been written as 0.
                if(SpUtils.get(getContext(),"key_charge_before",1)==0){
                    trackEvent("chat_limt_anchor_click");
                    trackEvent("event_limt_anchor_click");
                }
                // The event name embeds the category and a greeting flag, and the list index is
                // the label. For example, type 2 with greeting enabled gives
                // "event_recommend_item_2_0".
                LiveRecommendFragment.this.trackEventWithLabel("event_recommend_item_" + String.valueOf(mType)+"_"+(isGreetEnabled()?"0":"1"), String.valueOf(pos));
                // Status "2" opens the live room by room and place id. Statuses "1", "3" and "4"
                // open the host homepage by nickname. Any other status does nothing beyond the
                // analytics above.
                if ("1".equals(item.getStatus())) {
                    startActivity(LiveHomepageActivity.newIntent(getContext(),item.getNickName()));
                } else if ("2".equals(item.getStatus())) {
                    Intent intent =LiveActivity.newIntent(getContext(),item.getRoomId(),item.getPlaceId(),true);
                    startActivity(intent);
                } else if ("3".equals(item.getStatus())) {
                    startActivity(LiveHomepageActivity.newIntent(getContext(),item.getNickName()));
                } else if ("4".equals(item.getStatus())) {
                    startActivity(LiveHomepageActivity.newIntent(getContext(),item.getNickName()));
                }
            }

            @Override
            public void onAdClick(int pos, LiveOneToOneListData.DataBean.DataSubBean item) {
                // Both events carry the category as their label, and the ad's skip type is handled
                // after them.
                LiveRecommendFragment.this.trackEventWithLabel("chat_live_insert_ad", String.valueOf(mType));
                LiveRecommendFragment.this.trackEventWithLabel("event_live_insert_ad", String.valueOf(mType));
                handleAdClick(item);
            }
        });
        mHeaderAdapter = new HeaderRecyclerAdapter(mAdapter);

        // The helper attaches to mRecyclerview and pages through mHeaderAdapter. Its onRefresh
        // stays empty because mPtrFrameLayout handles pull-to-refresh.
        mLoadMoreHelper = new LoadMoreRecyclerHelper(new LoadMoreRecyclerHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number is advanced before the request is sent. A failed load-more
                // steps it back, and mLoadMoreHelper.onLoadFailed is told, so a retry asks again.
                mPage++;
                loadData(false, true);
            }

            @Override
            public void onRefresh() {
            }
        }, mRecyclerview, mHeaderAdapter);
        // The header is inflated against the list itself and added to the wrapper, so it scrolls
        // with the rows at adapter position 0.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_liverecreationlist_banner, mRecyclerview, false);
        mBannerLayout = mHeaderView.findViewById(R.id.fl_banner);
        mHeaderAdapter.addHeaderView(mHeaderView);
        mBannerViewPager = mHeaderView.findViewById(R.id.banner_header_viewpager);
        mBannerIndicator = mHeaderView.findViewById(R.id.bannner_header_indicator);
        mBannerIndicator.setUnselectedDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.bg_banner_nor)).setSelectedDrawable(DrawableUtil.getDrawable(getContext(), R.drawable.ic_indicator_sel));
        mBannerIndicator.setLeftMargin(TabIconUtils.dip2px(8));
        mBannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (mBannerIndicator != null) {
                    mBannerIndicator.setSelectedPosition(pos);
                }
                // Records the selected pager position plus one, as a string, as the event value.
                MobclickAgent.onEvent(getActivity(), "event_recommend_banner", pos + 1 + "");

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Tapping the ranking strip records an event and opens the full ranking screen.
        mHeaderView.findViewById(R.id.rank_rl).setOnClickListener(v -> {
            trackEvent("event_rank_flamour");
            RankListActivity.start(getActivity());
        });
        mRankHeader1 = mHeaderView.findViewById(R.id.header1);
        mRankHeader2 = mHeaderView.findViewById(R.id.header2);
        mRankHeader3 = mHeaderView.findViewById(R.id.header3);
        mBannerCard = mHeaderView.findViewById(R.id.banner_rl);
        mRankLayout = mHeaderView.findViewById(R.id.rank_rl);
        mRankLine = mHeaderView.findViewById(R.id.rank_line);
        // The ranking strip and its divider start hidden. loadRankList fills the avatars but does
        // not change this visibility.
        mRankLayout.setVisibility(View.GONE);
        mRankLine.setVisibility(View.GONE);
    }

    /**
     * Routes an ad by its skip type. "0" opens its URL in the web screen, and "1" opens the
     * homepage named by skip_url. "4", "5" and "6" open the VIP center, the recharge screen or a
     * typed web screen when logged in, and the login screen otherwise. Other types do nothing.
     */
    private void handleAdClick(LiveOneToOneListData.DataBean.DataSubBean bean) {
        if ("0".equalsIgnoreCase(bean.getSkip_type())) {
            String userid;
            if (isLogin()) {
                userid = getUserId();
            } else {
                // A logged-out user is sent as a single space in the userid parameter.
                userid = " ";
            }
            String url;
            // Picks the separator so the query stays well formed: "page?a=1" becomes
            // "page?a=1&userid=...", while "page" becomes "page?userid=...".
            if (bean.getSkip_url().contains("?")) {
                url = bean.getSkip_url() + "&userid=" + userid + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel();
            } else {
                url = bean.getSkip_url() + "?userid=" + userid + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel();
            }
            // Opened without sharing, so this path always takes the plain createIntent branch of
            // openWebPage.
            openWebPage(url, "广告", false, "", "");
        } else if ("1".equalsIgnoreCase(bean.getSkip_type())) {
            LiveHomepageActivity.start(getContext(), bean.getSkip_url());
        } else if ("4".equalsIgnoreCase(bean.getSkip_type())) {
            try {
                if (isLogin()) {
                    VipCenterActivity.start(getContext(), getUserId(), 0);
                } else {
                    Intent intent = IntentUtil.getLoginIntent(getContext());
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        } else if ("5".equalsIgnoreCase(bean.getSkip_type())) {
            try {
                if (isLogin()) {
                    LiveMyRechargeActivity.start(getContext(), 0);
                } else {
                    Intent intent = IntentUtil.getLoginIntent(getContext());
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        } else if ("6".equalsIgnoreCase(bean.getSkip_type())) {
            try {
                if (isLogin()) {
                    Intent intent = CustomWebActivity.newIntentWithType(CaiboApp.getInstance().getApplicationContext(), "",0);
                    startActivity(intent);
                } else {
                    Intent intent = IntentUtil.getLoginIntent(getContext());
                    startActivity(intent);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing for a null url. The share branch appends "&zhiBo=h5" with an ampersand, so it
     * expects the url to already carry a query string.
     */
    private void openWebPage(String url, String title, boolean isShare, String shareImgUrl, String shareDescription) {
        if (url != null) {
            if (isShare) {
                Intent intent = CustomWebActivity.newShareIntent(
                        getContext(), url,
                        url + "&zhiBo=h5", title,
                        title, shareImgUrl, shareDescription);
                startActivity(intent);
            } else {
                Intent intent = CustomWebActivity.createIntent(
                        getContext(), url,
                        title);
                startActivity(intent);
            }
        }
    }

    private void loadRankList() {

        // Requests the ranking with the fixed arguments "3" and "0". The result is delivered on
        // the main thread and dropped if the fragment's lifecycle ends first.
        NetworkApi.getRankList(getUserId(),String.valueOf(3),String.valueOf(0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<RankListData>(){

                    @Override
                    public void accept(@NonNull RankListData rankListData) throws Exception {
                        handleRankData(rankListData);
                    }

                    public void handleRankData(@NonNull RankListData rankListData)throws Exception {
                        // Closes the loading view and the refresh indicator as soon as the rank
                        // arrives, even while the list request may still be running.
                        closeLoading();

                        mPtrFrameLayout.refreshComplete();

                        if (rankListData != null) {
                            if (rankListData.getCode().equals("0000")) {
                                // Entries 0, 1 and 2 go to header3, header2 and header1, in that
                                // reversed order. For a missing entry an empty string is passed,
                                // with the default avatar drawable given as placeholder and error
                                // image.
                                ImageLoadUtil.loadImage(getActivity(), rankListData.getData().getList().size() > 0 ? rankListData.getData().getList().get(0).getImage() : "", mRankHeader3, R.drawable.ic_fancontributer, R.drawable.ic_fancontributer);
                                ImageLoadUtil.loadImage(getActivity(), rankListData.getData().getList().size() > 1 ? rankListData.getData().getList().get(1).getImage() : "", mRankHeader2, R.drawable.ic_fancontributer, R.drawable.ic_fancontributer);
                                ImageLoadUtil.loadImage(getActivity(), rankListData.getData().getList().size() > 2 ? rankListData.getData().getList().get(2).getImage() : "", mRankHeader1, R.drawable.ic_fancontributer, R.drawable.ic_fancontributer);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // For any code other than "0000", the server message is shown as a
                                // toast.
                                showToast(rankListData.getMessage());

                            }
                        }

                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Object throwable) throws Exception {
                        // Hands the failure to ErrorConsumer's own handling. This request leaves
                        // the refresh and loading views untouched on failure.
                        onError((Throwable) throwable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    @Subscribe
    public void onEvent(RoleChangeEvent event) {
        // Either role value reloads the first page in the same way.
        if (event.getRole() == 0) {
            loadData(true, false);
        } else {
            loadData(true, false);
        }
    }

    private void loadData(final boolean pullRefresh, final boolean loadMore) {
        cancelRequest();
        // A refresh always restarts from page 1. A load-more keeps the page number that onLoadMore
        // already advanced.
        if (pullRefresh)
            mPage = 1;
            // Sends the fixed arguments "0001", "0" and "0" together with the category, the page
            // size and the page number.
            NetworkApi.getLiveRecommendList(getUserId(), "0001", "0", "0", String.valueOf(mType), mPageSize, mPage).subscribeOn(Schedulers.io()).compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleListData(o);
                        }

                        private void handleListData(Object o) {
                            LiveOneToOneListData data = (LiveOneToOneListData) o;
                            // The loading views and the refresh indicator are closed for every
                            // response, whether it succeeds or not.
                            closeLoading();
                            hideLoadingView();
                            mPtrFrameLayout.refreshComplete();
                            if (isLogin()) {
                            } else {
                                closeLoading();
                            }
                            // Only a non-null response with code "0000" touches mList. Any other
                            // code leaves the current rows as they were.
                            if (data != null && data.getCode().equals("0000")) {
                                mLoaded = true;
                                // A refresh replaces the list: it is cleared here and refilled
                                // below.
                                if (pullRefresh)
                                    mList.clear();
                                // Load-more skips items that mList already contains, as judged by
                                // DataBean.equals, so a host repeated on the next page appears
                                // once.
                                if (loadMore) {
                                    for (int i = 0; i < data.getData().size(); i++) {
                                        if (!mList.contains(data.getData().get(i)))
                                            mList.add(data.getData().get(i));
                                    }
                                } else {
                                    // A refresh appends the whole page without checks because the
                                    // list was just cleared.
                                    mList.addAll(data.getData());
                                }
                                // Forces two-column mode before notifying, so every row rebinds as
                                // a grid card.
                                mAdapter.setSpanCount(0);
                                // Notifies the wrapper rather than mAdapter, so header and footer
                                // positions stay in step with the rows.
                                mHeaderAdapter.notifyDataSetChanged();
                                // The second argument is true when the page came back short, for
                                // example 12 items against mPageSize 20. The received count is
                                // passed third.
                                mLoadMoreHelper.onLoadFinished(getActivity(), data.getData().size() < mPageSize, data.getData().size());
                                // An empty first page also hides the load-more footer.
                                if (pullRefresh && data.getData().size() == 0)
                                    mLoadMoreHelper.setFooterVisible(false);
                            } else if (loadMore) {
                                // For example, a failed request for page 3 returns mPage to 2, so
                                // the next onLoadMore asks for page 3 again.
                                mPage--;
                                mLoadMoreHelper.onLoadFailed();
                            }
                        }
                    }, new ErrorConsumer(getActivity()) {
                        @Override
                        public void accept(Object throwable) throws Exception {
                            onError((Throwable) throwable);
                        }

                        @Override
                        public void onError(final Throwable throwable) {
                            // Runs ErrorConsumer's shared handling first, then the screen cleanup.
                            super.onError(throwable);
                            closeLoading();
                            hideLoadingView();
                            mPtrFrameLayout.refreshComplete();
                            // A failed refresh only ends the pull-to-refresh and loading views.
                            // Only a failed load-more steps its page back and notifies the helper.
                            if (pullRefresh) {
                            } else {
                                mPage--;
                                mLoadMoreHelper.onLoadFailed();
                            }
                        }
                    });
    }

    private void cancelRequest() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attempts the first load once the activity exists; lazyLoad's own checks decide whether
        // anything is sent.
        lazyLoad();
    }


    private void loadBanner() {
        // Cancels a banner request still in flight, so two responses can't rebuild the pager one
        // after the other.
        disposeBanner();
        // The banner category is mType plus one; for example, type 0 asks for "1".
        mBannerDisposable = NetworkApi.getBannerList(String.valueOf(1 + mType), "0").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<LiveRecreationListBannerData>() {
                    @Override
                    public void accept(@NonNull LiveRecreationListBannerData data) throws Exception {
                        handleBannerData(data);
                    }

                    public void handleBannerData(@NonNull LiveRecreationListBannerData data) {
                        // A success with at least one banner shows the card at 120dp. Otherwise
                        // the card shrinks to a 1px height instead of being removed from the
                        // layout.
                        if (data.getCode().equals("0000") && data.getData().size() > 0) {
                            ViewGroup.LayoutParams params = mBannerCard.getLayoutParams();
                            params.height = TabIconUtils.dip2px(120);
                            mBannerCard.setLayoutParams(params);
                            mBannerList.clear();
                            mBannerList.addAll(data.getData());
                            //设置自动滚动的viewpager
                            TopicAdapter adapter = new TopicAdapter(mBannerList);
                            // Keeps as many pages alive as there are banners, so swiping back and
                            // forth does not recreate their image views.
                            mBannerViewPager.setOffscreenPageLimit(mBannerList.size());
                            mBannerViewPager.setInterval(5 * 1000);
                            mBannerViewPager.setAdapter(adapter);
                            // Starts far into the endless count so the user can swipe both ways.
                            // With 3 banners it starts at 3000, and 3000 % 3 is 0, so the first
                            // banner shows.
                            mBannerViewPager.setCurrentItem(mBannerList.size() * 1000, false);
                            mBannerIndicator.setIndicatorSize(mBannerList.size());
                            // Auto-scroll starts on a later main-thread pass, and only if the
                            // fragment is still attached by then.
                            mBannerViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        mBannerViewPager.startAutoScroll();
                                    }
                                }
                            });
                        } else {
                            ViewGroup.LayoutParams params = mBannerCard.getLayoutParams();
                            params.height = 1;
                            mBannerCard.setLayoutParams(params);
                        }
                    }
                }, new ErrorConsumer(getActivity()) {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        onError((Throwable) throwable);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A banner failure only hides the loading view; the card keeps its
                        // previous height.
                        hideLoadingView();
                    }
                });
        // The floating ad is requested with every banner load, and only the first returned entry
        // is used.
        NetworkApi.getIndexAd(this, String.valueOf(mType), data -> {
            if ("0000".equalsIgnoreCase(data.getCode()) && data.getData().size() != 0) {
                // If that entry's id matches the id saved when the user last closed the ad, it
                // stays hidden. A different id shows the ad again.
                if (SpUtils.getString(getContext(), "key_index_ad_display", "").equalsIgnoreCase(data.getData().get(0).getId())) {
                    adRl.setVisibility(View.GONE);
                } else {
                    LiveOneToOneListData.DataBean.DataSubBean bean = data.getData().get(0);
                    adRl.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImageWithTransform(getContext(), bean.getAdve_img(), adImg, -1, -1);
                    adImg.setOnClickListener(view -> {
                        trackEvent("chat_live_hang_ad");
                        trackEventWithLabel("event_live_hang_ad", String.valueOf(mType));
                        handleAdClick(bean);
                    });
                    adClose.setOnClickListener(view -> {
                        trackEvent("chat_live_hang_ad_close");
                        trackEventWithLabel("event_live_hang_ad_close", String.valueOf(mType));
                        adRl.setVisibility(View.GONE);
                        // Saves the closed ad's id so that later loads keep that same ad hidden.
                        SpUtils.putString(getContext(), "key_index_ad_display", bean.getId());
                    });
                }
            } else {
                adRl.setVisibility(View.GONE);
            }
        }, e -> {
            // Any request failure hides the floating ad.
            adRl.setVisibility(View.GONE);
        });
    }

    /**
     * Views of the floating ad that loadBanner shows or hides over the list.
     */
    @BindView(R.id.ad_rl)
    RelativeLayout adRl;
    @BindView(R.id.ad_img)
    ImageView adImg;
    @BindView(R.id.ad_close)
    ImageView adClose;


    private void disposeBanner() {
        // Skips disposal when no banner request was started or the last one has already ended.
        if (mBannerDisposable != null && !mBannerDisposable.isDisposed())
            mBannerDisposable.dispose();
    }


    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the banner request; the list and rank requests end through their lifecycle
        // binding.
        disposeBanner();
        cancelRequest();
    }

    private FrameLayout mBannerLayout;
    /**
     * Endless pager in the header. Its adapter is replaced on each successful banner load.
     */
    private AutoScrollViewPager mBannerViewPager;
    /**
     * Host list shared with mAdapter. After initView creates it, only loadData's success path
     * changes it.
     */
    private ArrayList<LiveOneToOneListData.DataBean> mList;
    private LiveRecommendAdapter mAdapter;
    private View mHeaderView;
    private ImageView mRankHeader1;
    private ImageView mRankHeader2;
    private ImageView mRankHeader3;
    /**
     * Card around the banner; loadBanner sets its height to 120dp or 1px.
     */
    private CardView mBannerCard;
    private RelativeLayout mRankLayout;
    private View mRankLine;

    /**
     * Pager adapter for the header banner. It turns a non-empty banner list into an endless loop
     * by mapping each page position onto the list with a modulo.
     */
    class TopicAdapter extends PagerAdapter {

        List<LiveRecreationListBannerData.DataBean> items;

        public TopicAdapter(List<LiveRecreationListBannerData.DataBean> items) {
            this.items = items;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            // Maps the large pager position back into the list; for example, position 3004 with 3
            // banners shows index 1. The zero check avoids a division by zero.
            position = items.size() == 0 ? 0 : position % items.size();
            LiveRecreationListBannerData.DataBean banner = items.get(position);
            // Caches all image forms on disk, shows a default banner drawable while loading and
            // centre-crops the result.
            Glide.with(container.getContext()).load(banner.getPicUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.bg_banner_default)
                    .centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEvent("chat_live_banner");
                    // Type "0" opens the banner's H5 page with userid and channel appended, "1"
                    // opens a homepage by nickname and "2" opens a live room. "4", "5" and "6"
                    // open the VIP, recharge and typed web screens behind a login check. Other
                    // types only record the tap.
                    if ("0".equalsIgnoreCase(banner.getTypeId())) {
                        String userid;
                        if (isLogin()) {
                            userid = getUserId();
                        } else {
                            userid = " ";
                        }
                        String url;
                        if (banner.getH5Url().contains("?")) {
                            url = banner.getH5Url() + "&userid=" + userid + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel();
                        } else {
                            url = banner.getH5Url() + "?userid=" + userid + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel();
                        }
                        // A non-empty share text opens the share screen with the banner's share
                        // image and text.
                        if (!TextUtils.isEmpty(banner.getShareContent())) {
                            openLink(url, banner.getTitle(), true, banner.getShareImg(), banner.getShareContent());
                        } else
                            openLink(url, banner.getTitle(), false, "", "");
                    } else if ("1".equalsIgnoreCase(banner.getTypeId())) {
                        LiveHomepageActivity.start(v.getContext(), banner.getNickName());
                    } else if ("2".equalsIgnoreCase(banner.getTypeId())) {
                        Intent intent =LiveActivity.newIntentWithExtra(v.getContext(),banner.getRoomId(),banner.getPlaceId(),true,"");
                        startActivity(intent);
                    } else if ("4".equalsIgnoreCase(banner.getTypeId())) {
                        try {
                            if (isLogin()) {
                                VipCenterActivity.start(v.getContext(), getUserId(), 0);
                            } else {
                                Intent intent = IntentUtil.getLoginIntent(v.getContext());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    } else if ("5".equalsIgnoreCase(banner.getTypeId())) {
                        try {
                            if (isLogin()) {
                                LiveMyRechargeActivity.start(v.getContext(), 0);
                            } else {
                                Intent intent = IntentUtil.getLoginIntent(v.getContext());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    } else if ("6".equalsIgnoreCase(banner.getTypeId())) {
                        try {
                            if (isLogin()) {
                                Intent intent = CustomWebActivity.newIntentWithType(CaiboApp.getInstance().getApplicationContext(), "",0);
                                startActivity(intent);
                            } else {
                                Intent intent = IntentUtil.getLoginIntent(v.getContext());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE pages while banners exist, so the pager never reaches an
            // end. An empty list reports zero pages.
            return items.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The pages are the ImageViews themselves, so identity decides which object owns a
            // view.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem added to the container.
            container.removeView((View) object);
        }

        /**
         * Unlike openWebPage, this requires login and sends logged-out users to the login screen.
         * The urls built in onClick always contain "?", so the "&zhiBo=h5" suffix used when
         * sharing extends the existing query.
         */
        private void openLink(String url, String title, boolean isShare, String shareImgUrl, String shareDescription) {
            if (CaiboApp.getInstance().isLogin()) {
                if (url != null) {
                    if (isShare) {
                        Intent intent = CustomWebActivity.newShareIntent(
                                getContext(), url,
                                url + "&zhiBo=h5", title,
                                title, shareImgUrl, shareDescription);
                        startActivity(intent);
                    } else {
                        Intent intent = CustomWebActivity.createIntent(
                                getContext(), url,
                                title);
                        startActivity(intent);
                    }
                }
            } else {
                Intent intent = IntentUtil.getLoginIntent(getContext());
                startActivity(intent);
            }
        }
    }
    /**
     * RecyclerView adapter for the host rows. It holds the fragment's mList by reference and
     * renders each item as an ad, a grid card or a one-column row, depending on adveType and
     * spanMode.
     */
    public static class LiveRecommendAdapter extends RecyclerView.Adapter {

        private ArrayList<LiveOneToOneListData.DataBean> data;
        private int itemWidth;
        private ArrayList<LiveRecreationListBannerData.DataBean> bannerData;

        /**
         * 0 means two-column grid cards; any other value means one-column rows.
         */
        private int spanMode = 0;

        /**
         * Kept so that setSpanCount changes the column count on the same manager that the
         * fragment's span lookup reads.
         */
        private GridLayoutManager layoutManager;

        private LiveRecommendFragment.LiveRecommendAdapter.OnItemClickListener itemListener;

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder is an ItemViewHolder, because createItemHolder ignores viewType and
            // always inflates the same layout.
            bindItem((ItemViewHolder)holder, position);
        }

        public LiveRecommendAdapter(ArrayList<LiveOneToOneListData.DataBean> data, int itemWidth, ArrayList<LiveRecreationListBannerData.DataBean> bannerData, GridLayoutManager layoutManager){
            this.data = data;
            this.itemWidth = itemWidth;
            this.bannerData = bannerData;
            this.layoutManager = layoutManager;

        }

        /**
         * Sets the mode and the column count together, so bindItem and the span lookup agree. The
         * caller must then notify for existing rows to rebind.
         */
        public void setSpanCount(int spanMode) {
            this.spanMode = spanMode;
            if(spanMode == 0) {
                layoutManager.setSpanCount(2);
            } else {
                layoutManager.setSpanCount(1);
            }
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // One layout holds the ad, grid and row variants; bindItem shows one of them and hides
            // the rest.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_recommend, parent, false);
            return new ItemViewHolder(view);
        }

        /**
         * Each branch sets the visibility of every variant it relies on, because holders are
         * recycled between ad rows and host rows.
         */
        public void bindItem(ItemViewHolder holder, final int pos) {
            final LiveOneToOneListData.DataBean item = data.get(pos);

            if ("1".equalsIgnoreCase(item.getAdveType())) {
                holder.itemLayoutMain.setVisibility(View.GONE);
                holder.itemLayoutAnother.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.VISIBLE);
                // Only the first entry of the ad list is shown, so an ad row needs a non-empty
                // adveList.
                LiveOneToOneListData.DataBean.DataSubBean bean = item.getAdveList().get(0);
                ImageLoadUtil.loadImageWithTransform(holder.adImage.getContext(), bean.getAdve_img(), holder.adImage, R.drawable.app_bg_default, R.drawable.app_bg_default);
                // The tap passes the index in data, which leaves out the header.
                holder.adLayout.setOnClickListener(view -> {
                    if (itemListener != null) {
                        itemListener.onAdClick(pos, bean);
                    }
                });
            } else {
                holder.adLayout.setVisibility(View.GONE);
                if(spanMode == 0) {
                    RelativeLayout.LayoutParams params = null;

                    params = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
                    // Grid height is half the item width plus 60dp. For example, a 1080px screen
                    // at density 3 gives 1080 - 45 = 1035, then 517 + 180 = 697px.
                    params.height = itemWidth / 2 + TabIconUtils.dip2px(60);

                    params = (RelativeLayout.LayoutParams) holder.itemLayoutMain.getLayoutParams();
                    params.height = itemWidth / 2 + TabIconUtils.dip2px(60);

                    holder.itemLayoutMain.setVisibility(View.VISIBLE);
                    holder.itemLayoutAnother.setVisibility(View.GONE);
                    ImageLoadUtil.loadImageWithTransform(holder.headerImage.getContext(), item.getImg(), holder.headerImage, R.drawable.app_bg_default, R.drawable.app_bg_default);
                    holder.nameText.setText(item.getNickName());
                    // Statuses "1", "3" and "4" each have their own icon and label, and any other
                    // value falls back to the offline look. The fee line is made visible in every
                    // case.
                    if ("1".equals(item.getStatus())) {
                        holder.liveStatusIcon.setImageResource(R.drawable.app_item_index_status_online);
                        holder.liveStatusText.setText("在线");
                        holder.feeText.setVisibility(View.VISIBLE);
                    } else if ("3".equals(item.getStatus())) {
                        holder.liveStatusIcon.setImageResource(R.drawable.app_item_index_status_busy);
                        holder.liveStatusText.setText("忙碌");
                        holder.feeText.setVisibility(View.VISIBLE);
                    } else if ("4".equals(item.getStatus())) {
                        holder.liveStatusIcon.setImageResource(R.drawable.app_item_index_status_offline);
                        holder.liveStatusText.setText("离线");
                        holder.feeText.setVisibility(View.VISIBLE);
                    } else {
                        holder.liveStatusIcon.setImageResource(R.drawable.app_item_index_status_offline);
                        holder.liveStatusText.setText("离线");
                        holder.feeText.setVisibility(View.VISIBLE);
                    }
                    holder.itemLayoutMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemListener != null) {
                                itemListener.onItemClick(pos, item);
                            }
                        }
                    });
                    // A non-zero price shows the per-minute cost, with a video icon for liveStatus
                    // "1", an audio icon for "2" and no icon otherwise. A price of "0" shows the
                    // free label with the item's distance and the video icon.
                    if (!"0".equals(item.getPrice())){
                        holder.feeText.setText(item.getPrice() + "金豆/分钟");
                        if ("1".equals(item.getLiveStatus())) {
                            Drawable fistDrawable = holder.feeText.getContext().getResources().getDrawable(R.drawable.ic_live_video);
                            // setCompoundDrawables uses the drawable's current bounds, so they are
                            // set to its minimum size first; without them the icon would draw at
                            // zero size.
                            fistDrawable.setBounds(0, 0, fistDrawable.getMinimumWidth(), fistDrawable.getMinimumHeight());
                            holder.feeText.setCompoundDrawables(fistDrawable, null, null, null);
                            holder.feeText.setCompoundDrawablePadding(TabIconUtils.dip2px(5));
                        } else if ("2".equals(item.getLiveStatus())) {
                            Drawable fistDrawable = holder.feeText.getContext().getResources().getDrawable(R.drawable.ic_live_audio);
                            fistDrawable.setBounds(0, 0, fistDrawable.getMinimumWidth(), fistDrawable.getMinimumHeight());
                            holder.feeText.setCompoundDrawables(fistDrawable, null, null, null);
                            holder.feeText.setCompoundDrawablePadding(TabIconUtils.dip2px(5));
                        }else{
                            // Clears any icon that a recycled holder may still carry.
                            holder.feeText.setCompoundDrawables(null, null, null, null);
                        }
                    }else{
                        Drawable fistDrawable = holder.feeText.getContext().getResources().getDrawable(R.drawable.ic_live_video);
                        fistDrawable.setBounds(0, 0, fistDrawable.getMinimumWidth(), fistDrawable.getMinimumHeight());
                        holder.feeText.setCompoundDrawables(fistDrawable, null, null, null);
                        holder.feeText.setCompoundDrawablePadding(TabIconUtils.dip2px(5));
                        holder.feeText.setText("限时免费  " + item.getDistance());
                    }
                } else {
                    // One-column rows hide the grid card and their own fee line, use the round
                    // default head image, and show sex, age, level and VIP tags.
                    holder.itemLayoutMain.setVisibility(View.GONE);
                    holder.itemLayoutAnother.setVisibility(View.VISIBLE);
                    holder.feeTextAnother.setVisibility(View.GONE);
                    ImageLoadUtil.loadImage(holder.headerImageAnother.getContext(), item.getImg(), holder.headerImageAnother, R.drawable.ic_head_default, -1);
                    holder.nameTextAnother.setText(item.getNickName());
                    // The same status dot drawable is recoloured per status: #75D471 for "1",
                    // #FFCB21 for "3", and #D0D0D0 for "4" and any other value.
                    GradientDrawable statusDot = (GradientDrawable) holder.liveStatusIconAnother.getContext().getResources().getDrawable(R.drawable.app_user_status_dot);
                    if ("1".equals(item.getStatus())) {
                        statusDot.setColor(Color.parseColor("#75D471"));
                        holder.liveStatusIconAnother.setImageDrawable(statusDot);
                        holder.liveStatusDesc.setText("在线");
                    } else if ("3".equals(item.getStatus())) {
                        holder.liveStatusDesc.setText("忙碌");
                        statusDot.setColor(Color.parseColor("#FFCB21"));
                        holder.liveStatusIconAnother.setImageDrawable(statusDot);
                    } else if ("4".equals(item.getStatus())) {
                        holder.liveStatusDesc.setText("暂停");
                        statusDot.setColor(Color.parseColor("#D0D0D0"));
                        holder.liveStatusIconAnother.setImageDrawable(statusDot);
                    } else {
                        holder.liveStatusDesc.setText("离线");
                        statusDot.setColor(Color.parseColor("#D0D0D0"));
                        holder.liveStatusIconAnother.setImageDrawable(statusDot);
                    }

                    // Sex "2" gets the female background and every other value the male one. The
                    // badge text is the age.
                    if ("2".equals(item.getSex())) {
                        holder.sexText.setBackgroundResource(R.drawable.bg_homepage_female);
                    } else {
                        holder.sexText.setBackgroundResource(R.drawable.bg_homepage_male);
                    }
                    holder.sexText.setText(item.getAge());
                    // Level and VIP tags are loaded as image URLs and are hidden when their value
                    // is empty.
                    if (TextUtils.isEmpty(item.getUser_level())) {
                        holder.gradeImage.setVisibility(View.GONE);
                    } else {
                        holder.gradeImage.setVisibility(View.VISIBLE);
                        ImageLoadUtil.loadImageWithTransform(holder.gradeImage.getContext(), item.getUser_level(), holder.gradeImage, -1, -1);
                    }
                    if (!TextUtils.isEmpty(item.getVip_img())) {
                        holder.vipTagImage.setVisibility(View.VISIBLE);
                        ImageLoadUtil.loadImageWithTransform(holder.vipTagImage.getContext(), item.getVip_img(), holder.vipTagImage, -1, -1);
                    } else {
                        holder.vipTagImage.setVisibility(View.GONE);
                    }

                    holder.itemLayoutAnother.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemListener != null) {
                                itemListener.onItemClick(pos, item);
                            }
                        }
                    });
                }
            }
        }

        /**
         * The fragment sets this once in initView; taps are ignored while it is null.
         */
        public void setOnItemClickListener(LiveRecommendFragment.LiveRecommendAdapter.OnItemClickListener itemListener) {
            this.itemListener = itemListener;
        }

        @Override
        public int getItemCount() {
            // Counts only the host items; the header and footer come from the wrapping adapter and
            // helper.
            return data.size();
        }

        /**
         * Callbacks for host taps, which receive the DataBean, and for ad taps, which receive the
         * first ad entry.
         */
        public interface OnItemClickListener {
            void onItemClick(int pos, LiveOneToOneListData.DataBean bean);
            void onAdClick(int pos, LiveOneToOneListData.DataBean.DataSubBean bean);
        }

        /**
         * Looks up the views of the ad, grid and row variants once per holder, so bindItem can
         * switch between them without further lookups.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout adLayout;

            private ImageView adImage;

            private RelativeLayout itemLayout;
            private ImageView headerImage;
            private TextView liveStatusDesc;
            private TextView liveStatusText;
            private TextView sexText;
            private ImageView vipTagImage;
            private ImageView gradeImage;
            private ImageView liveStatusIcon;
            private TextView nameText;
            private TextView feeText;


            private ImageView headerImageAnother;
            private ImageView liveStatusIconAnother;
            private TextView nameTextAnother;
            private TextView feeTextAnother;

            private RelativeLayout itemLayoutMain;
            private RelativeLayout itemLayoutAnother;

            private CardView cardView;
            private LinearLayout tagLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                adLayout = itemView.findViewById(R.id.ad_rl);
                adImage = itemView.findViewById(R.id.ad_img);

                itemLayout = itemView.findViewById(R.id.iv_item);
                headerImage = itemView.findViewById(R.id.iv_header);
                liveStatusDesc = itemView.findViewById(R.id.live_status_des);
                liveStatusText = itemView.findViewById(R.id.tv_live_status);
                sexText = itemView.findViewById(R.id.sex_tv);
                vipTagImage = itemView.findViewById(R.id.vip_tag);
                gradeImage = itemView.findViewById(R.id.grade);
                liveStatusIcon = itemView.findViewById(R.id.ic_live_status);
                nameText = itemView.findViewById(R.id.tv_name);
                feeText = itemView.findViewById(R.id.tv_fee);


                headerImageAnother = itemView.findViewById(R.id.iv_header_another);
                liveStatusIconAnother = itemView.findViewById(R.id.ic_live_status_another);
                nameTextAnother = itemView.findViewById(R.id.tv_name_another);
                feeTextAnother = itemView.findViewById(R.id.tv_fee_another);

                itemLayoutMain = itemView.findViewById(R.id.ll_item);
                itemLayoutAnother = itemView.findViewById(R.id.ll_item_another);

                cardView = itemView.findViewById(R.id.card);
                tagLayout = itemView.findViewById(R.id.tag_fl);
            }
        }
    }
}
