/*
 * Covers how the push entry activity routes a tapped notification. Each tap builds the activity
 * from a push intent, requires it to finish at once, and reads the one screen it started from the
 * application shadow. Depending on the push type, nickname, source and sign-in state, that screen
 * is a live tab, room, web page, homepage, chat, VIP or recharge page, or the login screen.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylevo.caibo.CaiboActivity;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.tencent.StandInPeer;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HuaweiPushActivityTest extends BackendScreenTest {

    /** A Umeng push with this type, url and nickname is tapped; answers the screen it opens. */
    private static Intent tap(String jmsType, String url, String nickName, String appType) {
        // Every tap shares message id "m1" and jms id "j1", so tests can check both on the server
        // and in the click tracker.
        return open(HuaweiPushActivity.newIntent(CaiboApp.getInstance(), "umeng", "m1", jmsType, url, nickName,
                appType, "j1", "r1", "p1", "", ""));
    }

    /**
     * Returns null when the push starts no screen.
     */
    private static Intent open(Intent push) {
        ActivityController<HuaweiPushActivity> controller = Robolectric.buildActivity(HuaweiPushActivity.class, push).setup();
        assertTrue(controller.get().isFinishing());
        return shadowOf(CaiboApp.getInstance()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void tabLiveRoomAndWebRoutesReportTheClickOfACachedMessage() throws Exception {
        // Puts message "m1" into the push agent first, so taps on it can be counted as clicks.
        PushAgent.getInstance(CaiboApp.getInstance()).receive(new UMessage(new JSONObject("{\"msg_id\":\"m1\"}")));
        int clicks = UTrack.getInstance(CaiboApp.getInstance()).getClickedIds().size();

        Intent tab = tap("1", "", "", "");
        assertEquals(LiveTabActivity.class.getName(), screen(tab));
        assertEquals("j1", tab.getStringExtra(LiveTabActivity.EXTRA_JMS_ID));
        assertEquals(LiveActivity.class.getName(), screen(tap("2", "", "", "")));
        // Because this URL already holds a query, the user, version and channel parameters are
        // joined with "&". Signed out, userid is "%20".
        Intent web = tap("3", "http://127.0.0.1/a?x=1", "", "");
        assertEquals("http://127.0.0.1/a?x=1&userid=%20&newversion=android_9.5&channel=" + CaiboApp.getInstance().getChannel(),
                web.getStringExtra(CustomWebActivity.EXTRA_URL));
        // Each of the three taps above adds one clicked id.
        assertEquals(clicks + 3, UTrack.getInstance(CaiboApp.getInstance()).getClickedIds().size());

        signIn("haoran", "haoran88");
        // A URL with no query gets "?" first. Signed in, userid carries the display name "Haoran",
        // not the login.
        assertTrue(tap("3", "http://127.0.0.1/a", "", "").getStringExtra(CustomWebActivity.EXTRA_URL)
                .startsWith("http://127.0.0.1/a?userid=Haoran&"));
    }

    @Test
    public void homepageRouteMarksThePushHandled() throws Exception {
        signIn("haoran", "haoran88");
        // For type "4", the url argument carries the nickname of the page to open.
        Intent page = tap("4", "Lina", "", "");
        assertEquals(LiveHomepageActivity.class.getName(), screen(page));
        // Building the homepage from the started intent is what reports push "j1" as handled for
        // haoran.
        Robolectric.buildActivity(LiveHomepageActivity.class, page).setup();
        await(() -> server.isPushHandled("haoran", "j1"));
    }

    @Test
    public void vipRechargeAndTypedPageNeedASignedInUser() throws Exception {
        // Signed out, types 5, 6 and 7 all land on this screen.
        String login = CrazyLiveHomeActivity.class.getName();
        assertEquals(login, screen(tap("5", "", "", "")));
        assertEquals(login, screen(tap("6", "", "", "")));
        assertEquals(login, screen(tap("7", "", "", "")));
        signIn("haoran", "haoran88");
        Intent vip = tap("5", "", "", "");
        assertEquals(VipCenterActivity.class.getName(), screen(vip));
        // The VIP screen gets the login name, lowercase.
        assertEquals("haoran", vip.getStringExtra("userName"));
        assertEquals(LiveMyRechargeActivity.class.getName(), screen(tap("6", "", "", "")));
        Intent typed = tap("7", "", "", "");
        assertEquals(CustomWebActivity.class.getName(), screen(typed));
        assertTrue(typed.getStringExtra(CustomWebActivity.EXTRA_URL).endsWith("/page/notice?userid=10002"));
    }

    @Test
    public void chatRouteOpensTheNicknameAndRemembersIt() {
        // An empty type with app type "3" opens the chat with the nickname. The nickname is also
        // saved under "push_nickname".
        Intent chat = tap("", "", "Lina", "3");
        assertEquals(ConversationActivity.class.getName(), screen(chat));
        assertEquals("Lina", SpUtils.getString(CaiboApp.getInstance(), "push_nickname", ""));
        assertEquals(ConversationActivity.class.getName(), screen(tap("", "", "Xiaoyu", "3")));
        // With every field empty, the route falls back to the live tab.
        assertEquals(LiveTabActivity.class.getName(), screen(tap("", "", "", "")));
    }

    @Test
    public void aFreshProcessWithASavedAccountOpensAChatPushLoggedIntoTheIm() throws Exception {
        // Each computation scheduler becomes a new TestScheduler, so work on it waits for a clock
        // that nothing advances. The handler is reset at the end.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        signIn("haoran", "haoran88");
        SpUtils.putBoolean(CaiboApp.getInstance(), "key_is_agree_private", true);
        StandInPeer.forceOffline();
        // Running onCreate again after signing in, accepting the privacy key and forcing the peer
        // offline acts like a fresh process with a saved account.
        CaiboApp.getInstance().onCreate();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, tap("", "", "Lina", "3")).setup().get();
        // No toast and self identifier "Haoran" show the chat logged in as the saved account.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Haoran", chat.getSelfIdentifier());
        RxJavaPlugins.reset();
    }

    @Test
    public void oppoPushesOpenTheLauncherOrTheRunningCallAndNoExtrasTheTab() {
        Intent oppo = HuaweiPushActivity.newIntent(CaiboApp.getInstance(), "oppo", "", "", "", "Lina", "1", "", "", "", "", "");
        // With no call running, an "oppo" push opens the launcher activity.
        assertEquals(CaiboActivity.class.getName(), screen(open(oppo)));
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class);
        // Registering a call activity as live makes the same push return to the call. It is
        // removed afterwards so later opens do not see it.
        com.youle.corelib.util.ActivityLifecycleUtils.addActivity(call.get(), CallActivity.class);
        assertEquals(CallActivity.class.getName(), screen(open(oppo)));
        com.youle.corelib.util.ActivityLifecycleUtils.removeActivity(call.get());
        // An unknown source starts no screen at all.
        assertNull(open(HuaweiPushActivity.newIntent(CaiboApp.getInstance(), "other", "", "", "", "", "", "", "", "", "", "")));

        // An intent with no extras still opens the live tab.
        Intent plain = new Intent(CaiboApp.getInstance(), HuaweiPushActivity.class);
        assertEquals(LiveTabActivity.class.getName(), screen(open(plain)));
    }
}
