/*
 * Drives the call screen end to end under Robolectric. Each test signs in through the real IM
 * login and starts a call, either through CallActivity's static starters or through an incoming
 * ring from StandInPeer. It then reads the views, toasts, dialogs and started intents.
 * BackendServer answers the app's HTTP calls and keeps balances, rooms and the match pool, and the
 * TestScheduler installed as the Rx computation scheduler decides when billing, heartbeat and
 * countdown timers fire. The helpers follow one order: start a call, open the intent it started
 * with openScreen, then await a condition while the main looper is idled.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.caibo.service.FloatVideoWindowService;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.customview.GiftFrameLayout;
import com.sylevo.cp365.event.CallResultEvent;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.service.LiveLoginIntentService;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.tencent.StandInPeer;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The call screen, signed in as haoran, with the backend stand-in and the SDK stand-ins' peer. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    /**
     * Installed as the Rx computation scheduler in setUp, so per-minute billing, the heartbeat and
     * the match countdown only move when a test calls advanceTimeBy or triggerActions.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Filled by on() in posting order; tests read results.get(0) for the first call's outcome and
     * results.get(1) for the second.
     */
    private final List<CallResultEvent> results = new ArrayList<>();
    /**
     * Every call screen opened by openScreen, kept until close destroys it; a screen that has
     * finished stays here until the next close(false).
     */
    private final List<ActivityController<CallActivity>> screens = new ArrayList<>();
    private BackendServer server;
    private CaiboApp app;
    private Activity host;

    /**
     * Receives events only between the register in setUp and the unregister in tearDown.
     */
    @Subscribe
    public void on(CallResultEvent event) {
        results.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // Listens on the port of ServerConfig.BASE_URL, so the app's own requests and post() both
        // reach the same server state.
        server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
        // Every request Rx makes for a computation scheduler gets this same clock;
        // RxJavaPlugins.reset in tearDown undoes it for the next test.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = CaiboApp.getInstance();
        // Granted up front so a call screen never stops at a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpUtils.putBoolean(app, "key_is_agree_private", true);
        // Cleared before the sign-in, so calls, rings and accepts from an earlier test are not
        // seen.
        StandInPeer.reset();
        StandInPeer.forceOffline();
        signInAs("10002", "haoran", "Haoran");
        EventBus.getDefault().register(this);
        // A bare resumed activity, used only as the context the static call starters launch from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Saves the account and runs the IM login that a sign-in starts: the IM id is the nickname. */
    private void signInAs(String id, String userName, String nickName) throws Exception {
        Account me = new Account();
        me.userId = id;
        me.userName = userName;
        me.nickName = nickName;
        me.isBindMobile = "1";
        app.getAccountManager().saveAccount(me);
        SpUtils.putString(app, "current_account", me.userId);
        app.savePassword("token");
        // Starting the service runs the login it performs on a sign-in; the IM login finishes
        // asynchronously, so the next line polls for it.
        Robolectric.buildService(LiveLoginIntentService.class, new Intent()).create().startCommand(0, 1);
        await(() -> nickName.equals(ILiveLoginManager.getInstance().getMyUserId()));
    }

    /** Destroys the screens that have finished (or all), as the system would. */
    private void close(boolean all) {
        // Iterates over a copy because entries are removed from screens inside the loop.
        for (ActivityController<CallActivity> screen : new ArrayList<>(screens)) {
            if (all || screen.get().isFinishing()) {
                // Runs the remaining lifecycle in the system's order, so the screen's onPause,
                // onStop and onDestroy all run.
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
    }

    @After
    public void tearDown() {
        // Screens are destroyed first, while the server still answers and the test scheduler is
        // still installed, so their teardown requests and disposals don't run against a stopped
        // server.
        close(true);
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        server.stop();
    }

    private static void idle() {
        // Runs the tasks that are due on the main looper; replies from background threads are
        // posted there and only land when it idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s, and idles the main looper each round so
     * posted results arrive. The condition is checked once more after the loop, so a timeout fails
     * with "timed out".
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Opens the call screen that the next started intent with extras names. */
    private ActivityController<CallActivity> openScreen() throws Exception {
        Intent intent;
        // Skips started intents that carry no extras, so the loop stops at the first intent with
        // extras, or at null when none is left.
        do {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getExtras() == null);
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        // Destroys screens that already finished, such as a rejected call, before the new one is
        // built.
        close(false);
        // setup() takes the new screen through create, start and resume with the started intent,
        // as if the system had launched it.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    private CallActivity open() throws Exception {
        return openScreen().get();
    }

    /** The next started activity that is not the call screen bringing itself to the front. */
    private String nextStarted() {
        Intent intent;
        do {
            // Skips only call-screen intents without extras, so an intent to any other screen is
            // returned even when it has no extras.
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getExtras() == null && CallActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** haoran calls lina (who charges 30 beans a minute for video) from her chat or home page. */
    private CallActivity dialLina(int falseVideoType) throws Exception {
        // The second argument is passed through from the caller: tests use 1 for a call that rings
        // lina and 0 for the preset-video path.
        CallActivity.startPrivateCall(host, falseVideoType, "Lina", "lina", "10001", "", 1, "", "");
        return open();
    }

    /** haoran's call to lina that plays her preset video of that length (ms) instead. */
    private CallActivity presetVideo(int ms) throws Exception {
        // ShadowMediaPlayer can only prepare a source it has media info for; this gives the cached
        // preview.mp4 a duration of ms, so the player ends after that long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getCacheDir(), "preview.mp4").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
        CallActivity call = dialLina(0);
        // The preset video is shown in the same call_success view as a connected call.
        await(() -> shown(call, R.id.call_success));
        return call;
    }

    /** haoran's call to lina, accepted by her. */
    private CallActivity connected() throws Exception {
        // 100 beans covers the first 30-bean minute charged on connecting, leaving 70.
        server.setBalance("haoran", 100);
        CallActivity call = dialLina(1);
        StandInPeer.accept(ringing().id);
        await(() -> shown(call, R.id.call_success));
        return call;
    }

    /** Posts to the backend stand-in as another user would. */
    private static JSONObject post(String endpoint, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // Runs synchronously on the test thread; try-with-resources closes the response once its
        // body has been read as JSON.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(ServerConfig.BASE_URL + endpoint).post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** lina's room for a call to haoran, as her app opens it; returns the invite her call carries. */
    private static String linaInvite(boolean fromMatch) throws Exception {
        // The room is created first so that lina can enter its roomID; the invite then copies the
        // room's onetoone_place_id, placeID and roomID along with lina's name and id.
        JSONObject room = post("createRoom", "otherUserName", "haoran").getJSONObject("data");
        post("enterOneToOneRoom", "userName", "lina", "otherUserName", "haoran", "roomId", room.getString("roomID"));
        JSONObject invite = new JSONObject().put("AVRoomGroupID", room.getString("onetoone_place_id"))
                .put("AVRoomPlaceID", room.getString("placeID")).put("AVRoomRoomId", room.getString("roomID"))
                .put("AVRoomUserName", "lina").put("AVRoomUserId", "10001");
        // Only a match invite carries user_call_type "match", the same key the match test checks
        // on an outgoing call.
        return (fromMatch ? invite.put("user_call_type", "match") : invite).toString();
    }

    private static String dialogMessage() {
        // Works only for dialogs that show their text in the platform message view, as a standard
        // AlertDialog message does.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // True only for VISIBLE: INVISIBLE and GONE both count as hidden, and a parent's
        // visibility is not checked.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        // performClick reaches the view even when it is covered or off screen; tap checks that a
        // finger could reach it.
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the view's centre as a finger would: only a view on screen and on top gets it. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For a view at window position (100, 200) sized 80 by 40, the tap lands at (140, 220).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, go through the decor view, so normal hit
        // testing picks the topmost view under the point.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The match pool's avatars that have faded in. */
    private static int faded(Activity pool) {
        int n = 0;
        for (int id : new int[]{R.id.matching_header1, R.id.matching_header2, R.id.matching_header3, R.id.matching_header4, R.id.matching_header5}) {
            View v = pool.findViewById(id);
            // An avatar still fading in, with alpha below 1, is not counted.
            n += v.getVisibility() == View.VISIBLE && v.getAlpha() == 1 ? 1 : 0;
        }
        return n;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ILVCallManager.CallRecord ringing() throws Exception {
        // The peer's record of the call appears asynchronously, after the screen's own requests
        // have returned.
        await(() -> StandInPeer.lastOutgoingCall() != null);
        return StandInPeer.lastOutgoingCall();
    }

    @Test
    public void outgoingCallAcceptedIsBilledPerMinuteAndHungUp() throws Exception {
        server.setBalance("haoran", 100);
        CallActivity call = dialLina(1);
        ILVCallManager.CallRecord ringing = ringing();
        assertEquals("Lina", ringing.peerId);
        // The invite carries the caller's user name for the peer's app.
        assertEquals("haoran", new JSONObject(ringing.sponsorOption.getCustomParam()).getString("AVRoomUserName"));
        assertTrue(shown(call, R.id.requset_call));
        assertEquals("支付TA：30金豆/分钟", text(call, R.id.call_user_fee));

        StandInPeer.accept(ringing.id);
        await(() -> shown(call, R.id.call_success) && server.balance("haoran") == 70);
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        await(() -> server.balance("haoran") == 40);
        assertEquals("00:01:00", text(call, R.id.success_time));

        click(call, R.id.success_finish);
        // Hanging up asks for confirmation first; the peer's record ends only after the confirm.
        confirm();
        await(ringing::isEnded);
        // After the call ends, the screen starts CallFinishActivity and posts a result carrying
        // the call length.
        assertEquals(CallFinishActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertEquals("通话时长00:01:00", results.get(0).text);
    }
    @Test
    public void callFromXiaoyuRingsMingmingsImId() throws Exception {
        // The ring goes to whatever peer id the call screen sends; signing in as mingming
        // afterwards shows that it is his IM id.
        signInAs("10003", "xiaoyu", "Xiaoyu");
        server.setBalance("xiaoyu", 100);
        CallActivity.startPrivateCall(host, 1, "Mingming", "mingming", "10004", "", 1, "", "");
        open();
        String rung = ringing().peerId;
        signInAs("10004", "mingming", "Mingming");
        assertEquals(ILiveLoginManager.getInstance().getMyUserId(), rung);
    }

    @Test
    public void balanceRunningOutWarnsThenEndsTheCall() throws Exception {
        // 40 beans pays the first 30-bean minute and leaves 10, which is less than the next
        // minute, so the warning dialog opens. Advancing 60 s then finds too few beans and ends
        // the call with a toast.
        server.setBalance("haoran", 40);
        CallActivity call = dialLina(1);
        ILVCallManager.CallRecord ringing = ringing();
        StandInPeer.accept(ringing.id);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("余额不足，1分钟内将挂断，是否去充值", dialogMessage());
        assertEquals(10, server.balance("haoran"));
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        await(ringing::isEnded);
        assertTrue(ShadowToast.showedToast("金豆不足"));
    }

    @Test
    public void heartbeatEndsTheCallOnceTheServerClosedTheRoom() throws Exception {
        CallActivity call = connected();
        // The server closes the room, and the screen only learns of it at its next heartbeat,
        // which advancing the clock 4 s runs.
        post("endOneToOneRoom", "roomId", "1");
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        await(StandInPeer.lastOutgoingCall()::isEnded);
        assertTrue(ShadowToast.showedToast("通话已结束"));
    }

    @Test
    public void peerRejectsOrLetsTheCallRingOut() throws Exception {
        server.setBalance("haoran", 100);
        dialLina(1);
        // The peer rejects in the SDK and on the backend, as lina's app would; the result event
        // and the toast follow.
        StandInPeer.reject(ringing().id);
        post("rejectCall", "callerName", "haoran", "userName", "lina");
        await(() -> results.size() == 1);
        assertEquals("对方已拒绝", results.get(0).text);
        assertEquals("对方已拒绝", ShadowToast.getTextOfLatestToast());

        // For the second call, close(false) in openScreen destroys the rejected screen before this
        // one opens.
        CallActivity call = dialLina(1);
        await(() -> StandInPeer.lastOutgoingCall() != null && !StandInPeer.lastOutgoingCall().isEnded());
        // Moves the main looper's clock by the SDK's ring timeout.
        shadowOf(Looper.getMainLooper()).idleFor(ILVCallManager.RING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        assertFalse(StandInPeer.lastOutgoingCall().isEnded()); // it rings the 65 s the call screen sets
        // Five more seconds pass the screen's own longer timeout, so the call ends unanswered and
        // the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        await(() -> results.size() == 2);
        assertEquals("对方无应答", results.get(1).text);
        assertTrue(call.isFinishing());
    }

    @Test
    public void callFromAMatchIsCancelledWhileRinging() throws Exception {
        server.setBalance("haoran", 100);
        CallActivity.startMatchCall(host, "Lina", "lina", "10001", "", 1, "", "", "");
        CallActivity call = open();
        ILVCallManager.CallRecord ringing = ringing();
        assertEquals("match", new JSONObject(ringing.sponsorOption.getCustomParam()).getString("user_call_type"));
        // Cancelling while the call rings shows the toast and posts the result straight away,
        // before the peer's record has ended.
        click(call, R.id.call_cancel);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", results.get(0).text);
        await(ringing::isEnded);
    }

    @Test
    public void callerWithoutBalanceIsSentToRechargeAndBusyPeerIsReported() throws Exception {
        // No balance was set for haoran, so the screen asks for a recharge instead of ringing;
        // confirming starts LiveMyRechargeActivity.
        dialLina(1);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("余额不足，是否去充值", dialogMessage());
        confirm();
        assertEquals(LiveMyRechargeActivity.class.getName(), nextStarted());

        server.setBalance("haoran", 100);
        // xiaoyu enters a room with lina, so the next call to lina ends with the busy result
        // before ringing, and lastOutgoingCall stays null.
        post("enterOneToOneRoom", "userName", "xiaoyu", "otherUserName", "lina",
                "roomId", post("createRoom", "otherUserName", "lina").getJSONObject("data").getString("roomID"));
        CallActivity call = dialLina(1);
        await(() -> results.size() == 1);
        assertEquals("对方正忙", results.get(0).text);
        assertTrue(call.isFinishing());
        assertEquals(null, StandInPeer.lastOutgoingCall());
    }

    @Test
    public void forgedPaymentReplyAbandonsTheCall() throws Exception {
        server.setBalance("haoran", 100);
        // The server signs its payment reply with another key; the screen then shows a toast and
        // finishes without ringing.
        server.setSignKey("forged");
        CallActivity call = dialLina(1);
        await(call::isFinishing);
        assertEquals("返回参数非法", ShadowToast.getTextOfLatestToast());
        assertEquals(null, StandInPeer.lastOutgoingCall());
    }

    @Test
    public void presetVideoPlaysOnceThenAsksForRecharge() throws Exception {
        // A 2000 ms preset video. Idling the looper for 3 s plays it past its end, and the screen
        // then finishes, shows the toast and opens recharge without ringing lina.
        CallActivity call = presetVideo(2000);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        await(call::isFinishing);
        assertEquals("免费时长已用完，充值才能和MM畅聊哦~", ShadowToast.getTextOfLatestToast());
        assertEquals(LiveMyRechargeActivity.class.getName(), nextStarted());
        assertEquals(null, StandInPeer.lastOutgoingCall());

        // A second preset-video call is refused at once with another toast.
        CallActivity again = dialLina(0);
        await(again::isFinishing);
        assertEquals("免费体验已用完，请先充值", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingCallRingsAndIsAcceptedByAPayingCallee() throws Exception {
        server.setBalance("haoran", 100);
        // An incoming video ring from Lina carrying the invite for the room that lina opened for
        // haoran.
        StandInPeer.ring("Lina", 1, 0, "call_lina_haoran", linaInvite(false));
        CallActivity call = open();
        await(() -> shown(call, R.id.receive_call));
        assertEquals("邀请您视频聊天...", text(call, R.id.receive_call_des));
        assertEquals("Lina", text(call, R.id.receive_user_name));

        click(call, R.id.receive_call_accept);
        // Accepting bills the callee as a caller is billed: 100 minus the first 30-bean minute
        // leaves 70.
        await(() -> shown(call, R.id.call_success) && server.balance("haoran") == 70);
    }

    @Test
    public void acceptingInALiveRoomLeavesTheRoomFirst() throws Exception {
        // An open live room must be finished when a call is accepted.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        StandInPeer.ring("Lina", 1, 0, "g", linaInvite(false));
        CallActivity call = open();
        await(() -> shown(call, R.id.receive_call));
        click(call, R.id.receive_call_accept);
        assertTrue(live.isFinishing());
        // the 500 ms timer is subscribed on an io thread: advance the clock until it has fired
        await(() -> {
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            return shown(call, R.id.call_success);
        });
    }

    @Test
    public void incomingCallIsRejectedByButtonOrBack() throws Exception {
        int first = StandInPeer.ring("Lina", 1, 0, "g1", linaInvite(false));
        CallActivity call = open();
        await(() -> shown(call, R.id.receive_call));
        click(call, R.id.receive_call_reject);
        assertTrue(ShadowToast.showedToast("已拒绝"));
        // The rejected call's id gives 100 from acceptCall, the same value that is checked after
        // the back press.
        assertEquals(100, ILVCallManager.getInstance().acceptCall(first, null));

        // Call type 2 shows the voice invite text instead of the video one.
        int second = StandInPeer.ring("Lina", 2, 0, "g2", linaInvite(false));
        CallActivity voice = open();
        await(() -> "邀请您语音聊天...".equals(text(voice, R.id.receive_call_des)));
        // Back while ringing ends the ring just as the reject button does.
        voice.onBackPressed();
        idle();
        assertEquals(100, ILVCallManager.getInstance().acceptCall(second, null));
    }

    @Test
    public void matchPoolCountsDownAndAcceptsAMatchAtOnce() throws Exception {
        server.setBalance("haoran", 100);
        // Opens the match pool screen through the same started-intent path as a call.
        CallActivity.requestPermissionsForCall(host);
        CallActivity pool = open();
        await(() -> {
            // triggerActions runs only the Rx actions already due, without moving the clock, so
            // the countdown shows its starting value of 5'00".
            clock.triggerActions();
            return "5'00\"".equals(text(pool, R.id.matching_time));
        });
        assertEquals(0, faded(pool));
        // 300 s minus 65 s leaves 235 s, shown as 3'55".
        clock.advanceTimeBy(65, TimeUnit.SECONDS);
        await(() -> "3'55\"".equals(text(pool, R.id.matching_time)));
        // The avatars fade in as the clock moves one second per poll, until all five are fully
        // shown.
        await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return faded(pool) == 5;
        });

        // A ring whose invite is marked as a match is answered by the pool at once, without the
        // receive screen.
        StandInPeer.ring("Lina", 1, 0, "g", linaInvite(true));
        await(() -> shown(pool, R.id.call_success));
    }

    @Test
    public void matchPoolNeedsBalanceClosesWithConfirmAndRematchesAfterNoAnswer() throws Exception {
        CallActivity.requestPermissionsForCall(host);
        open();
        // Without a balance, the pool shows a dialog instead of matching.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("余额不足，请先充值", dialogMessage());

        server.setBalance("haoran", 100);
        CallActivity.requestPermissionsForCall(host);
        CallActivity pool = open();
        List<Throwable> errors = new ArrayList<>();
        // Rx errors that reach the global handler are collected instead of crashing, so timers
        // left running can be checked for later.
        RxJavaPlugins.setErrorHandler(errors::add);
        await(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return faded(pool) > 0;
        });
        // The pool has joined the server's match pool by the time the first avatar shows.
        assertTrue(server.inMatchPool("haoran"));
        click(pool, R.id.matching_finish);
        // The pool's closing dialog uses its own dialog_confirm view, not an AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        await(pool::isFinishing);
        assertFalse(server.inMatchPool("haoran"));
        close(false);
        // After the pool screen is destroyed, 10 s of clock must raise no Rx error.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        idle();
        assertTrue(errors.toString(), errors.isEmpty());

        CallActivity.requestPermissionsForCall(host);
        CallActivity again = open();
        // A ring with an empty invite is left unanswered; after the ring timeout, the pool rings
        // Lina by itself.
        StandInPeer.ring("Xiaoyu", 1, 0, "g", "{}");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(ILVCallManager.RING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        await(() -> StandInPeer.lastOutgoingCall() != null);
        assertEquals("Lina", StandInPeer.lastOutgoingCall().peerId);
    }

    /** Taps 挂断, confirms, and waits until the screen closes 2 s after the call ended. */
    private void hangUpByTap(CallActivity call) throws Exception {
        // Unlike click, the tap only lands if the hang-up button is on top and on screen in this
        // state.
        tap(call, R.id.success_finish);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm();
        await(() -> {
            // The screen closes on a timer on the test clock, so each poll moves the clock 1 s.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return call.isFinishing();
        });
    }

    @Test
    public void hangUpIsTappedOnScreenInEachCallState() throws Exception {
        // 20 s is long enough that the preset video is still playing when it is hung up.
        hangUpByTap(presetVideo(20000));

        CallActivity caller = connected();
        hangUpByTap(caller);
        assertTrue(StandInPeer.lastOutgoingCall().isEnded());

        // An incoming voice ring accepted by tapping, the third state whose hang-up is checked.
        StandInPeer.ring("lina", 2, 0, "g", linaInvite(false));
        CallActivity callee = open();
        await(() -> shown(callee, R.id.receive_call));
        tap(callee, R.id.receive_call_accept);
        await(() -> shown(callee, R.id.call_success));
        hangUpByTap(callee);
    }

    @Test
    public void serverForbiddenCameraIsTurnedOffOrThePeersViewClosed() throws Exception {
        // The server flags lina's camera, and the screen learns of it on its heartbeat, so each
        // poll moves the clock 4 s.
        server.forbidCamera("lina");
        CallActivity call = connected();
        await(() -> {
            clock.advanceTimeBy(4, TimeUnit.SECONDS);
            return "对方的摄像头已被禁用".equals(text(call, R.id.call_success_des_hint_camera));
        });
        // Once haoran's own camera is flagged, the hint changes and his camera is turned off.
        server.forbidCamera("haoran");
        await(() -> {
            clock.advanceTimeBy(4, TimeUnit.SECONDS);
            return "您的摄像头已被禁用".equals(text(call, R.id.call_success_des_hint_camera));
        });
        assertFalse(ILiveSDK.getInstance().getAvVideoCtrl().isCameraOn());
        hangUpByTap(call);

        // On the next call the flag already shows while ringing, and the camera stays off after
        // connecting.
        CallActivity again = dialLina(1);
        await(() -> "您的摄像头已被禁用".equals(text(again, R.id.requset_call_des_hint_camera)));
        await(() -> !StandInPeer.lastOutgoingCall().isEnded());
        StandInPeer.accept(StandInPeer.lastOutgoingCall().id);
        await(() -> shown(again, R.id.call_success));
        assertFalse(ILiveSDK.getInstance().getAvVideoCtrl().isCameraOn());
    }

    @Test
    public void inCallControlsWork() throws Exception {
        CallActivity call = connected();
        // The blur button turns the local camera off; pressing it again turns the camera back on
        // before it is switched to camera 1.
        click(call, R.id.success_blur);
        assertEquals(false, ILiveSDK.getInstance().getAvVideoCtrl().isCameraOn());
        click(call, R.id.success_mic);
        assertEquals(false, ILVCallManager.getInstance().isMicOn());
        click(call, R.id.success_blur);
        click(call, R.id.success_camera);
        assertEquals(1, ILiveSDK.getInstance().getAvVideoCtrl().getCameraId());
        click(call, R.id.success_beauty);
        assertTrue(shown(call, R.id.beautyPanel));
        // The speaker button sets the audio output mode to 0 and relabels itself.
        click(call, R.id.btn_speaker);
        assertEquals(0, ILiveSDK.getInstance().getAvAudioCtrl().getAudioOutputMode());
        assertEquals("扬声器", text(call, R.id.btn_speaker));

        // The input dialog sends its text, which then appears as the chat list's single item.
        click(call, R.id.success_send);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_message)).setText("你好");
        input.findViewById(R.id.confrim_btn).performClick();
        RecyclerView chat = (RecyclerView) call.findViewById(R.id.chat_recyclerView);
        await(() -> chat.getAdapter().getItemCount() == 1);

        View video = call.findViewById(R.id.av_root_view);
        // Robolectric only binds FloatVideoWindowService if a binder is registered for it; this
        // binder comes from a service instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatVideoWindowService.class),
                Robolectric.buildService(FloatVideoWindowService.class).create().get().onBind(null));
        // Folding moves the video view out of root_view; pausing and resuming the screen moves it
        // back.
        click(call, R.id.success_fold);
        assertTrue(video.getParent() != call.findViewById(R.id.root_view));
        screens.get(0).pause().resume();
        assertTrue(video.getParent() == call.findViewById(R.id.root_view));

        // Going offline in the IM ends the call and finishes the screen.
        StandInPeer.forceOffline();
        idle();
        assertTrue(call.isFinishing());
    }

    @Test
    public void giftsAreSentCheckedAndShownWithBanners() throws Exception {
        CallActivity call = connected();
        click(call, R.id.success_gift);
        // The gift panel is a popup window, so it is found through the app's latest popup, not
        // through the activity.
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        ViewPager pager = (ViewPager) panel.findViewById(R.id.live_gift_viewpager);
        await(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        idle();
        panel.findViewById(R.id.live_gift_send_tv).performClick();
        GiftFrameLayout banner = (GiftFrameLayout) call.findViewById(R.id.gift_layout2);
        await(() -> banner.isShowing() && server.balance("haoran") == 60);
        assertTrue(((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getText().toString().endsWith("玫瑰 x1"));

        // After switching to the vip tab, selecting its first gift and sending opens the fragment
        // tagged "vip".
        panel.findViewById(R.id.vip).performClick();
        idle();
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        panel.findViewById(R.id.live_gift_send_tv).performClick();
        await(() -> call.getSupportFragmentManager().findFragmentByTag("vip") != null);

        TIMCustomElem gift = new TIMCustomElem();
        // A custom message with userAction 103 and a gift name and count shows a banner in
        // gift_layout1.
        gift.setData("{\"userAction\":103,\"actionParam\":\"{\\\"GIFT_NAME\\\":\\\"跑车\\\",\\\"GIFT_COUNT\\\":\\\"2\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8));
        StandInPeer.send(TIMConversationType.C2C, "Lina", "Lina", "Lina", gift);
        GiftFrameLayout second = (GiftFrameLayout) call.findViewById(R.id.gift_layout1);
        await(second::isShowing);
        TIMCustomElem hint = new TIMCustomElem();
        // userAction 105 puts its actionParam text in the videomic_hint view.
        hint.setData("{\"userAction\":105,\"actionParam\":\"对方未开启摄像头\"}".getBytes(StandardCharsets.UTF_8));
        StandInPeer.send(TIMConversationType.C2C, "Lina", "Lina", "Lina", hint);
        await(() -> "对方未开启摄像头".equals(text(call, R.id.videomic_hint)));
        TIMCustomElem car = new TIMCustomElem();
        // A gift with GIFT_SVGA is downloaded from the server into the SVGA cache dir and played
        // in iv_screen.
        car.setData(("{\"userAction\":103,\"actionParam\":\"{\\\"GIFT_NAME\\\":\\\"跑车\\\",\\\"GIFT_SVGA\\\":\\\""
                + ServerConfig.BASE_URL + "files/car.svga\\\"}\"}").getBytes(StandardCharsets.UTF_8));
        StandInPeer.send(TIMConversationType.C2C, "Lina", "Lina", "Lina", car);
        await(() -> ((ImageView) call.findViewById(R.id.iv_screen)).getDrawable() instanceof SVGADrawable);
        assertTrue(new File(ImageLoadUtil.getSvgaCacheDir(app), "car.svga").exists());

        List<String> banners = new ArrayList<>();
        ((ViewGroup) call.findViewById(R.id.ll_screen)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                banners.add(((TextView) child.findViewById(R.id.text)).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        TIMCustomElem notice = new TIMCustomElem();
        // The notice's fields form the banner: user_name + message_1, a line break, then nick_name
        // + message_2 + amount + amount_unit + name, which here gives "A送给\nB一辆1辆跑车".
        notice.setData("{\"type\":\"2\",\"user_name\":\"A\",\"message_1\":\"送给\",\"nick_name\":\"B\",\"message_2\":\"一辆\",\"name\":\"跑车\",\"amount\":\"1\",\"amount_unit\":\"辆\"}"
                .getBytes(StandardCharsets.UTF_8));
        StandInPeer.send(TIMConversationType.Group, "call_haoran_lina", "Lina", "Lina", notice);
        await(() -> banners.size() == 1);
        assertEquals("A送给\nB一辆1辆跑车", banners.get(0));
    }
}
