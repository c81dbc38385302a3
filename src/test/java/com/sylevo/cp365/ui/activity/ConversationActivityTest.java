/*
 * Tests the one-to-one chat screen ConversationActivity with Robolectric, against the backend and
 * the in-process IM that StandInPeer feeds. setUp stores privacy consent, grants camera, storage
 * and audio permissions, resets StandInPeer and signs lina in together with her IM login; open
 * builds the screen and waits until its list shows as many messages as the IM conversation holds,
 * capped at 20. Tests then drive the input panel, touch events, activity results, EventBus events
 * and RxJava schedulers, and tearDown resets the scheduler hooks. Some tests switch users midway
 * by calling signInWithIm again and reopening, so the peer field must name the conversation as
 * seen by the user signed in at that point.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.event.ClearMessagesEvent;
import com.sylevo.cp365.event.CloseConversationEvent;
import com.sylevo.cp365.event.GameResultEvent;
import com.sylevo.cp365.event.PrivacyDisagreeEvent;
import com.sylevo.cp365.event.RejectCallEvent;
import com.sylevo.cp365.service.LiveLoginIntentService;
import com.sylevo.cp365.suixinbo.model.ChatMessage;
import com.sylevo.cp365.suixinbo.model.CustomMessage;
import com.sylevo.cp365.ui.fragment.VipGiftHintFragment;
import com.tencent.StandInPeer;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMTextElem;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.youle.corelib.util.ActivityLifecycleUtils;
import com.yancy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConversationActivityTest extends BackendScreenTest {
    /** The peer's nickname is its IM identifier. */
    private static final String PEER = "Haoran";

    /**
     * Read by open and count, so a test changes it before open to have both refer to the same
     * conversation; peerSays ignores it and sends as PEER.
     */
    private String peer = PEER;
    private ConversationActivity activity;
    private ActivityController<ConversationActivity> controller;
    /**
     * Filled by the subscriber method below, which receives events only in the test that registers
     * this instance.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(PrivacyDisagreeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        CaiboApp app = CaiboApp.getInstance();
        // Stored consent keeps the screen from finishing at start; the privacy test sets it back
        // to false.
        SpUtils.putBoolean(app, "key_is_agree_private", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        StandInPeer.reset();
        signInWithIm("lina", "lina2024");
    }

    /** Signs the user in and runs the IM login its sign-in starts: the IM is then that user's nickname. */
    private static void signInWithIm(String user, String password) throws Exception {
        signIn(user, password);
        // Robolectric does not run started services, so the login service is built and given one
        // start command by hand, then the helper polls until the IM user id equals the account's
        // nickname.
        Robolectric.buildService(LiveLoginIntentService.class, new Intent()).create().startCommand(0, 1);
        await(() -> CaiboApp.getInstance().getCurrentAccount().nickName.equals(ILiveLoginManager.getInstance().getMyUserId()));
    }

    @After
    public void tearDown() {
        // Undoes the TestScheduler and trampoline hooks some tests install, so later tests get the
        // real schedulers.
        RxJavaPlugins.reset();
        EventBus.getDefault().unregister(this);
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        activity = controller.get();
        // Waits until the list matches the stored count; with 25 stored messages this means 20
        // rows, the cap applied in count.
        await(() -> list().getAdapter() != null && list().getAdapter().getCount() == count());
    }

    private void open() throws Exception {
        open(new Intent().putExtra("arg_identify", peer));
    }

    private ListView list() {
        return activity.findViewById(R.id.conversation_listView);
    }

    /** The messages of the conversation with the peer, as the IM keeps them. */
    private int count() throws Exception {
        // A one-element array lets the anonymous callback write the result; it stays -1 if onError
        // runs or the callback never fires.
        int[] n = {-1};
        // Asks for up to 1000 messages starting from the newest, since no last message is passed.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(1000, null,
                new com.tencent.TIMValueCallBack<List<com.tencent.TIMMessage>>() {
                    @Override
                    public void onSuccess(List<com.tencent.TIMMessage> messages) {
                        n[0] = messages.size();
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
        // Idles the main looper so a callback delivered there has run before n[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Capped at 20 to match the first page the screen loads; 25 stored messages give 20, as
        // the opening test checks.
        return Math.min(n[0], 20);
    }

    private ChatMessage item(int index) {
        return (ChatMessage) list().getAdapter().getItem(index);
    }

    private ChatMessage last() {
        return item(list().getAdapter().getCount() - 1);
    }

    private void peerSays(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // The sender is PEER, whatever conversation the peer field names.
        StandInPeer.send(TIMConversationType.C2C, PEER, PEER, PEER, elem);
    }

    /**
     * Clicks by view id and idles the main looper so posted work from the click has run before the
     * next assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendText(String text) {
        ((TextView) activity.findViewById(R.id.chat_input_text)).setText(text);
        click(R.id.chat_input_send);
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent awaitStarted() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void touchVoice(int action, float y) {
        View hold = activity.findViewById(R.id.chat_input_hold);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; a y of -200
        // lies above the hold button, which the tests use to cancel by sliding away.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensByNicknameWithPeerProfileLatestAndOlderMessagesAndNewOnes() throws Exception {
        // Makes the peer a VIP so the header's grade and VIP tag are shown.
        server.setVip("haoran");
        for (int i = 1; i <= 25; i++) {
            peerSays("m" + i);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each start overload queues one intent and they are taken back in order: the first
        // carries the identify extra, the second the position 3, and the third is the one opened.
        ConversationActivity.start(host, PEER);
        ConversationActivity.start(host, PEER, 3);
        ConversationActivity.start(host, PEER, "head", "someone", "1");
        assertEquals(PEER, shadowOf(host).getNextStartedActivity().getStringExtra("arg_identify"));
        assertEquals(3, shadowOf(host).getNextStartedActivity().getIntExtra("arg_position", -1));
        open(shadowOf(host).getNextStartedActivity());

        assertEquals(View.VISIBLE, activity.binding.grade.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.vipTag.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_input_game).getVisibility());
        // 25 messages were sent, so the first page holds the newest 20: m6 first, m25 last.
        assertEquals(20, list().getAdapter().getCount());
        assertEquals("m6", item(0).getContent());
        assertEquals("m25", last().getContent());

        // Reporting the list at its top (first visible 0, 5 visible, 20 total) and then going idle
        // loads the older page: 5 more rows make 25 with m1 first, and selection 5 still points at
        // m6.
        AbsListView.OnScrollListener scroll = shadowOf(list()).getOnScrollListener();
        scroll.onScroll(list(), 0, 5, 20);
        scroll.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> list().getAdapter().getCount() == 25);
        assertEquals("m1", item(0).getContent());
        assertEquals(5, list().getSelectedItemPosition());

        // A message arriving while the screen is open is appended at the end and is not marked as
        // self.
        peerSays("hello");
        await(() -> "hello".equals(last().getContent()));
        assertFalse(last().getMessage().isSelf());
    }

    @Test
    public void withoutPrivacyConsentPostsItsEventAndCloses() throws Exception {
        // Registering here lets the subscriber method collect the PrivacyDisagreeEvent posted
        // while the screen is created.
        EventBus.getDefault().register(this);
        SpUtils.putBoolean(CaiboApp.getInstance(), "key_is_agree_private", false);
        activity = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("arg_identify", PEER)).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(events.get(0) instanceof PrivacyDisagreeEvent);
    }

    @Test
    public void signedOutTellsWithoutImLoginAndLeavesForTheTabs() throws Exception {
        // The computation scheduler is swapped for a clock that is never advanced, so timed work
        // on it stays pending for the whole test.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Signing out first means the screen has no IM login to use; it toasts and starts the tabs
        // screen, and the same toast is still the latest once the list adapter is set.
        CaiboApp.getInstance().onLogout();
        activity = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("arg_identify", PEER)).setup().get();
        assertEquals("登录失败，请重新进入", ShadowToast.getTextOfLatestToast());
        assertEquals(LiveTabActivity.class.getName(), awaitStarted().getComponent().getClassName());
        await(() -> list().getAdapter() != null);
        assertEquals("登录失败，请重新进入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownNicknameIsToldAndTheInputPanelIgnoresTaps() throws Exception {
        // Set before building so count reads the conversation of the unknown name; it holds no
        // messages afterwards.
        peer = "Nobody";
        activity = Robolectric.buildActivity(ConversationActivity.class, new Intent().putExtra("arg_identify", peer)).setup().get();
        awaitToast("用户不存在");
        // After the unknown-user toast, sending text, the album and the gift button start nothing
        // and store nothing.
        sendText("hi");
        click(R.id.chat_input_album);
        click(R.id.chat_input_gift);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertEquals(0, count());
    }

    @Test
    public void aTextReachesThePeerUnreadAndTheReplyComesBack() throws Exception {
        // Both users get balance for paid sending, since texts are sent in both directions.
        server.setBalance("xiaoyu", 100);
        server.setBalance("mingming", 100);
        signInWithIm("xiaoyu", "yu123456");
        peer = "Mingming";
        open();
        sendText("明明你好");
        // count reads the IM store of the user signed in, so one stored message means the text was
        // sent.
        await(() -> count() == 1);

        signInWithIm("mingming", "ming2024");
        peer = "Xiaoyu";
        // Read before opening, so the new message still counts as unread for the receiving user.
        assertEquals(1, TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getUnreadMessageNum());
        open();
        assertEquals("明明你好", last().getContent());
        assertFalse(last().getMessage().isSelf());
        sendText("收到");
        await(() -> count() == 2);

        // Signing back in as the first user and reopening shows the reply as the latest message,
        // from the other side.
        signInWithIm("xiaoyu", "yu123456");
        peer = "Mingming";
        open();
        assertEquals("收到", last().getContent());
        assertFalse(last().getMessage().isSelf());
    }

    @Test
    public void sendsTextInFreeModeAndMarksARefusedOne() throws Exception {
        // Setting the balance and fetching user state before opening puts the screen in free mode
        // for this text.
        server.setBalance("lina", 100);
        fetchUserState();
        open();
        sendText("你好");
        await(() -> list().getAdapter().getCount() == 1);
        assertTrue(last().getMessage().isSelf());
        assertEquals("你好", last().getContent());
        // A sent text clears the input field.
        assertEquals("", ((TextView) activity.findViewById(R.id.chat_input_text)).getText().toString());
        assertEquals(1, count());

        // Once a word is marked dirty, a text containing it is shown in the list with a warning
        // but is not stored, so count stays 1.
        StandInPeer.setDirtyWords("坏词");
        sendText("这是坏词");
        await(() -> "内容含有敏感词".equals(last().getWarning()));
        assertEquals(1, count());
        // Called with no words, this clears the list so later sends are not refused.
        StandInPeer.setDirtyWords();
    }

    @Test
    public void paidModeSendsThroughTheLimitCheckAndSendsUnpaidToRecharge() throws Exception {
        // Here the screen opens before a balance exists, so it uses paid mode; a balance of 15
        // drops to 5 after one text, a cost of 10 per message.
        open();
        server.setBalance("lina", 15);
        sendText("在吗");
        await(() -> list().getAdapter().getCount() == 1);
        assertEquals(5, server.balance("lina"));

        // With 5 left, the next text is refused: the recharge screen starts, this screen finishes
        // and the stored count stays 1.
        sendText("再来一条");
        awaitToast("余额不足，请充值");
        assertEquals(LiveMyRechargeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(1, count());
    }

    @Test
    public void voiceIsRecordedWhileHeldCancelledBySlidingAndRefusedWhenShort() throws Exception {
        open();
        // Switches the input to voice mode so the hold button takes touches.
        click(R.id.chat_input_voice_mode);
        touchVoice(MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, activity.binding.voiceSending.getVisibility());
        // Releasing at once gives a recording too short to send, and a toast says so.
        touchVoice(MotionEvent.ACTION_UP, 10);
        assertEquals("录音过短，请重试", ShadowToast.getTextOfLatestToast());

        touchVoice(MotionEvent.ACTION_DOWN, 10);
        // SystemClock.sleep advances Robolectric's simulated clock, so the press lasts 3 seconds
        // without real waiting.
        SystemClock.sleep(3000);
        // Sliding 200 pixels above the button before release cancels the recording and hides the
        // recording overlay.
        touchVoice(MotionEvent.ACTION_MOVE, -200);
        touchVoice(MotionEvent.ACTION_UP, -200);
        assertEquals(View.GONE, activity.binding.voiceSending.getVisibility());

        touchVoice(MotionEvent.ACTION_DOWN, 10);
        SystemClock.sleep(3000);
        touchVoice(MotionEvent.ACTION_UP, 10);
        // A full 3-second recording with no balance is refused and sends to recharge, with nothing
        // stored.
        awaitToast("余额不足，请充值");
        assertEquals(LiveMyRechargeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals(0, count());

        // With a balance of 15 the recording is sent as a VOICE message whose payload has duration
        // 3, and the balance falls by 10 to 5.
        server.setBalance("lina", 15);
        open();
        click(R.id.chat_input_voice_mode);
        touchVoice(MotionEvent.ACTION_DOWN, 10);
        SystemClock.sleep(3000);
        touchVoice(MotionEvent.ACTION_UP, 10);
        await(() -> list().getAdapter().getCount() == 1);
        CustomMessage voice = (CustomMessage) last();
        assertEquals(CustomMessage.MessageType.VOICE, voice.getType());
        assertTrue(voice.getPayload().contains("\"duration\":3"));
        assertEquals(5, server.balance("lina"));
    }

    @Test
    public void aRecordingCancelledOrLeftByClosingIsNotSentAMinuteAfterThePress() throws Exception {
        // The clock drives timed work on the computation scheduler; advancing it 61 seconds passes
        // the one-minute limit of a recording without waiting.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        open();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the countdown starts with the press
        click(R.id.chat_input_voice_mode);
        // Only the number of toasts is compared at the end, so any send after the minute would
        // show up as an added toast.
        int toasts = ShadowToast.shownToastCount();
        touchVoice(MotionEvent.ACTION_DOWN, 10);
        // The first recording is cancelled by sliding away before the clock passes the minute.
        touchVoice(MotionEvent.ACTION_MOVE, -200);
        touchVoice(MotionEvent.ACTION_UP, -200);
        clock.advanceTimeBy(61, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        touchVoice(MotionEvent.ACTION_DOWN, 10);
        // The second recording is still held when the screen is destroyed, then the clock passes
        // the minute again.
        controller.pause().stop().destroy();
        clock.advanceTimeBy(61, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount()); // no "录音过短" from a send
    }

    @Test
    public void giftPanelOpensAfterTheVipCheckAndAGiftIsSent() throws Exception {
        open();
        // Without VIP the gift button shows the VIP hint fragment tagged "vip" and leaves the gift
        // panel hidden.
        click(R.id.chat_input_gift);
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("vip") instanceof VipGiftHintFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.chat_input_gift_panel).getVisibility());

        // With VIP and a balance of 100, the panel opens; sending its first gift adds a GIFT
        // message and leaves 90, so that gift costs 10.
        server.setVip("lina");
        server.setBalance("lina", 100);
        click(R.id.chat_input_gift);
        await(() -> activity.findViewById(R.id.chat_input_gift_panel).getVisibility() == View.VISIBLE);
        TextView rose = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.chat_input_gifts)).getChildAt(0);
        assertEquals("玫瑰", rose.getText().toString());
        rose.performClick();
        await(() -> list().getAdapter().getCount() == 1);
        assertEquals(CustomMessage.MessageType.GIFT, ((CustomMessage) last()).getType());
        assertEquals(90, server.balance("lina"));
    }

    @Test
    public void paidPhotoIsPricedUploadedPublishedSentAndOpensFreeForTheSenderAndOncePaidForTheViewer() throws Exception {
        // Opens the conversation with Mingming, the user who later views the photo.
        open(new Intent().putExtra("arg_identify", "Mingming"));
        // The camera button starts a capture intent; it is only checked, and the album path is
        // followed.
        click(R.id.chat_input_camera);
        Intent camera = awaitStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        click(R.id.chat_input_album);
        assertEquals(ImageSelectorActivity.class.getName(), awaitStarted().getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> selected = new ArrayList<>();
        selected.add(photo.getAbsolutePath());
        // Delivers the selector's result as if it had returned, with one 3-byte file path in the
        // select_result list.
        shadowOf(activity).receiveResult(new Intent(activity, ImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", selected));
        // The result opens the price picker; the picker value is set to 2 and the right-hand text
        // confirms it.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("向TA收费", ((TextView) picker.findViewById(R.id.title)).getText().toString());
        ((NumberPicker) picker.findViewById(R.id.options1)).setValue(2);
        picker.findViewById(R.id.right_desc_tv).performClick();
        awaitToast("发送成功");
        await(() -> list().getAdapter().getCount() == 1);
        assertEquals(CustomMessage.MessageType.BURN, ((CustomMessage) last()).getType());

        // The row view is built through the adapter so its message view can be clicked, which
        // starts BurnActivity with the uploaded photo's URL.
        list().getAdapter().getView(0, null, list()).findViewById(R.id.message_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent viewer = awaitStarted();
        assertEquals(BurnActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra("img_url").endsWith("uploads/1.jpg"));
        // The sender sees the photo without being charged.
        assertTrue(burnShown(viewer));

        // The receiver without balance is refused and sent to recharge; with 60 the photo shows
        // twice and 10 remain, so the charge is taken once and the second view is free.
        signIn("mingming", "ming2024");
        assertFalse(burnShown(viewer));
        server.setBalance("mingming", 60);
        assertTrue(burnShown(viewer));
        assertTrue(burnShown(viewer));
        assertEquals(10, server.balance("mingming"));

        server.stop(); // a failed upload closes the loading and is told
        shadowOf(activity).receiveResult(new Intent(activity, ImageSelectorActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", selected));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_desc_tv).performClick();
        // The failure toast carries the server host, and the loading dialog is no longer showing.
        await(() -> ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the paid photo: whether it showed the picture, or else refused and sent to recharge. */
    private boolean burnShown(Intent viewer) throws Exception {
        // Robolectric does not launch the started activity, so it is built from the captured
        // intent; the first child of the content view is taken to be the photo's ImageView.
        BurnActivity burn = Robolectric.buildActivity(BurnActivity.class, viewer).setup().get();
        ImageView photo = (ImageView) ((ViewGroup) burn.findViewById(android.R.id.content)).getChildAt(0);
        // Waits until either the picture is set or the screen has finished after a refusal; a
        // refusal must also have toasted and started recharge.
        await(() -> photo.getDrawable() != null || burn.isFinishing());
        if (burn.isFinishing()) {
            assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
            assertEquals(LiveMyRechargeActivity.class.getName(), shadowOf(burn).getNextStartedActivity().getComponent().getClassName());
        }
        return !burn.isFinishing();
    }

    @Test
    public void callButtonsStartTheCallUnlessAnotherCallIsOnAndARejectedCallIsRetried() throws Exception {
        open();
        click(R.id.chat_input_video);
        Intent video = awaitStarted();
        assertEquals(CallActivity.class.getName(), video.getComponent().getClassName());
        // CallType 1 is the video call and 2 the voice call.
        assertEquals(1, video.getIntExtra("CallType", 0));
        click(R.id.chat_input_voice_call);
        assertEquals(2, awaitStarted().getIntExtra("CallType", 0));

        // A rejection from another user starts nothing; one from PEER starts the call again with
        // CallType 1.
        EventBus.getDefault().post(new RejectCallEvent("someone else"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        EventBus.getDefault().post(new RejectCallEvent(PEER));
        assertEquals(1, awaitStarted().getIntExtra("CallType", 0));

        // Registering a CallActivity with the lifecycle tracker and storing a phone name makes the
        // screen see a call in progress and refuse a new one with a toast.
        Activity otherCall = Robolectric.buildActivity(CallActivity.class).get();
        ActivityLifecycleUtils.addActivity(otherCall, CallActivity.class);
        SpUtils.putString(activity, "key_phone_name", "Xiaoyu");
        click(R.id.chat_input_video);
        assertEquals("您正在通话中，无法发起", ShadowToast.getTextOfLatestToast());
        // Removed so the tracked call does not carry into later tests.
        ActivityLifecycleUtils.removeActivity(otherCall);
    }

    @Test
    public void gameOverlaySendsInviteAndResultOnceSettingsOpenAndClearAndCloseEventsWork() throws Exception {
        open();
        click(R.id.chat_input_game);
        await(() -> activity.binding.webView.getVisibility() == View.VISIBLE);
        String page = shadowOf(activity.binding.webView).getLastLoadedUrl();
        // The game page gets the sender flag and both user ids in its query, and the failure
        // message shows the URL that was loaded.
        assertTrue(page, page.endsWith("games/24.html?issender=2&send_user_id=10001&recv_user_id=10002"));

        // The page's JavaScript interface is reached through the WebView shadow and called by
        // reflection; setAccessible allows the call even when the bridge class is not public.
        Object bridge = shadowOf(activity.binding.webView).getJavascriptInterface("gamebet");
        Method start = bridge.getClass().getMethod("gameStart", String.class, String.class, String.class);
        start.setAccessible(true);
        // gameStart adds one GAME message to the list.
        start.invoke(bridge, "g1", "mora", "猜拳");
        await(() -> list().getAdapter().getCount() == 1);
        assertEquals(CustomMessage.MessageType.GAME, ((CustomMessage) last()).getType());
        Method exit = bridge.getClass().getMethod("gameExit", String.class, String.class);
        exit.setAccessible(true);
        // gameExit and the GameResultEvent together leave a single GAME_RESULT message, 2 rows in
        // all, and hide the web view.
        exit.invoke(bridge, "win", "g1");
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new GameResultEvent("win", "g1"));
        assertEquals(2, list().getAdapter().getCount());
        assertEquals(CustomMessage.MessageType.GAME_RESULT, ((CustomMessage) last()).getType());
        assertEquals(View.GONE, activity.binding.webView.getVisibility());

        click(R.id.iv_set);
        Intent settings = awaitStarted();
        assertEquals(ConversationSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the peer's identifier under the identify extra.
        assertEquals(PEER, settings.getStringExtra("identify"));

        // Both events are handled without idling the looper: clearing empties the list, and
        // closing finishes the screen.
        EventBus.getDefault().post(new ClearMessagesEvent());
        assertEquals(0, list().getAdapter().getCount());
        EventBus.getDefault().post(new CloseConversationEvent());
        assertTrue(activity.isFinishing());
    }
}
