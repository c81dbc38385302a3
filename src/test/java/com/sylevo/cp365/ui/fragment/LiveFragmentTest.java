/*
 * Robolectric tests drive the live tab screen against the server held by the Backend rule,
 * covering channel tabs, a failed load with retry, the discount, top and hello buttons, role
 * switching and tab moves made through EventBus events. Each test registers this instance on the
 * default EventBus before the test and unregisters it after, so its two subscribers collect
 * countdown-start events and changed roles into one list in the order they are posted. The server
 * can be stopped mid-test and replaced through backend.server, which is how the failure paths are
 * reached.
 */
package com.sylevo.cp365.ui.fragment;

import static com.sylevo.cp365.ui.fragment.LiveTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.event.MainTabEvent;
import com.sylevo.cp365.event.RefreshLiveEvent;
import com.sylevo.cp365.event.RoleChangeEvent;
import com.sylevo.cp365.event.TabSelectEvent;
import com.sylevo.cp365.event.TopCountdownStartEvent;
import com.sylevo.cp365.ui.activity.BackendScreenTest;
import com.sylevo.cp365.ui.activity.CrazyLiveHomeActivity;
import com.sylevo.cp365.ui.activity.LatestNewsActivity;
import com.sylevo.cp365.ui.activity.LiveMyRechargeActivity;
import com.sylevo.cp365.ui.activity.LiveTabActivity;
import com.sylevo.cp365.ui.activity.SearchPeopleActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /**
     * Declared as a rule so JUnit applies it around every test; tests assign a new server to its
     * server field to bring a stopped backend back.
     */
    @Rule
    public final Backend backend = new Backend();
    /**
     * Holds mixed content: whole countdown events and bare role values.
     * anchorSwitchesRoleWithToastAndEvent compares its string form, so only roles may reach it in
     * that test.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(TopCountdownStartEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(RoleChangeEvent event) {
        // Only the role is kept, not the event, so the list prints as plain role values such as
        // [1, 0].
        events.add(event.getRole());
    }

    @Before
    public void setUp() {
        // The default bus is one shared instance for the process, so the registration made here is
        // undone in tearDown to stop later tests posting into this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tabs carry custom views, so the title is read from the TextView set as each tab's custom
     * view; an index past the last tab makes getTabAt return null and this throws.
     */
    private static String tabTitle(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString();
    }

    /**
     * Returns an empty string once the latest dialog is dismissed, so await loops keep polling
     * instead of matching stale text; it still throws when no dialog has ever been shown.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString() : "";
    }

    @Test
    public void channelTabsComeFromTheServer() throws Exception {
        backend.server.addChannel(2, "活跃", "1", "active"); // a list this app has no page for
        signIn();
        LiveTabActivity activity = startWithChannels();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Four tabs, the same count a plain start gives, so the added channel gets no tab while
        // the four titles keep the server's order.
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐 新人 在线 附近", tabTitle(tabs, 0) + " " + tabTitle(tabs, 1) + " " + tabTitle(tabs, 2) + " " + tabTitle(tabs, 3));
        // The fragment class follows the channel rather than the tab position: the second tab is
        // also a recommend grid and the fourth an online list.
        assertEquals(LiveRecommendFragment.class, page(activity, 1).getClass());
        assertEquals(LiveOnlineFragment.class, page(activity, 3).getClass());
        awaitRows(page(activity, 0), 20, 2);
        // Each row reads as status, name and price joined by bars.
        assertEquals("在线|Anna|30金豆/分钟", rows(page(activity, 0)).get(0));
    }

    @Test
    public void refreshShowsTheServersNewChannels() throws Exception {
        LiveTabActivity activity = startWithChannels();
        // Added after the screen has loaded, so only the refresh event can make it appear; at
        // position 0 it becomes the first tab and its first load gives six rows.
        backend.server.addChannel(0, "最新", "0", "1");
        EventBus.getDefault().post(new RefreshLiveEvent());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The reload is asynchronous, so the count is polled; asserting straight after post would
        // still see four tabs.
        await(() -> tabs.getTabCount() == 5);
        assertEquals("最新", tabTitle(tabs, 0));
        awaitRows(page(activity, 0), 6, 2);
        assertEquals("在线|Amy|50金豆/分钟", rows(page(activity, 0)).get(0));
    }

    @Test
    public void failedTitleLoadShowsTheHintAndTappingItRetries() throws Exception {
        // With the server down before start, the title request fails and the error hint is shown
        // in place of the pages.
        backend.server.stop();
        LiveTabActivity activity = start().get();
        View hint = activity.findViewById(R.id.error_hint);
        await(() -> hint.getVisibility() == View.VISIBLE);
        // The new server must be in place before the tap, because the retry request goes out as
        // soon as the hint is clicked.
        backend.server = startServer();
        click(hint);
        // A pager adapter marks a finished title load; by then the hint has to be hidden and the
        // four channels paged.
        await(() -> pager(activity).getAdapter() != null);
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(4, pager(activity).getAdapter().getCount());
    }

    @Test
    public void discountButtonOpensRechargeWhenSignedInElseLoginAndCloseHides() throws Exception {
        signIn();
        LiveTabActivity activity = startWithChannels();
        View discount = activity.findViewById(R.id.discount_rl);
        await(() -> discount.getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.discount_btn));
        assertEquals(LiveMyRechargeActivity.class.getName(), startedClass(activity));

        // Logging out with the screen still open shows the button checks sign-in on each tap: the
        // same button now opens the login screen.
        CaiboApp.getInstance().onLogout();
        click(activity.findViewById(R.id.discount_btn));
        assertEquals(CrazyLiveHomeActivity.class.getName(), startedClass(activity));
        click(activity.findViewById(R.id.discount_close));
        assertEquals(View.GONE, discount.getVisibility());
    }

    @Test
    public void anAnchorSigningInGetsTopAndHelloWhichCountTheCooldownDown() throws Exception {
        // Started signed out so the top row begins hidden; signing in while the screen is open has
        // to reveal it, hence the await.
        LiveTabActivity activity = startWithChannels();
        assertEquals(View.GONE, activity.findViewById(R.id.top_rl).getVisibility());
        signIn();
        await(() -> activity.findViewById(R.id.top_rl).getVisibility() == View.VISIBLE);
        TextView topLabel = activity.findViewById(R.id.top_tv);
        click(activity.findViewById(R.id.top_img));
        // The pattern accepts the label at the very start of the countdown or a few ticks in,
        // since time passes before the check runs.
        await(() -> topLabel.getText().toString().matches("10'0|9'5\\d"));
        assertEquals("置顶成功", dialogMessage());
        // Index 0 holds because no role change is posted earlier in this test.
        assertTrue(events.get(0) instanceof TopCountdownStartEvent);
        // Dismissing the success dialog makes dialogMessage return an empty string until the next
        // dialog appears, so the await below cannot match old text.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button));

        click(activity.findViewById(R.id.top_img));
        // A second tap inside the cooldown is refused with a seconds-left message, matched by
        // pattern because the exact count depends on timing.
        await(() -> dialogMessage().matches("请\\d+秒后再试"));

        TextView helloLabel = activity.findViewById(R.id.hello_tv);
        click(activity.findViewById(R.id.hello_img));
        // Hello runs its own, shorter countdown while the top cooldown is still going.
        await(() -> helloLabel.getText().toString().matches("5'0|4'5\\d"));
        assertEquals("打招呼成功", dialogMessage());
    }

    @Test
    public void plainUnpaidUserHasNoSearchTopOrHelloAndTheServerRefusesTop() throws Exception {
        // Signs in a different account instead of the shared helper; for it search and hello stay
        // hidden, but top is still tappable and the refusal comes back as a dialog.
        BackendScreenTest.signIn("haoran", "haoran88");
        LiveTabActivity activity = startWithChannels();
        assertEquals(View.GONE, activity.findViewById(R.id.search).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hello_rl).getVisibility());
        click(activity.findViewById(R.id.top_img));
        // The null check comes first because dialogMessage throws before any dialog exists.
        await(() -> ShadowDialog.getLatestDialog() != null && "仅主播可以使用".equals(dialogMessage()));
    }

    @Test
    public void messageAndSearchEntriesOpenTheirScreens() throws Exception {
        LiveTabActivity activity = startWithChannels();
        click(activity.findViewById(R.id.message));
        assertEquals(CrazyLiveHomeActivity.class.getName(), startedClass(activity));
        signIn();
        click(activity.findViewById(R.id.message));
        assertEquals(LatestNewsActivity.class.getName(), startedClass(activity));
        click(activity.findViewById(R.id.search));
        assertEquals(SearchPeopleActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void anchorSwitchesRoleWithToastAndEvent() throws Exception {
        signIn();
        // Written before start so the screen sees the anchor flag when it launches.
        SpUtils.putString(CaiboApp.getInstance(), "isanchor", "1");
        ActivityController<LiveTabActivity> controller = start();
        LiveTabActivity activity = controller.get();
        await(() -> pager(activity).getAdapter() != null);
        View change = activity.findViewById(R.id.change);
        click(change);
        assertEquals("已切换为主播版", lastToast());
        // The default passed to each read differs from the expected value, so a missing key fails
        // the assertion instead of passing by default.
        assertEquals(1, SpUtils.get(activity, "change_status", 0));
        click(change);
        assertEquals("已切换为用户版", lastToast());
        assertEquals(0, SpUtils.get(activity, "change_status", 1));
        // Each switch posts one role change, recorded here as 1 then 0.
        assertEquals("[1, 0]", events.toString());
        // Hidden on page 2 and shown again on page 0.
        select(activity, 2);
        assertEquals(View.GONE, change.getVisibility());
        select(activity, 0);
        assertEquals(View.VISIBLE, change.getVisibility());
        controller.pause().resume(); // resumed on page 0, then page 2 before the delayed check runs
        select(activity, 2);
        // The sleep lets the delayed check from the resume come due before the repeated select;
        // the button has to stay hidden afterwards.
        Thread.sleep(1100);
        select(activity, 2);
        assertEquals(View.GONE, change.getVisibility());

        // Signed out, a tap on change hides it instead of switching role.
        CaiboApp.getInstance().onLogout();
        click(change);
        assertEquals(View.GONE, change.getVisibility());
    }

    @Test
    public void fourthTabAsksSignedOutUserToLoginAndSnapsBack() throws Exception {
        LiveTabActivity activity = startWithChannels();
        // Page 1 is chosen first so snapping back can be told apart from simply staying on page 0.
        select(activity, 1);
        select(activity, 3);
        assertEquals("请先登录", lastToast());
        assertEquals(CrazyLiveHomeActivity.class.getName(), startedClass(activity));
        assertEquals(1, pager(activity).getCurrentItem());
    }

    @Test
    public void tabEventsMoveThePages() throws Exception {
        LiveTabActivity activity = startWithChannels();
        // MainTabEvent(1) lands on pager item 2, so the event's number is not the page index.
        EventBus.getDefault().post(new MainTabEvent(1));
        await(() -> pager(activity).getCurrentItem() == 2);
        // Unlike MainTabEvent this takes effect at once, so it is asserted without await, moving
        // to item 1.
        EventBus.getDefault().post(new TabSelectEvent());
        assertEquals(1, pager(activity).getCurrentItem());
    }
}
