/*
 * Checks the Mine tab of the main tab screen against the local backend run by the Backend rule.
 * Most tests sign in through BackendScreenTest, often seed the user on the server, then open
 * LiveTabActivity on tab index 1 and wait until server data reaches the views. They check the
 * header texts and icons, the menu rows built from the user's state, and the screen each row or
 * header entry opens. Helpers read the RecyclerView menu back as plain strings so tests can
 * compare whole rows. Callbacks run on the main looper, so each check waits through
 * LiveTabs.await, which idles that looper between polls.
 */
package com.sylevo.cp365.ui.fragment;

import static com.sylevo.cp365.ui.fragment.LiveTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.event.InviteHintEvent;
import com.sylevo.cp365.event.OnlineStatusEvent;
import com.sylevo.cp365.ui.activity.BackendScreenTest;
import com.sylevo.cp365.ui.activity.CertificationApplyActivity;
import com.sylevo.cp365.ui.activity.ConversationActivity;
import com.sylevo.cp365.ui.activity.CrazyLiveHomeActivity;
import com.sylevo.cp365.ui.activity.FeedBackActivity;
import com.sylevo.cp365.ui.activity.FreeTicketsActivity;
import com.sylevo.cp365.ui.activity.LiveHomepageActivity;
import com.sylevo.cp365.ui.activity.LiveMyAttentionActivity;
import com.sylevo.cp365.ui.activity.LiveMyFansActivity;
import com.sylevo.cp365.ui.activity.LiveMyMoneyProfitActivity;
import com.sylevo.cp365.ui.activity.LiveMyRechargeActivity;
import com.sylevo.cp365.ui.activity.LiveTabActivity;
import com.sylevo.cp365.ui.activity.PersonalInformationActivity;
import com.sylevo.cp365.ui.activity.PrivatePhotoListActivity;
import com.sylevo.cp365.ui.activity.SettingActivity;
import com.sylevo.cp365.ui.activity.VideoListActivity;
import com.sylevo.cp365.ui.activity.VipCenterActivity;
import com.sylevo.cp365.ui.activity.VisitorActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Starts the server before each test and stops it afterwards. It also clears sticky EventBus
     * events, such as the InviteHintEvent posted below, so they do not reach later tests.
     */
    @Rule
    public final Backend backend = new Backend();

    private static ActivityController<LiveTabActivity> startMine() {
        // Tab index 1 asks for the Mine tab, where LiveTabs.start uses 0 for the Live tab.
        return Robolectric.buildActivity(LiveTabActivity.class, LiveTabActivity.createIntent(CaiboApp.getInstance(), 1)).setup();
    }

    private static Fragment mine(LiveTabActivity activity) {
        // Looks the fragment up by type among the activity's fragments, so it does not depend on a
        // tag or the tab order. Fails the test if none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static TextView text(LiveTabActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** The Mine tab once the server's header (the user's id) is shown. */
    private static LiveTabActivity startLoaded() throws Exception {
        LiveTabActivity activity = startMine().get();
        // The id field stays empty until the header request answers, so non-empty text means the
        // server data has arrived.
        await(() -> text(activity, R.id.tv_id).getText().length() > 0);
        return activity;
    }

    /** Each menu row's text and hint, e.g. "亲密券 3张". */
    private static List<String> menu(LiveTabActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_item);
        List<String> rows = new ArrayList<>();
        // Reads only the children the RecyclerView has laid out, so rows scrolled out of view are
        // not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView hint = row.findViewById(R.id.tv_hint_msg);
            TextView badge = row.findViewById(R.id.tv_unread);
            // Builds a row's text, then adds the hint after a space and the unread badge in
            // brackets, each only while visible. A row with hint "3张" reads "亲密券 3张", and one with
            // badge 5 reads "谁看过我 (5)".
            rows.add(((TextView) row.findViewById(R.id.tv_text)).getText()
                    + (hint.getVisibility() == View.VISIBLE ? " " + hint.getText() : "")
                    + (badge.getVisibility() == View.VISIBLE ? " (" + badge.getText() + ")" : ""));
        }
        return rows;
    }

    private static void clickRow(LiveTabActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_item);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the label exactly, without hint or badge, and clicks the row's ll_item
            // container. A missing label fails the test.
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_text)).getText().toString().equals(text)) {
                click(list.getChildAt(i).findViewById(R.id.ll_item));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static int statusIcon(LiveTabActivity activity) {
        // Compares icons by the resource id that Robolectric records for the drawable, not by the
        // drawable object.
        return shadowOf(((ImageView) activity.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabBarSwitchesBetweenTheLiveAndMineTabs() {
        LiveTabActivity activity = Robolectric.buildActivity(LiveTabActivity.class,
                LiveTabActivity.createIntent(CaiboApp.getInstance(), 0)).setup().get();
        // Clicks without idling the looper, so the tab switch must happen during the click itself.
        activity.findViewById(R.id.tab_mine).performClick();
        assertTrue(mine(activity).isVisible());
        activity.findViewById(R.id.tab_live).performClick();
        assertFalse(mine(activity).isVisible());
    }

    @Test
    public void headerAndMenuHintsComeFromTheServer() throws Exception {
        signIn();
        // Seeds a balance of 120 and VIP on the server before the screen loads, so the first fetch
        // already carries them.
        backend.server.setBalance("lina", 120);
        backend.server.setVip("lina");
        LiveTabActivity activity = startLoaded();
        assertEquals("ID：10001", text(activity, R.id.tv_id).getText().toString());
        assertEquals("lina", text(activity, R.id.tv_name).getText().toString());
        // Joins the attention, fans, photo and video counts with spaces, so one assertion covers
        // all four.
        assertEquals("0 1 11 11", text(activity, R.id.attentioncount).getText() + " " + text(activity, R.id.fanscount).getText()
                + " " + text(activity, R.id.photocount).getText() + " " + text(activity, R.id.videocount).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_tag).getVisibility());
        assertEquals(R.drawable.app_mine_status_offline, statusIcon(activity));
        // The menu hints come in after the header, so they are awaited separately instead of
        // asserted once the id is shown.
        await(() -> menu(activity).contains("充值 120金豆") && menu(activity).contains("亲密券 3张"));
        assertTrue(menu(activity).contains("谁看过我 (5)"));
        click(activity.findViewById(R.id.look_me));
        assertEquals(VisitorActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void signingInShowsTheOwnLevelBadge() throws Exception {
        // Opens the screen while signed out so the placeholder drawable can be captured. The later
        // wait then shows that the badge changes on the open screen when sign-in happens, without
        // a restart.
        LiveTabActivity activity = startMine().get();
        ImageView grade = activity.findViewById(R.id.iv_grade);
        Object placeholder = grade.getDrawable();
        signIn();
        await(() -> grade.getDrawable() != null && grade.getDrawable() != placeholder);
    }

    @Test
    public void statusToggleFlipsTheIconThroughTheServer() throws Exception {
        signIn();
        LiveTabActivity activity = startLoaded();
        // Each click waits for the server round trip, and three clicks prove the icon alternates
        // from offline to online to offline to online.
        click(activity.findViewById(R.id.status));
        await(() -> statusIcon(activity) == R.drawable.app_mine_status_online);
        click(activity.findViewById(R.id.status));
        await(() -> statusIcon(activity) == R.drawable.app_mine_status_offline);
        click(activity.findViewById(R.id.status));
        await(() -> statusIcon(activity) == R.drawable.app_mine_status_online);
        // The icon is asserted straight after post without idling, so the subscriber must switch
        // it to offline during the post call.
        EventBus.getDefault().post(new OnlineStatusEvent());
        assertEquals(R.drawable.app_mine_status_offline, statusIcon(activity));
    }

    @Test
    public void anAccountTheServerRefusesGetsItsToasts() throws Exception {
        // Stores an account and token locally in the same places sign-in uses. The server knows no
        // user 99999, so every request for it is refused.
        Account account = new Account();
        account.userId = "99999";
        account.userName = "ghost";
        CaiboApp.getInstance().getAccountManager().saveAccount(account);
        SpUtils.putString(CaiboApp.getInstance(), "current_account", account.userId);
        CaiboApp.getInstance().savePassword("token-ghost");
        LiveTabActivity activity = startMine().get();
        // The header request is refused, and the server's message is shown as a toast.
        await(() -> "用户不存在".equals(lastToast()));
        click(activity.findViewById(R.id.status));
        // A failed status change shows its own toast and leaves the icon offline.
        await(() -> "设置失败，请稍后重试！".equals(lastToast()));
        assertEquals(R.drawable.app_mine_status_offline, statusIcon(activity));
    }

    @Test
    public void menuRowsAndHeaderEntriesOpenTheirScreens() throws Exception {
        signIn();
        LiveTabActivity activity = startLoaded();
        // Maps each menu label to the activity its click must start. The label doubles as the
        // assertion message, so a failure names the row.
        Object[][] rows = {{"认证主播", CertificationApplyActivity.class}, {"充值", LiveMyRechargeActivity.class},
                {"收益", LiveMyMoneyProfitActivity.class}, {"会员中心", VipCenterActivity.class}, {"亲密券", FreeTicketsActivity.class},
                {"意见反馈", FeedBackActivity.class}, {"在线客服", ConversationActivity.class}, {"设置", SettingActivity.class}};
        for (Object[] row : rows) {
            clickRow(activity, (String) row[0]);
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), startedClass(activity));
        }
        // entries and screens are parallel arrays of nine items, and index i of one pairs with
        // index i of the other.
        int[] entries = {R.id.ll_attention, R.id.ll_fans, R.id.ll_photo, R.id.ll_video, R.id.rl_top, R.id.iv_edit,
                R.id.tv_home_page, R.id.vip_center, R.id.coupon_paper};
        Class<?>[] screens = {LiveMyAttentionActivity.class, LiveMyFansActivity.class, PrivatePhotoListActivity.class,
                VideoListActivity.class, PersonalInformationActivity.class, PersonalInformationActivity.class,
                LiveHomepageActivity.class, VipCenterActivity.class, FreeTicketsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(activity.findViewById(entries[i]));
            Intent started = awaitStarted(activity);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Indexes 0 and 1 (attention, fans) pass the nickname as "nickName", and index 6 (home
            // page) passes it as "chosenNickName".
            if (i < 2 || i == 6) {
                assertEquals("Lina", started.getStringExtra(i == 6 ? "chosenNickName" : "nickName"));
            }
        }
        clickRow(activity, "在线客服");
        // The customer service row opens a conversation whose "arg_identify" extra is this value.
        assertEquals("官方客服小艾", awaitStarted(activity).getStringExtra("arg_identify"));
        // This row starts no activity in this test. Instead it adds a child fragment tagged "vip"
        // to the Mine fragment.
        clickRow(activity, "谁看过我");
        assertNotNull(mine(activity).getChildFragmentManager().findFragmentByTag("vip"));
    }

    @Test
    public void signedOutRowsAskForTheLogin() throws Exception {
        LiveTabActivity activity = startMine().get();
        // While signed out, each of these rows starts CrazyLiveHomeActivity instead of its own
        // screen.
        for (String row : new String[]{"充值", "收益", "谁看过我", "设置", "认证主播"}) {
            clickRow(activity, row);
            assertEquals(row, CrazyLiveHomeActivity.class.getName(), startedClass(activity));
        }
        click(activity.findViewById(R.id.tv_home_page));
        assertEquals(CrazyLiveHomeActivity.class.getName(), startedClass(activity));
        // The header id stays empty because no account is signed in.
        assertEquals("", text(activity, R.id.tv_id).getText().toString());
    }

    @Test
    public void anchorStateAddsTheExtraRowsOnceAndInviteHintRemovesOne() throws Exception {
        // haoran is signed in first, so the first screen shows the base menu of 9 rows.
        BackendScreenTest.signIn("haoran", "haoran88");
        LiveTabActivity before = startMine().get();
        await(() -> menu(before).size() == 9);
        signIn();
        // Signing in as lina makes the open screen grow to 14 rows.
        await(() -> menu(before).size() == 14);
        // Fetching the state again and opening a second screen must also give 14 rows, while the
        // first screen stays at 14. So the extra rows are added once, never per fetch.
        BackendScreenTest.fetchUserState();
        LiveTabActivity activity = startMine().get();
        await(() -> menu(activity).size() == 14);
        assertEquals(14, menu(before).size());
        assertEquals("私照", menu(activity).get(0));
        assertEquals("邀请好友 赚收益", menu(activity).get(6));
        clickRow(activity, "邀请好友");
        String url = awaitStarted(activity).getStringExtra(CustomWebActivity.EXTRA_URL);
        // The invite link ends with the signed-in user's id, 10001.
        assertTrue(url, url.endsWith("/page/invite?userid=10001"));
        // An InviteHintEvent carrying "0" removes the invite row, taking the menu from 14 to 13.
        // It is posted sticky, and the rule's cleanup clears it afterwards.
        EventBus.getDefault().postSticky(new InviteHintEvent("0"));
        await(() -> menu(activity).size() == 13);
        assertFalse(menu(activity).contains("邀请好友 赚收益"));
    }

    @Test
    public void bannerFromTheServerOpensItsPage() throws Exception {
        signIn();
        LiveTabActivity activity = startLoaded();
        View banner = activity.findViewById(R.id.banner_rl);
        // The banner stays hidden until the server's banner data arrives.
        await(() -> banner.getVisibility() == View.VISIBLE);
        click(banner);
        String url = awaitStarted(activity).getStringExtra(CustomWebActivity.EXTRA_URL);
        // The page URL ends with the invite path, the user id, a version tag and the app's
        // channel.
        assertTrue(url, url.endsWith("page/invite?userid=10001&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel()));
    }

    @Test
    public void guideIsAskedOfTheTabScreenOnce() throws Exception {
        signIn();
        // Setting this flag makes the tab screen handle the guide when it starts. Start clears the
        // flag, which is read back as false below.
        SpUtils.put(CaiboApp.getInstance(), "guide_onevone", true);
        LiveTabActivity activity = startMine().get();
        assertFalse(SpUtils.get(activity, "guide_onevone"));
        // With the guide pending, the screen shows the Live tab even though index 1 was asked for,
        // and the tab colours follow the Live tab.
        assertTrue(mine(activity).isHidden());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), text(activity, R.id.tab_live).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.color_999999), text(activity, R.id.tab_mine).getCurrentTextColor());
    }

    @Test
    public void oneTouchOnTheNameArrowOpensTheEditorOnce() throws Exception {
        signIn();
        LiveTabActivity activity = startLoaded();
        TextView name = text(activity, R.id.tv_name);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Sends down, move and up at x = width - 1, y = 1, the right edge of the name where
            // the arrow sits.
            name.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, name.getWidth() - 1, 1, 0));
        }
        assertEquals(PersonalInformationActivity.class.getName(), startedClass(activity));
        // Exactly one editor is started for the whole gesture, so there is no second start on move
        // or up.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
