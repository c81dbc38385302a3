/*
 * Shows a two-column, paged grid of online users for one tab, chosen by the "type" and
 * "typeParamer" arguments, together with a banner ad that can be closed. The ad is requested on
 * every lazy load and every pull-to-refresh. Every list request is gated by locationReady. Tabs
 * other than type 1 open that gate directly in lazyLoad. The type 1 (nearby) tab opens it only
 * through checkLocationPermission or a LiveStatusEvent of type 1. loadList fills the dataList that
 * LiveOnlineAdapter also holds, resetting to page 1 on refresh and appending filtered pages on
 * load-more.
 */
package com.sylevo.cp365.ui.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.LiveOneToOneListData;
import com.sylevo.cp365.caibodata.NewOneToOneListData;
import com.sylevo.cp365.event.LiveStatusEvent;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.ui.activity.LiveHomepageActivity;
import com.sylevo.cp365.ui.activity.LiveMyRechargeActivity;
import com.sylevo.cp365.ui.activity.VipCenterActivity;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.sylevo.cp365.util.IntentUtil;
import com.youle.corelib.adapter.HeaderRecyclerAdapter;
import com.youle.corelib.customview.LoadMoreRecyclerHelper;
import com.youle.corelib.util.TabIconUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * mIsVisible, mIsPrepared, the tracking, login and loading helpers and initPtrFrameLayout come
 * from BaseVisiableFragment. The view fields are filled by LiveOnlineFragment_ViewBinding.
 */
public class LiveOnlineFragment extends BaseVisiableFragment {

    /**
     * These three views are the banner ad's container, close button and image. loadAd switches
     * adRl between VISIBLE and GONE.
     */
    @BindView(R.id.ad_close)
    ImageView adClose;
    @BindView(R.id.ad_img)
    ImageView adImg;
    @BindView(R.id.ad_rl)
    RelativeLayout adRl;
    /**
     * This value is sent as the list filter in requestOnlineUserList and used as the label of the
     * ad tracking events.
     */
    private String typeParam;

    /**
     * The second value is stored under the key "typeParamer", and onCreate reads that same
     * spelling back. Both places must change together.
     */
    public static LiveOnlineFragment newInstance(int type, String typeParam) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("typeParamer", typeParam);
        LiveOnlineFragment fragment = new LiveOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same number is also the page tag, the ad position sent to getIndexAd and the adapter's
     * display mode.
     */
    private int type = 0;  // 1: 附近，需要位置信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built through newInstance, and this line
        // would then throw.
        type = getArguments().getInt("type");
        typeParam = getArguments().getString("typeParamer");
    }

    @Override
    protected String getPageTag() {
        // For example, the nearby tab's tag is "1".
        return String.valueOf(type);
    }

    /**
     * The first page is requested only when the view is prepared and visible and no page has
     * loaded yet. The ad is requested on every call, whatever those flags are.
     */
    @Override
    protected void lazyLoad() {
        //判断当前类型
        if (1 == type) {//附近

            if (mIsVisible && !dataLoaded && mIsPrepared) {
                checkLocationPermission();
            }

        } else {//其他
            if (mIsVisible && !dataLoaded && mIsPrepared) {
                // Tabs other than nearby need no location, so the gate in loadList is opened
                // before the first request.
                locationReady = true;
                loadList(true, false);
            }

        }

        loadAd();
    }
    /**
     * The banner shows the first returned ad unless its id equals the one the user last closed.
     * That id is kept in preferences under key_index_ad_display. A code other than "0000", an
     * empty list or a network error hides the banner.
     */
    private void loadAd() {
        NetworkApi.getIndexAd(this, String.valueOf(type),
                data -> {
                    if ("0000".equalsIgnoreCase(data.getCode()) && data.getData().size() != 0) {
                        String displayAdId = SpUtils.getString(getContext(), "key_index_ad_display");
                        // Only the closed ad stays hidden. A different id from the server shows
                        // the banner again.
                        if (!displayAdId.equalsIgnoreCase(data.getData().get(0).getId())) {
                            final LiveOneToOneListData.DataBean.DataSubBean adveBean = data.getData().get(0);
                            adRl.setVisibility(View.VISIBLE);
                            ImageLoadUtil.loadImage(getContext(), adveBean.getAdve_img(), adImg, -1, -1);
                            adImg.setOnClickListener(v -> {
                                trackEvent("chat_live_hang_ad");
                                trackEventWithLabel("event_live_hang_ad", typeParam);
                                handleAdClick(adveBean);
                            });
                            adClose.setOnClickListener(v -> {
                                trackEvent("chat_live_hang_ad_close");
                                trackEventWithLabel("event_live_hang_ad_close", typeParam);
                                adRl.setVisibility(View.GONE);
                                // Saving the id here is what keeps this ad hidden on later loads
                                // and refreshes.
                                SpUtils.putString(getContext(), "key_index_ad_display", adveBean.getId());
                            });
                        } else {
                            adRl.setVisibility(View.GONE);
                        }

                    } else
                        adRl.setVisibility(View.GONE);
                },e -> adRl.setVisibility(View.GONE));
    }

    /**
     * The ad's skip_type picks the target. "0" opens skip_url in the in-app web page with user,
     * version and channel parameters added. "1" opens the streamer page for skip_url. "4", "5" and
     * "6" open the VIP center, the recharge page or a typed web page for a logged-in user, and the
     * login screen otherwise. Any other value does nothing.
     */
    private void handleAdClick(LiveOneToOneListData.DataBean.DataSubBean info) {
        if ("0".equalsIgnoreCase(info.getSkip_type())) {//外链接
            // When logged out, the userid parameter is a single space.
            String userName = isLogin() ? getUserName() : " ";
            // The parameters are joined with "&" if skip_url already has a query and with "?" if
            // not. For example, "page?x=1" becomes "page?x=1&userid=…", while "page" becomes
            // "page?userid=…".
            String url = info.getSkip_url().contains("?") ? info.getSkip_url() + "&userid=" + userName + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel() :
                    info.getSkip_url() + "?userid=" + userName + "&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel();
            openWebPage(url, "广告", false, "", "");
        } else if ("1".equalsIgnoreCase(info.getSkip_type())) {//内链接跳转主播间
            LiveHomepageActivity.start(getContext(), info.getSkip_url());
        } else if ("4".equalsIgnoreCase(info.getSkip_type())) {//跳转到会员页面
            // Any exception while starting the target screen is caught and dropped. The user then
            // stays on this page.
            try {
                if (isLogin()) {
                    VipCenterActivity.start(getContext(), getUserName(), 0);
                } else {
                    startActivity(IntentUtil.getLoginIntent(getContext()));
                }
            } catch (Exception ex) {
            }
        } else if ("5".equalsIgnoreCase(info.getSkip_type())) {//跳转到充值页面
            try {
                if (isLogin()) {
                    LiveMyRechargeActivity.start(getContext(), 0);
                } else {
                    startActivity(IntentUtil.getLoginIntent(getContext()));
                }
            } catch (Exception ex) {
            }
        } else if ("6".equalsIgnoreCase(info.getSkip_type())) {
            try {
                if (isLogin()) {
                    startActivity(CustomWebActivity.newIntentWithType(CaiboApp.getInstance().getApplicationContext(), "", 0));
                } else {
                    startActivity(IntentUtil.getLoginIntent(getContext()));
                }
            } catch (Exception ex) {
            }
        }
    }
    /**
     * When isShare is true, the share intent gets the URL with "&zhiBo=h5" added, which assumes the
     * URL already holds a query.
     */
    private void openWebPage(String url, String title, boolean isShare, String shareImgUrl, String shareDescription) {
        // A null URL opens nothing.
        if (url == null) {
            return;
        }

        if (isShare) {
            startActivity(CustomWebActivity.newShareIntent(getContext(), url, url + "&zhiBo=h5", title, title, shareImgUrl, shareDescription));
        } else {
            startActivity(CustomWebActivity.createIntent(getContext(), url, title));
        }
    }

    /**
     * Type 1 opens the location gate and reloads from page 1. Type 2 runs the permission and GPS
     * check again.
     */
    @Subscribe
    public void onEvent(LiveStatusEvent event) {
        if (event.getType() == 1) {
            locationReady = true;
            loadList(true, false);
        } else if (event.getType() == 2) {
            checkLocationPermission();
        }

    }

    /**
     * If the key_location_get preference is true, the list loads at once. Otherwise a
     * LocationDialogFragment is shown. It uses mode 1 when fine location is not granted and mode 2
     * when it is granted but GPS is off. It uses mode 0 when permission and GPS are both on, on
     * devices below API 23, or when the package lookup fails. Modes 1 and 2 also clear
     * locationReady and end the refresh spinner.
     */
    private void checkLocationPermission() {
        if (SpUtils.getBoolean(getActivity(), "key_location_get", false)) {
            locationReady = true;
            loadList(true, false);
        } else {
            // The app's target SDK picks the check. Apps targeting API 23 or higher ask
            // HiPermission. Older targets running on API 23+ devices ask PermissionChecker.
            try {
                //目标版本 >= 23
                if (this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).applicationInfo.
                        targetSdkVersion >= Build.VERSION_CODES.M) {

                    boolean hasPermissionGranted = me.weyye.hipermission.HiPermission.checkPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION");
                    if (!hasPermissionGranted) {  //判断没有权限
                        //用户弹出窗口
                        locationDialog = LocationDialogFragment.newInstance(1);
                        locationDialog.show(getChildFragmentManager(), "location");
                        locationReady = false;
                        // No request follows on this path, so the spinner is stopped here.
                        this.mPtrFrameLayout.refreshComplete();

                    } else { //有权限
                        if (isGpsEnabled()) { //gps是否打开
                            // locationReady is not changed here. Loading waits until something
                            // sets it, such as a LiveStatusEvent of type 1.
                            locationDialog = LocationDialogFragment.newInstance(0);
                            locationDialog.show(getChildFragmentManager(), "location");
                        } else {
                            locationReady = false;
                            locationDialog = LocationDialogFragment.newInstance(2);
                            locationDialog.show(getChildFragmentManager(), "location");
                            this.mPtrFrameLayout.refreshComplete();

                        }

                    }

                } else { //target sdk 小于23

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean hasPermissionGranted = PermissionChecker.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == PermissionChecker.PERMISSION_GRANTED;
                        if (hasPermissionGranted) {  //有權限
                            if (isGpsEnabled()) {
                                locationDialog = LocationDialogFragment.newInstance(0);
                                locationDialog.show(getChildFragmentManager(), "location");
                            } else {
                                locationReady = false;
                                locationDialog = LocationDialogFragment.newInstance(2);
                                locationDialog.show(getChildFragmentManager(), "location");
                                this.mPtrFrameLayout.refreshComplete();

                            }

                        } else { //沒有權限
                            locationDialog = LocationDialogFragment.newInstance(1);
                            locationDialog.show(getChildFragmentManager(), "location");
                            locationReady = false;
                            this.mPtrFrameLayout.refreshComplete();

                        }
                    } else {
                        // Devices below API 23 grant permissions at install time, so only the mode
                        // 0 dialog is shown.
                        locationDialog = LocationDialogFragment.newInstance(0);
                        locationDialog.show(getChildFragmentManager(), "location");
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                // A failed package lookup falls back to the same mode 0 dialog as a granted
                // permission.
                e.printStackTrace();
                locationDialog = LocationDialogFragment.newInstance(0);
                locationDialog.show(getChildFragmentManager(), "location");
            }
        }
    }


    /**
     * Only the GPS provider is checked. Network location alone still counts as off.
     */
    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.ptrFrameLayout)
    PtrFrameLayout mPtrFrameLayout;
    @BindView(R.id.include_ll_loading)
    LinearLayout mIncludeLlLoading;

    /**
     * LiveOnlineAdapter holds this same list object. loadList changes it in place and then
     * notifies wrapperAdapter.
     */
    private ArrayList<NewOneToOneListData.DataBean> dataList;
    private LiveOnlineAdapter adapter;
    private HeaderRecyclerAdapter wrapperAdapter;
    private LoadMoreRecyclerHelper loadMoreHelper;
    /**
     * A page shorter than this ends paging. For example, 12 rows against 30 marks the last page.
     */
    public int pageSize = 30;
    private LocationDialogFragment locationDialog;
    /**
     * This page number starts at 1. It is set to 1 on refresh, raised before each load-more and
     * lowered again if that request fails.
     */
    int pageIndex;


    /**
     * Set only after a successful response, so lazyLoad retries until one page has arrived.
     */
    boolean dataLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_liverecommendlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    /**
     * This sets up pull-to-refresh, the grid, item clicks and load-more. It runs in onViewCreated,
     * before onActivityCreated calls lazyLoad, so dataList, wrapperAdapter and loadMoreHelper
     * exist by the time loadList uses them.
     */
    private void initViews() {
        initPtrFrameLayout(mPtrFrameLayout);

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh before location is ready reloads only the ad.
                if (locationReady) {
                    loadList(true, false);
                }
                loadAd();

            }
        });

        dataList = new ArrayList<>();
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerview.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two columns, the last adapter position takes the whole row and every other
                // position takes one cell. For example, with 7 positions, 0–5 fill three rows and
                // 6 fills the fourth row alone.
                return ((layoutManager.getSpanCount() == 2)
                        ? ((position == (layoutManager.getItemCount() - 1)) ? 2 : 1)
                        : 1);
            }
        });
        adapter = new LiveOnlineAdapter(dataList);
        adapter.setOnItemClickListener(new LiveOnlineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, NewOneToOneListData.DataBean bean) {
                // The event name joins the type with 0 if greeting is enabled and 1 if not. For
                // example, the nearby tab with greeting on logs event_online_item_1_0, labelled
                // with the position.
                trackEventWithLabel("event_online_item_" + String.valueOf(type) + "_"+ (isGreetEnabled() ? "0" : "1"),String.valueOf(position));
                // Only statuses 1, 3 and 4 open the streamer page by nick name. A click on any
                // other status is only tracked.
                if ("1".equals(bean.getStatus())) {
                    startActivity(LiveHomepageActivity.newIntent(getContext(),bean.getNick_name()));
                } else if ("3".equals(bean.getStatus())) {
                    startActivity(LiveHomepageActivity.newIntent(getContext(),bean.getNick_name()));
                } else if ("4".equals(bean.getStatus())) {
                    startActivity(LiveHomepageActivity.newIntent(getContext(),bean.getNick_name()));
                }
            }
        });
        // Mode 0 shows the login time alone. Mode 1 puts the distance before it.
        adapter.setDisplayMode(type);
        // Change notifications go to the wrapper, because the wrapper and loadMoreHelper manage
        // the footer around the plain adapter.
        wrapperAdapter = new HeaderRecyclerAdapter(adapter);

        loadMoreHelper = new LoadMoreRecyclerHelper(new LoadMoreRecyclerHelper.OnLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is not advanced while the gate is closed, so pageIndex does not drift
                // ahead of pages actually requested.
                if (locationReady) {
                    pageIndex++;
                    loadList(false, true);
                }

            }

        }, mRecyclerview, wrapperAdapter);


    }


    /**
     * This is the gate for every list request: loadList returns at once while it is false.
     */
    private boolean locationReady = false;

    /**
     * With pullRefresh, the request starts from page 1 and the old rows are dropped when the
     * response arrives. With loadMore, the next page is appended after removing rows already in
     * the list. All UI work happens in the callbacks, after the response arrives.
     */
    private void loadList(boolean pullRefresh, boolean loadMore) {
        if (!locationReady) {
            return;//没有位置信息就算了
        }
        if (pullRefresh) {
            pageIndex = 1;
        }

        NetworkApi.requestOnlineUserList(this, getUserName(), typeParam, pageSize, pageIndex,
                data -> {
                    closeLoading();
                    hideLoadingView();
                    mPtrFrameLayout.refreshComplete();
                    if (!isLogin()) {
                        closeLoading();
                    }
                    if (data.getCode().equals("0000")) {
                        // Any "0000" response counts as loaded, even an empty one, so lazyLoad
                        // does not request again.
                        dataLoaded = true;

                        if (pullRefresh) {
                            dataList.clear();
                        }
                        if (loadMore) {
                            dataList.addAll(removeDuplicates(data.getData()));
                        } else {
                            dataList.addAll(data.getData());
                        }

                        wrapperAdapter.notifyDataSetChanged();
                        // The second argument ends paging on a short page. For example, 30 rows
                        // keeps load-more on, while 29 turns it off.
                        loadMoreHelper.onLoadFinished(getActivity(), data.getData().size() < pageSize, data.getData().size());

                        // An empty first page also hides the footer.
                        if (pullRefresh && data.getData().size() == 0) {
                            loadMoreHelper.setFooterVisible(false);
                        }
                    } else {//有异常
                        closeLoading();
                        hideLoadingView();
                        mPtrFrameLayout.refreshComplete();
                        // A non-"0000" code ends paging as if an empty last page had arrived.
                        loadMoreHelper.onLoadFinished(getActivity(), true, 0);
                    }
                },e -> {
                    closeLoading();
                    hideLoadingView();
                    mPtrFrameLayout.refreshComplete();
                    // A failed refresh leaves the old rows in place and shows no retry. A failed
                    // load-more steps back to its page and shows the retry footer.
                    if (!pullRefresh) {
                        pageIndex--;
                        loadMoreHelper.onLoadFailed();
                    }
                });

    }

    /**
     * 加载更多时数据去重
     *
     * @param data
     */
    private List<NewOneToOneListData.DataBean> removeDuplicates(List<NewOneToOneListData.DataBean> data) {
        // Matches come from DataBean's equals and hashCode. Because set.add also sees earlier
        // beans of the same page, repeats inside the new page are dropped too.
        Set<NewOneToOneListData.DataBean> set = new HashSet<>();
        set.addAll(dataList);
        List<NewOneToOneListData.DataBean> results = new ArrayList<>();
        for (NewOneToOneListData.DataBean bean : data) {
            if (set.add(bean)) {
                results.add(bean);
            }
        }
        return results;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This triggers the first load. lazyLoad itself decides from the visibility flags whether
        // the list is fetched.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a visible nearby tab whose location is not yet ready runs the check
        // again. A permission or GPS change made while paused is then picked up.
        if (1 == type && !locationReady && mIsVisible) {
            checkLocationPermission();
        }

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // When the tab becomes invisible, any location dialog it showed is dismissed.
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The adapter keeps the list it is given by reference and binds each bean to an
     * item_live_online cell.
     */
    public static class LiveOnlineAdapter extends RecyclerView.Adapter {
        private ArrayList<NewOneToOneListData.DataBean> dataList;
        private OnItemClickListener itemClickListener;

        private int itemWidth;
        private int displayMode;

        public void setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
        }

        public LiveOnlineAdapter(ArrayList<NewOneToOneListData.DataBean> data) {
            this.dataList = data;
            // bindItem sets each cell's height to half of this width plus 60dp. For example, on a
            // 1080px screen at 3x density: (1080−45)/2 + 180 = 697px.
            itemWidth = TabIconUtils.getScreenWidth() - TabIconUtils.dip2px(15);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder is cast to OnlineViewHolder, so this adapter must only receive holders
            // made by createItemViewHolder.
            bindItem((OnlineViewHolder) holder, position);
        }

        public OnlineViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new OnlineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_online, parent, false));
        }

        public void bindItem(OnlineViewHolder holder, final int position) {
            final NewOneToOneListData.DataBean bean = dataList.get(position);
            // The item root's layout params must be RelativeLayout.LayoutParams, or this cast
            // throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            params.height = itemWidth / 2 + TabIconUtils.dip2px(60);
            holder.feeView.setText(bean.getDistance() + "  " + bean.getLogin_date());
            ImageLoadUtil.loadImage(holder.avatarView.getContext(), bean.getUser_img(), holder.avatarView, R.drawable.app_bg_default, R.drawable.app_bg_default);
            holder.nameView.setText(bean.getNick_name());
            // mutate so the color set here does not change the dots of other items
            GradientDrawable gd = (GradientDrawable) holder.statusView.getContext().getResources().getDrawable(R.drawable.app_user_status_dot).mutate();
            // Status 1 is green, 3 is yellow, and 4 or any other value is grey.
            if ("1".equals(bean.getStatus())) {
                gd.setColor(Color.parseColor("#75D471"));
                holder.statusView.setImageDrawable(gd);
            } else if ("3".equals(bean.getStatus())) {
                gd.setColor(Color.parseColor("#FFCB21"));
                holder.statusView.setImageDrawable(gd);
            } else if ("4".equals(bean.getStatus())) {
                gd.setColor(Color.parseColor("#D0D0D0"));
                holder.statusView.setImageDrawable(gd);
            } else {
                gd.setColor(Color.parseColor("#D0D0D0"));
                holder.statusView.setImageDrawable(gd);
            }
            // The click reports the position captured at bind time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position,bean);
                    }
                }
            });
            // With a mode other than 0 or 1, timeView is not set and keeps its earlier text.
            if (displayMode == 0) {
                holder.timeView.setText(bean.getLogin_date());
            } else if (1 == displayMode) {
                holder.timeView.setText(bean.getDistance() + "·" + bean.getLogin_date());
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * The six child views are looked up once per inflated cell and reused on each bind.
         */
        static class OnlineViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatarView;
            private ImageView statusView;
            private TextView nameView;
            private TextView feeView;
            private RelativeLayout itemLayout;
            private TextView timeView;

            public OnlineViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_header_another);
                statusView = itemView.findViewById(R.id.ic_live_status_another);
                nameView = itemView.findViewById(R.id.tv_name_another);
                feeView = itemView.findViewById(R.id.tv_fee_another);
                itemLayout = itemView.findViewById(R.id.ll_item_another);
                timeView = itemView.findViewById(R.id.live_time);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(int position, NewOneToOneListData.DataBean bean);
        }
    }

}
