/*
 * Builds the live tab screen. loadData fetches a discount flag and a channel list, and setupTabs
 * turns each channel into a pager page with a styled custom tab, rebuilding adapter and listeners
 * on each successful load. Two header buttons ask the server for an interval and, on success, run
 * a one-second RxJava timer that writes minutes'seconds into a label until it reaches zero;
 * onDestroyView disposes both timers. A role toggle stores change_status through SpUtils and posts
 * RoleChangeEvent, and its visibility depends on anchor flags and the current page. EventBus
 * handlers let other screens reload the data, switch pages or reset the role.
 */
package com.sylevo.cp365.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.TitleListData;
import com.sylevo.cp365.event.RoleResetEvent;
import com.sylevo.cp365.event.TabSelectEvent;
import com.sylevo.cp365.event.LiveEntryRefreshEvent;
import com.sylevo.cp365.event.GuideEvent;
import com.sylevo.cp365.event.TopCountdownStartEvent;
import com.sylevo.cp365.event.DiscountClickEvent;
import com.sylevo.cp365.event.MainTabEvent;
import com.sylevo.cp365.event.RoleChangeEvent;
import com.sylevo.cp365.event.RefreshLiveEvent;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.suixinbo.utils.TimeUtils;
import com.sylevo.cp365.suixinbo.utils.DialogUtils;
import com.sylevo.cp365.ui.activity.LatestNewsActivity;
import com.sylevo.cp365.ui.activity.SearchPeopleActivity;
import com.sylevo.cp365.util.NumberUtil;
import com.sylevo.cp365.util.IntentUtil;
import com.youle.corelib.util.LogUtil;
import com.youle.corelib.util.TabIconUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class LiveFragment extends BaseVisiableFragment {

    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Pages of the current adapter. It is null until the first successful title load and is
     * replaced by a new list on each setupTabs call.
     */
    List<Fragment> fragments;
    @BindView(R.id.live_splash_root)
    ViewStub splashViewStub;
    @BindView(com.toivan.mt.R.id.message)
    ImageView img_msg;
    @BindView(R.id.msg_reddot)
    ImageView reddot;
    @BindView(R.id.change)
    ImageView mChange;
    @BindView(R.id.discount_rl)
    RelativeLayout discountRl;
    @BindView(R.id.error_hint)
    TextView errorHint;
    @BindView(R.id.search)
    RelativeLayout search;
    @BindView(R.id.top_img)
    ImageView topImg;
    @BindView(R.id.hello_img)
    ImageView helloImg;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.hello_tv)
    TextView helloTv;
    @BindView(R.id.top_rl)
    RelativeLayout topRl;
    @BindView(R.id.hello_rl)
    RelativeLayout helloRl;


    /**
     * Same length and order as fragments, one title per page.
     */
    List<String> titles;
    /**
     * Channels from the last successful title response, cleared and refilled in place by loadData.
     */
    private List<TitleListData.DataBean> channels = new ArrayList<>();
    /**
     * Last page the user was allowed to stay on. Position 3 without login is never stored, so the
     * pager can jump back to this value.
     */
    private int currentPage = 0;
    /**
     * Running timer handle, null until the first start. It is disposed before a new timer starts
     * and again in onDestroyView.
     */
    private Disposable topCountdown;
    private Disposable helloCountdown;

    /**
     * The argument bundle is empty; nothing in this class reads arguments.
     */
    public static LiveFragment newInstance() {
        Bundle bundle = new Bundle();
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Lazy loading is off and lazyLoad does nothing; the first data load starts from
     * onActivityCreated instead.
     */
    @Override
    protected boolean useLazyLoad() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_live, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A logged-out user is sent to the login screen, and the message list is not opened.
        img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin()){
                    startActivity(IntentUtil.getLoginIntent(getContext()));
                    return;
                }
                startActivity(new Intent(v.getContext(), LatestNewsActivity.class));
            }
        });
        // key_charge_before defaults to 1, so search shows when the key was never stored; any
        // other stored value hides it. RefreshLiveEvent later shows it again without checking.
        int sp = SpUtils.get(getContext(), "key_charge_before", 1);
        if (sp == 1){
            search.setVisibility(View.VISIBLE);
        }else {
            search.setVisibility(View.GONE);
        }

        // Each tap sends a request to the server; the timer only starts when the response carries
        // a success code.
        topImg.setOnClickListener(v -> {
            requestTopCountdown();
        });
        helloImg.setOnClickListener(v -> requestHelloCountdown());

        // The greeting entries show or hide together. The LiveEntryRefreshEvent handler repeats
        // this check when the setting changes.
        if(isGreetEnabled()){
            topRl.setVisibility(View.VISIBLE);
            helloRl.setVisibility(View.VISIBLE);
        }else{
            topRl.setVisibility(View.GONE);
            helloRl.setVisibility(View.GONE);
        }

    }

    /**
     * Code "0000" starts the timer with interval_time seconds. The server message is shown in a
     * dialog whatever the code, and a request that fails with a throwable shows nothing.
     */
    private void requestTopCountdown() {
        NetworkApi.requestTop(this , getUserId() , httpData -> {
            if ("0000".equals(httpData.getCode())){
                startTopCountdown(httpData.getData().getInterval_time());
            }
            DialogUtils.showDialog(getActivity() , R.layout.dialog_bindbank_explain , "好的" , "提示" , httpData.getMessage() , view -> {
            });
        } , throwable -> {
        });
    }

    /**
     * Same flow as requestTopCountdown for the hello button, with the response code also logged.
     * Unlike the top path, no TopCountdownStartEvent is posted.
     */
    private void requestHelloCountdown() {
        NetworkApi.requestHello(this , getUserId() , httpData -> {
            LogUtil.d("...."+httpData.getCode());
            if ("0000".equals(httpData.getCode())){
                startHelloCountdown(httpData.getData().getInterval_time());
            }
            DialogUtils.showDialog(getActivity() , R.layout.dialog_bindbank_explain , "好的" , "提示" , httpData.getMessage() , view -> {
            });
        } , throwable -> {
        });
    }

    /**
     * seconds is the server interval; the label counts down from it to 0 and the icon switches
     * back to the stop image when done.
     */
    private void startTopCountdown(int seconds) {
        EventBus.getDefault().post(new TopCountdownStartEvent());
        topImg.setImageResource(R.drawable.app_key_top_start);
        // A second success while a timer is running replaces it, so two subscriptions never write
        // to the same label.
        if (topCountdown != null){
            topCountdown.dispose();
        }
        // Ticks once per second until the countdown reaches zero
        topCountdown = Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    // intervalRange emits 0 through seconds, so time runs from seconds down to 0.
                    // For 90 the first tick shows 1'30 and the last 0'0. Seconds are not
                    // zero-padded, so 65 shows 1'5.
                    long time = seconds - aLong;
                    long Minute = (time / 60);
                    long Second = (time % 60);
                    topTv.setText(Minute + "'" + Second);
                })
                .doOnComplete(() -> {
                    topTv.setText("");
                    topImg.setImageResource(R.drawable.app_key_top_stop);
                })
                .subscribe();
    }

    /**
     * Same timer as startTopCountdown, driving the hello label and icons. With seconds 0 it shows
     * 0'0 once and then completes immediately.
     */
    private void startHelloCountdown(int seconds) {
        helloImg.setImageResource(R.drawable.app_key_hello_start);
        if (helloCountdown  != null){
            helloCountdown.dispose();
        }
        helloCountdown = Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    long time = seconds - aLong;
                    long Minute = (time / 60);
                    long Second = (time % 60);
                    helloTv.setText(Minute + "'" + Second);
                })
                .doOnComplete(() -> {
                    helloTv.setText("");
                    helloImg.setImageResource(R.drawable.app_key_hello_stop);
                })
                .subscribe();
    }

    @Override
    public void onDestroyView() {
        // The timer callbacks write to topTv, helloTv and both icons. Disposing here stops further
        // ticks once the view is torn down; a later start creates new timers.
        super.onDestroyView();
        if (topCountdown != null){
            topCountdown.dispose();
        }
        if (helloCountdown != null){
            helloCountdown.dispose();
        }
    }

    /**
     * Shows search regardless of key_charge_before and reloads with 0. This is the only path on
     * which setupTabs posts GuideEvent.
     */
    @Subscribe
    public void onEvent(RefreshLiveEvent event) {
        search.setVisibility(View.VISIBLE);
        loadData(0);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The error hint doubles as a retry button: a tap hides it and reloads. The initial load
        // uses 1, so no GuideEvent is posted.
        errorHint.setOnClickListener(view -> {
            errorHint.setVisibility(View.GONE);
            loadData(1);
        });
        loadData(1);
    }

    /**
     * Fires two independent requests with no order between them. The discount check only toggles
     * discountRl: it is shown for code "0000" and hidden on any other code or error. The title
     * list, on "0000", replaces channels and rebuilds every page through setupTabs(i); otherwise
     * it shows errorHint. An empty channel list still rebuilds and leaves zero tabs.
     */
    private void loadData(int i) {
        NetworkApi.checkDiscount(this, loginStatus -> {
                    if ("0000".equals(loginStatus.getCode())) {
                        discountRl.setVisibility(View.VISIBLE);
                    } else {
                        discountRl.setVisibility(View.GONE);
                    }
                }
                , throwable -> {
                    discountRl.setVisibility(View.GONE);
                });

        NetworkApi.getTitleList(this, channelData -> {
                    if ("0000".equalsIgnoreCase(channelData.getCode())) {
                        errorHint.setVisibility(View.GONE);
                        channels.clear();
                        channels.addAll(channelData.getData());
                        setupTabs(i);
                    } else {
                        errorHint.setVisibility(View.VISIBLE);
                    }
                }
                , throwable -> errorHint.setVisibility(View.VISIBLE)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // On pages 2 and 3 the change button is hidden right away. On any other page
        // updateChangeButton runs after a 1000 ms delay.
        if (mViewPager.getCurrentItem() != 2 && mViewPager.getCurrentItem() != 3) {
            DialogUtils.delayThenRun(this, 1000, this::updateChangeButton);
        } else {
            mChange.setVisibility(View.GONE);
        }
    }

    private void updateChangeButton() {
        // Shown for an anchor, hidden otherwise and on pages 2 and 3, also when the delayed check of
        // onResume runs after a switch to them; coming back to 0 or 1 shows it again.
        int page = mViewPager.getCurrentItem();
        // && binds tighter than ||, so the button shows only on a page other than 2 or 3 with
        // isanchor or is1v1anchor stored as "1"; a missing key counts as "0". Example: page 1 with
        // isanchor "0" and is1v1anchor "1" shows it.
        if (page == 2 || page == 3 || !"1".equals(SpUtils.getString(getContext(), "isanchor", "0")) && !"1".equals(SpUtils
                .getString(getContext(), "is1v1anchor", "0"))) {
            mChange.setVisibility(View.GONE);
        } else {
            mChange.setVisibility(View.VISIBLE);
            // The icon reflects the stored mode. A value of 0, which is also the default when
            // unset, gives the unselected icon; any other value gives the selected one.
            int changeState = SpUtils.get(getActivity(), "change_status", 0);
            if (changeState == 0) {
                mChange.setImageResource(R.drawable.app_live_change_unselect);
            } else {
                mChange.setImageResource(R.drawable.app_live_change);
            }
        }
    }

    /**
     * Forces user mode: stores 0, hides the button and posts RoleChangeEvent(0), the same value
     * change() posts when switching back.
     */
    @Subscribe
    public void onEvent(RoleResetEvent event) {
        mChange.setImageResource(R.drawable.app_live_change_unselect);
        mChange.setVisibility(View.GONE);
        SpUtils.put(getActivity(), "change_status", 0);
        EventBus.getDefault().post(new RoleChangeEvent(0));
    }

    /**
     * Rebuilds fragments, titles, adapter and listeners from channels; the listeners of an earlier
     * call are removed first.
     */
    private void setupTabs(int i) {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        for (int index = 0; index < channels.size(); index++) {
            TitleListData.DataBean bean = channels.get(index);
            // A type "1" channel with a status other than online or nearby has no page, so it gets
            // no title either and titles stay index for index with fragments.
            if ("1".equalsIgnoreCase(bean.getType())) {
                if ("online".equalsIgnoreCase(bean.getStatus())) {
                    // online maps to mode 0 and nearby to mode 1 of LiveOnlineFragment, and the
                    // status string is passed along in both cases.
                    fragments.add(LiveOnlineFragment.newInstance(0, bean.getStatus()));
                } else if ("nearby".equalsIgnoreCase(bean.getStatus())) {
                    fragments.add(LiveOnlineFragment.newInstance(1, bean.getStatus()));
                } else {
                    continue;
                }
            } else {
                fragments.add(LiveRecommendFragment.newInstance(NumberUtil.parseInt(bean.getStatus(), 0)));
            }
            titles.add(bean.getName());
        }
        CrazyLiveHomePageAdapter adapter = new CrazyLiveHomePageAdapter(this
                .getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so each page stays created once loaded
        // instead of being destroyed while swiping.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // More than four tabs scroll. For example, five channels give MODE_SCROLLABLE and four
        // give MODE_FIXED.
        if (fragments.size()>4){
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else{
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Cleared before setupWithViewPager, which adds its own links between tabs and pager.
        // Those links survive, and only listeners left from an earlier setupTabs call are dropped.
        mTabLayout.clearOnTabSelectedListeners();
        mViewPager.clearOnPageChangeListeners();
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager made one tab per adapter page, so the tab count equals titles.size().
        // The current page's tab gets the selected style (20sp, bold, accent colour, indicator
        // drawable under the text) and the rest get the plain 16sp style, matching the listener
        // below.
        for (int index = 0; index < mTabLayout.getTabCount(); index++) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (index==mViewPager.getCurrentItem()){
                textView.setTextSize(20);
                textView.getPaint().setFakeBoldText(true);
                textView.setTextColor(getResources().getColor(R.color.color_FE4481));
                Drawable drawable = textView.getContext().getResources().getDrawable(R.drawable.index_indictor);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, null, drawable);
                textView.setCompoundDrawablePadding(TabIconUtils.dip2px(0));
            }else{
                textView.setTextSize(16);
                textView.getPaint().setFakeBoldText(false);
                textView.setTextColor(getResources().getColor(R.color.color_333333));
                textView.setCompoundDrawables(null, null, null, null);
            }
            textView.setText(titles.get(index));
            mTabLayout.getTabAt(index).setCustomView(textView);
        }

        // On each selection the tab text is restyled and analytics are recorded. A position event
        // is logged for every tab, plus a labelled event for positions 0 to 3 whose suffix is 2
        // when greetings are enabled and 1 otherwise.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() instanceof TextView) {
                    TextView customView = (TextView) tab.getCustomView();
                    customView.setTextSize(20);
                    customView.getPaint().setFakeBoldText(true);
                    customView.setTextColor(getResources().getColor(R.color.color_FE4481));
                    Drawable drawable = customView.getContext().getResources().getDrawable(R.drawable.index_indictor);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    customView.setCompoundDrawables(null, null, null, drawable);
                    customView.setCompoundDrawablePadding(TabIconUtils.dip2px(0));
                }
                trackEvent("chat_livefragment" + tab.getPosition());
                // Positions 0 and 1 re-run updateChangeButton, 2 and 3 hide the button, and
                // positions above 3 leave it as it is.
                switch (tab.getPosition()) {
                    case 0:
                        trackEventWithLabel("event_livefragment", "推荐" + (isGreetEnabled() ? "2" : "1"));
                        updateChangeButton();
                        break;
                    case 1:
                        trackEventWithLabel("event_livefragment", "新人" + (isGreetEnabled() ? "2" : "1"));
                        updateChangeButton();
                        break;
                    case 2:
                        trackEventWithLabel("event_livefragment", "在线" + (isGreetEnabled() ? "2" : "1"));
                        mChange.setVisibility(View.GONE);
                        break;
                    case 3:
                        trackEventWithLabel("event_livefragment", "附近" + (isGreetEnabled() ? "2" : "1"));
                        mChange.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the plain style and removes the indicator drawable.
                if (tab.getCustomView() instanceof TextView) {
                    TextView customView = (TextView) tab.getCustomView();
                    customView.setTextSize(16);
                    customView.getPaint().setFakeBoldText(false);
                    customView.setTextColor(getResources().getColor(R.color.color_333333));
                    customView.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The fourth page requires a logged-in user
                if (position == 3 && !isLogin()) {
                    // Jumping back with smoothScroll false fires onPageSelected again for
                    // currentPage, which just stores the same value.
                    showToast("请先登录");
                    startActivity(IntentUtil.getLoginIntent(getActivity()));
                    mViewPager.setCurrentItem(currentPage, false);
                } else {
                    currentPage = position;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Only the reload from RefreshLiveEvent passes 0. In that case GuideEvent is posted one
        // second after the tabs are built.
        if (i == 0){
            TimeUtils.runDelayed(1000, aLong -> {
                EventBus.getDefault().post(new GuideEvent());
            });
        }
    }

    /**
     * Closing hides the discount banner only until the next loadData, which shows it again on code
     * "0000". The button posts DiscountClickEvent for a logged-in user and opens login otherwise.
     * Both paths log two events.
     */
    @OnClick({R.id.discount_close, R.id.discount_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.discount_close:
                trackEvent("live_discount_close");
                trackEvent("chat_discount_close");
                discountRl.setVisibility(View.GONE);
                break;
            case R.id.discount_btn:
                trackEvent("live_discount_btn");
                trackEvent("chat_discount_btn");
                if (isLogin()) {
                    EventBus.getDefault().post(new DiscountClickEvent());
                } else {
                    startActivity(IntentUtil.getLoginIntent(getContext()));
                }
                break;
        }
    }

    /**
     * Logs two events and opens the people search screen. It can only be tapped while search is
     * visible.
     */
    @OnClick(R.id.search)
    void openSearch() {
        trackEvent("event_live_chat_list_search");
        trackEvent("chat_live_chat_list_search");
        SearchPeopleActivity.start(getActivity());
    }

    /**
     * Flips change_status between 0 and 1, posts RoleChangeEvent with the new value and swaps the
     * icon. For example, from 0 it stores 1 and posts RoleChangeEvent(1). A logged-out user gets
     * the button hidden and the stored mode left untouched.
     */
    @OnClick(R.id.change)
    void change() {
        if (isLogin()) {
            trackEvent("event_change_role");
            int changeState = SpUtils.get(getActivity(), "change_status", 0);
            if (changeState == 0) {
                showToast("已切换为主播版");
                SpUtils.put(getActivity(), "change_status", 1);
                EventBus.getDefault().post(new RoleChangeEvent(1));
                mChange.setImageResource(R.drawable.app_live_change);
            } else {
                showToast("已切换为用户版");
                SpUtils.put(getActivity(), "change_status", 0);
                EventBus.getDefault().post(new RoleChangeEvent(0));
                mChange.setImageResource(R.drawable.app_live_change_unselect);
            }
        } else {
            mChange.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onEvent(TabSelectEvent event) {
        // Selects the second tab; getTabAt gives null when tabs have not been built yet.
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onDetach() {
        // Reset the support library's child fragment manager so it is not reused after detach
        try {
            // Reflection failures are only printed, so detach always continues to super.onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField
                    ("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    /**
     * Holds the lists passed in, not copies; setupTabs builds new lists and a new adapter on each
     * call. The pages are removed when the pager drops the adapter, so a new adapter shows its own.
     */
    public static class CrazyLiveHomePageAdapter extends FragmentStatePagerAdapter {

        List<Fragment> fragments;
        List<String> titles;

        public CrazyLiveHomePageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Subscribe
    public void onEvent(MainTabEvent event) {
        // Only type 1 is handled. After 300 ms the pager moves to page 2 with animation, which
        // runs onPageSelected and, through the tab listener, hides the change button.
        if (event.getType() == 1) {
            TimeUtils.runDelayed(300, aLong -> {
                mViewPager.setCurrentItem(2);
            });
        }
    }

    @Subscribe
    public void onEvent(LiveEntryRefreshEvent event){
        // Re-applies the greeting check from onViewCreated, so both header entries follow a
        // setting change without recreating the view.
        if(isGreetEnabled()){
            topRl.setVisibility(View.VISIBLE);
            helloRl.setVisibility(View.VISIBLE);
        }else{
            topRl.setVisibility(View.GONE);
            helloRl.setVisibility(View.GONE);
        }
    }

}
