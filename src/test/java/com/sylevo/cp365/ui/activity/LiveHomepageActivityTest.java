/*
 * Drives the live homepage against the local backend as different signed-in accounts. Each test
 * opens a user's page by nickname and waits for the profile header to load. It then clicks header,
 * banner, strip and bottom-bar views and checks the started screens, dialogs, toasts and the
 * server's stored state. The activity field always holds the page opened last, and the text
 * helpers read from it. Started screens are taken one by one, in order, from the application
 * shadow.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.event.LiveExitEvent;
import com.sylevo.cp365.util.AppInfo;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class LiveHomepageActivityTest extends BackendScreenTest {
    private LiveHomepageActivity activity;

    /** Opens the page with this intent and waits until the profile has filled the header. */
    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(LiveHomepageActivity.class, intent).setup().get();
        // The "ID:" prefix only appears once the profile has loaded. Assertions that follow
        // therefore see server data, not the layout's defaults.
        await(() -> text(R.id.homepage_id_iv).startsWith("ID:"));
    }

    private void openLina() throws Exception {
        open(LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Lina"));
    }

    /** The screen the app asked to start next, whichever context it used. */
    private static Intent awaitStarted(Class<?> screen) throws Exception {
        // Peeks until a start exists, then removes it. Each call consumes exactly one start, so a
        // later call sees the next one.
        await(() -> shadowOf(CaiboApp.getInstance()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(CaiboApp.getInstance()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void awaitToast(String text) throws Exception {
        // Compares in this order so an absent toast counts as no match.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a new dialog with this text and presses one of its buttons. */
    private static void answerDialog(String message, int button) throws Exception {
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
            // Matches only a showing dialog whose standard message view holds the full text. An
            // older dialog with other text is not taken.
            return dialog.isShowing() && text != null && message.equals(text.getText().toString());
        });
        // The button argument is a DialogInterface constant such as BUTTON_POSITIVE.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View header(int id) {
        return activity.headerBinding.getRoot().findViewById(id);
    }

    @Test
    public void ownPageShowsEditOthersPageLoadsProfileWithMenuAndChatBar() throws Exception {
        signIn("haoran", "haoran88");
        open(LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Lina"));
        assertEquals(View.GONE, activity.binding.homepageEditIv.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.homepageMoreIv.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.homepageBottomChat.getVisibility());
        assertEquals("ID:10001", text(R.id.homepage_id_iv));
        assertEquals("23", activity.headerBinding.sexTv.getText().toString());
        assertEquals("1", activity.headerBinding.homepageFansNumTv.getText().toString());
        assertEquals("喜欢旅行和猫", activity.headerBinding.homepageSignature.getText().toString());
        assertEquals("与TA视频", activity.binding.homepageNormalName.getText().toString());
        assertEquals("关注", activity.binding.aboutAttentionIv.getText().toString());
        // Tag chips fill in after the header, so the test waits for both before reading them.
        await(() -> activity.headerBinding.tag.getChildCount() == 2);
        assertEquals("找个能聊天的朋友", activity.headerBinding.index3Tv.getText().toString());
        assertEquals("温柔 3", ((TextView) activity.headerBinding.tag.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("收到的礼物（4）", activity.headerBinding.pageGiftTitle.getText().toString());
        assertEquals(2, activity.headerBinding.pageGiftRecyclerView.getAdapter().getItemCount());

        open(LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Haoran"));
        assertEquals(View.VISIBLE, activity.binding.homepageEditIv.getVisibility());
        assertEquals(View.GONE, activity.binding.homepageMoreIv.getVisibility());
        assertEquals(View.GONE, activity.binding.homepageBottomChat.getVisibility());
        assertEquals("离线", activity.binding.homepageNormalName.getText().toString());
        click(activity.binding.homepageEditIv);
        // Tapping edit on the own page opens the personal information screen.
        awaitStarted(PersonalInformationActivity.class);
        open(LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Xiaoyu"));
        assertEquals("忙碌", activity.binding.homepageNormalName.getText().toString());
        open(LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Gigi")); // a listed anchor: age, price and state as listed
        // Joins ID, age, price and state with spaces to check all four in one assertion.
        assertEquals("ID:20007 25 50金币/分钟 忙碌", text(R.id.homepage_id_iv) + " " + activity.headerBinding.sexTv.getText()
                + " " + activity.binding.homepageNormalCost.getText() + " " + activity.binding.homepageNormalName.getText());
    }

    @Test
    public void pushMarksItsMessageHandledAndCloseGoesBackWhereAsked() throws Exception {
        signIn("haoran", "haoran88");
        // Opening with jms id "jms7" reports that push as handled for the viewer.
        open(LiveHomepageActivity.newIntentWithJms(CaiboApp.getInstance(), "Lina", "jms7"));
        await(() -> server.isPushHandled("haoran", "jms7"));
        click(activity.binding.homepageReturnIv);
        assertTrue(activity.isFinishing());

        // Opened with source 1, close also starts the live tab before finishing.
        open(LiveHomepageActivity.newIntentFrom(CaiboApp.getInstance(), "Lina", 1));
        click(activity.binding.homepageReturnIv);
        awaitStarted(LiveTabActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsAvatarAndPhotosAndItsDotsFollowTheAutoScroll() throws Exception {
        signIn("haoran", "haoran88");
        openLina();
        ViewGroup dots = activity.binding.bannerIndicator;
        // One dot per banner page: the avatar plus photos, 11 for Lina.
        await(() -> dots.getChildCount() == 11);
        int first = activity.binding.homepageCoverVp.getCurrentItem();
        // The pager position maps to a dot by modulo 11. Starting on a multiple of 11 means the
        // first dot.
        assertEquals(0, first % 11);
        Object on = ((ImageView) dots.getChildAt(0)).getDrawable();
        assertNotSame(on, ((ImageView) dots.getChildAt(1)).getDrawable());
        // Advances the looper 100 ms per poll until auto-scroll moves one page.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.binding.homepageCoverVp.getCurrentItem() == first + 1;
        });
        // The selected drawable is one shared object, so it moves from dot 0 to dot 1 rather than
        // being redrawn.
        assertSame(on, ((ImageView) dots.getChildAt(1)).getDrawable());
        assertNotSame(on, ((ImageView) dots.getChildAt(0)).getDrawable());
    }

    @Test
    public void photoAndVideoStripsTitlesFansAndGiftsOpenTheirScreens() throws Exception {
        signIn("haoran", "haoran88");
        openLina();
        ViewGroup photos = activity.headerBinding.picLl;
        ViewGroup videos = activity.headerBinding.shortVideoLl;
        // Each strip has 11 children. The last holds the "more" view, not a photo or video.
        await(() -> photos.getChildCount() == 11 && videos.getChildCount() == 11);
        click(photos.getChildAt(3).findViewById(R.id.item_homepage_pic_iv));
        // The index extra equals the tapped child's position.
        assertEquals(3, awaitStarted(PreviewPrivateActivity.class).getIntExtra("index", -1));
        click(photos.getChildAt(10).findViewById(R.id.more_pic_tv));
        // List screens get the lowercase login "lina", although the page was opened by nickname
        // "Lina".
        assertEquals("lina", awaitStarted(PrivatePhotoListActivity.class).getStringExtra("userName"));
        click(videos.getChildAt(3));
        assertEquals(3, awaitStarted(VideoDetailActivity.class).getIntExtra("index", -1));
        click(videos.getChildAt(10).findViewById(R.id.more_video_tv));
        assertEquals("lina", awaitStarted(VideoListActivity.class).getStringExtra("userName"));
        click(activity.headerBinding.shortVideoTitle);
        awaitStarted(VideoListActivity.class);
        click(activity.headerBinding.picTitle);
        awaitStarted(PrivatePhotoListActivity.class);
        click(activity.headerBinding.pageGiftTitle);
        assertEquals("lina", awaitStarted(GiftActivity.class).getStringExtra("chosenUserName"));
        click(activity.headerBinding.homepageAttentionNumLl);
        Activity follows = Robolectric.buildActivity(LiveMyAttentionActivity.class,
                awaitStarted(LiveMyAttentionActivity.class)).setup().get();
        // Lina follows no one, so her follows screen shows its empty view.
        await(() -> follows.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        click(activity.headerBinding.homepageFansNumLl);
        RecyclerView fans = Robolectric.buildActivity(LiveMyFansActivity.class,
                awaitStarted(LiveMyFansActivity.class)).setup().get().findViewById(R.id.recyclerview);
        // Her one fan is Xiaoyu. Tapping the row opens Xiaoyu's homepage by nickname.
        await(() -> fans.getChildCount() == 1);
        assertEquals("Xiaoyu", ((TextView) fans.getChildAt(0).findViewById(R.id.master_item_name_tv)).getText().toString());
        click(fans.getChildAt(0));
        assertEquals("Xiaoyu", awaitStarted(LiveHomepageActivity.class).getStringExtra("chosenNickName"));
        click(activity.headerBinding.fansMoreLayout);
        assertEquals("lina", awaitStarted(FansSupportActivity.class).getStringExtra("userName"));
        RecyclerView gifts = activity.headerBinding.pageGiftRecyclerView;
        await(() -> gifts.getChildCount() == 2);
        click(gifts.getChildAt(0));
        awaitStarted(GiftActivity.class);
    }

    @Test
    public void lockedPhotoIsPaidOnceThroughTheServerAndFreeForItsOwner() throws Exception {
        signIn("mingming", "ming2024");
        open(LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Xiaoyu"));
        // Xiaoyu has two photos, and the second is locked.
        await(() -> activity.headerBinding.picLl.getChildCount() == 2);
        View locked = activity.headerBinding.picLl.getChildAt(1).findViewById(R.id.item_homepage_pic_iv);
        click(locked);
        // With too little balance, the locked photo asks to recharge. The positive button starts
        // the recharge screen.
        answerDialog("余额不足，请先充值", DialogInterface.BUTTON_POSITIVE);
        awaitStarted(LiveMyRechargeActivity.class);
        server.setBalance("mingming", 60);
        click(locked);
        // With 60 coins the photo opens at index 1.
        assertEquals(1, awaitStarted(PreviewPrivateActivity.class).getIntExtra("index", -1));
        click(locked);
        awaitStarted(PreviewPrivateActivity.class);
        // A second tap opens it without a new charge: 60 minus one charge of 50 leaves 10.
        assertEquals(10, server.balance("mingming"));

        signIn("xiaoyu", "yu123456");
        open(LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Xiaoyu"));
        await(() -> activity.headerBinding.picLl.getChildCount() == 2);
        click(activity.headerBinding.picLl.getChildAt(1).findViewById(R.id.item_homepage_pic_iv));
        // The owner opens her own locked photo with no charge and no dialog.
        awaitStarted(PreviewPrivateActivity.class);
    }

    @Test
    public void previewOpensAtTheTappedPhotoAndKeepsLockedPhotosHidden() throws Exception {
        signIn("haoran", "haoran88");
        openLina();
        ViewGroup photos = activity.headerBinding.picLl;
        await(() -> photos.getChildCount() == 11);
        click(photos.getChildAt(3).findViewById(R.id.item_homepage_pic_iv));
        Activity preview = Robolectric.buildActivity(PreviewPrivateActivity.class,
                awaitStarted(PreviewPrivateActivity.class)).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        // The preview starts at the tapped index 3.
        assertEquals(3, pager.getCurrentItem());
        // The loaded picture is no resource; photo 2, left of it, costs 20 and keeps the placeholder.
        await(() -> shadowOf(page(pager, 0).getDrawable()).getCreatedFromResId() == -1);
        assertEquals(R.drawable.bg_burn_default, shadowOf(page(pager, -1).getDrawable()).getCreatedFromResId());
    }

    /** The pager's page this many pages right of the one on screen. */
    private static ImageView page(ViewPager pager, int offset) {
        // Pages sit side by side, one width apart, and scrollX is the left edge of the current
        // one. For example, at width 480 showing item 3, scrollX is 1440, so offset -1 matches the
        // child whose left is 960. The loop ends only on a match.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() + offset * pager.getWidth()) {
                return (ImageView) pager.getChildAt(i);
            }
        }
    }

    @Test
    public void followTogglesThroughTheServer() throws Exception {
        signIn("haoran", "haoran88");
        openLina();
        click(activity.binding.aboutAttentionIv);
        await(() -> "已关注".equals(activity.binding.aboutAttentionIv.getText().toString()));
        // The server records follows under lowercase logins, while the page uses the nickname.
        assertTrue(server.isFollowing("haoran", "lina"));
        click(activity.binding.aboutAttentionIv);
        await(() -> "关注".equals(activity.binding.aboutAttentionIv.getText().toString()));
        assertFalse(server.isFollowing("haoran", "lina"));
    }

    @Test
    public void moreMenuBlocksAndUnblocksAndReportsWithAReasonFromTheServer() throws Exception {
        signIn("haoran", "haoran88");
        openLina();
        click(activity.binding.homepageMoreIv);
        TextView block = ShadowDialog.getLatestDialog().findViewById(R.id.homepage_pop_block_tv);
        assertEquals("加入黑名单", block.getText().toString());
        click(block);
        awaitToast("已加入黑名单");
        // The local blacklist keys by the nickname and the viewer's login.
        assertTrue(AppInfo.isInBlackList(activity, "Lina", "haoran"));
        assertTrue(server.isBlocked("haoran", "lina"));
        click(activity.binding.homepageMoreIv);
        assertEquals("从黑名单中移除", block.getText().toString());
        click(block);
        awaitToast("已移出黑名单");
        assertFalse(AppInfo.isInBlackList(activity, "Lina", "haoran"));

        click(activity.binding.homepageMoreIv);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.homepage_pop_report_tv));
        await(() -> {
            RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.report_recyclerView);
            // The report list loads from the server, so the test waits for a showing dialog with
            // all four reasons.
            return reasons != null && ShadowDialog.getLatestDialog().isShowing() && reasons.getChildCount() == 4;
        });
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.report_recyclerView);
        click(reasons.getChildAt(1));
        awaitToast("举报成功，我们会尽快处理");
        // The server stores reports as viewer login, ">", nickname, ":", reason.
        assertEquals("haoran>Lina:骚扰广告", server.reports().get(0));
    }

    @Test
    public void contactNeedsVipThenIsShownAndCopiedOrSendsToChat() throws Exception {
        signIn("haoran", "haoran88");
        openLina();
        assertEquals(View.VISIBLE, activity.headerBinding.contactRl.getVisibility());
        click(activity.headerBinding.lookWx);
        // A non-VIP is offered VIP first, and the positive button starts the VIP screen.
        answerDialog("开通VIP即可查看TA的联系方式", DialogInterface.BUTTON_POSITIVE);
        awaitStarted(VipCenterActivity.class);

        server.setVip("haoran");
        click(activity.headerBinding.lookWx);
        // After the server marks haoran VIP, a confirm step comes before the number.
        answerDialog("确定查看TA的微信号吗？ VIP会员可免费查看", DialogInterface.BUTTON_POSITIVE);
        answerDialog("微信号\nlina_wx", DialogInterface.BUTTON_POSITIVE);
        awaitToast("已复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lina_wx", clipboard.getText().toString());
        // A second look at WeChat skips the confirm and shows the number again. The negative
        // button closes it without copying.
        click(activity.headerBinding.lookWx);
        answerDialog("微信号\nlina_wx", DialogInterface.BUTTON_NEGATIVE);

        click(activity.headerBinding.lookQq);
        answerDialog("确定查看TA的QQ号吗？ VIP会员可免费查看", DialogInterface.BUTTON_POSITIVE);
        // With no QQ saved, the prompt leads to the chat with Lina.
        answerDialog("TA还没有填写，去私信问问吧", DialogInterface.BUTTON_POSITIVE);
        awaitStarted(ConversationActivity.class);

        // Lina saves a QQ number through the add-info screen, type 2. Its finishing marks the save
        // as done.
        signIn("lina", "lina2024");
        AddInfoActivity addInfo = Robolectric.buildActivity(AddInfoActivity.class,
                new Intent(activity, AddInfoActivity.class).putExtra("type", 2)).setup().get();
        ((TextView) addInfo.findViewById(R.id.et_content)).setText("20240101");
        click(addInfo.findViewById(R.id.tv_save));
        // The homepage opened earlier stays in use, and each click reads the server again under
        // the current sign-in.
        await(addInfo::isFinishing);
        signIn("haoran", "haoran88");
        click(activity.headerBinding.lookQq);
        answerDialog("确定查看TA的QQ号吗？ VIP会员可免费查看", DialogInterface.BUTTON_POSITIVE);
        answerDialog("QQ号\n20240101", DialogInterface.BUTTON_NEGATIVE);

        signIn("lina", "lina2024");
        ContactTypeActivity contacts = Robolectric.buildActivity(ContactTypeActivity.class).setup().get();
        // Lina's contact switch starts on. Tapping it turns her contact details private, so
        // haoran's next look gets the not-public prompt without a confirm.
        await(() -> shadowOf(((ImageView) contacts.findViewById(R.id.status)).getDrawable()).getCreatedFromResId() == R.drawable.app_contact_on);
        click(contacts.findViewById(R.id.status));
        await(() -> shadowOf(((ImageView) contacts.findViewById(R.id.status)).getDrawable()).getCreatedFromResId() == R.drawable.app_contact_off);
        signIn("haoran", "haoran88");
        click(activity.headerBinding.lookQq);
        answerDialog("TA未公开联系方式，去私信问问吧", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void voiceIntroPlaysWithCountdownAndStops() throws Exception {
        // Registers the voice file with a 12000 ms length so the shadow player can prepare it. The
        // label shows this as 12".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "voice/lina.wav"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        signIn("haoran", "haoran88");
        openLina();
        TextView time = activity.headerBinding.voiceTime;
        await(() -> "12\"".equals(time.getText().toString()));
        click(activity.headerBinding.voicePlay);
        assertEquals(R.drawable.app_skill_person_voice_pause,
                shadowOf(activity.headerBinding.voicePlay.getDrawable()).getCreatedFromResId());
        // While playing, the window keeps the screen on. Stopping clears the flag and resets the
        // label to the full length.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        await(() -> "11\"".equals(time.getText().toString()));
        click(activity.headerBinding.voicePlay);
        assertEquals("12\"", time.getText().toString());
        assertEquals(R.drawable.app_skill_person_voice_play,
                shadowOf(activity.headerBinding.voicePlay.getDrawable()).getCreatedFromResId());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        click(activity.headerBinding.voicePlay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // played to its end, it stops by itself
        assertEquals(R.drawable.app_skill_person_voice_play,
                shadowOf(activity.headerBinding.voicePlay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chatAndCallButtonsOpenTheirScreensAndTheExitLiveEventStartsTheCall() throws Exception {
        // Grants camera, audio and storage up front so the call path is not held up by permission
        // requests.
        shadowOf(CaiboApp.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("haoran", "haoran88");
        openLina();
        click(activity.binding.homepageGoLetter);
        awaitStarted(ConversationActivity.class);
        click(activity.binding.homepageNormalJoin);
        // With the starting balance, the call opens with type 0.
        assertEquals(0, awaitStarted(CallActivity.class).getIntExtra("call_false_video_type", -1));
        assertEquals(-1000, SpUtils.get(activity, "key_false_click_count", 0));

        // A failed exit from the live room toasts and starts no call. A successful exit starts it.
        EventBus.getDefault().post(new LiveExitEvent(false));
        awaitToast("退出当前直播间失败，无法开启");
        EventBus.getDefault().post(new LiveExitEvent(true));
        awaitStarted(CallActivity.class);

        server.setBalance("haoran", 100);
        // After setting the balance to 100, the test signs in again and reopens the page. The call
        // then opens with type 1.
        signIn("haoran", "haoran88");
        openLina();
        click(activity.binding.homepageNormalJoin);
        assertEquals(1, awaitStarted(CallActivity.class).getIntExtra("call_false_video_type", -1));
    }

    @Test
    public void serviceOpensTheChatWithCustomerServiceTheScreenAskedFor() throws Exception {
        signIn("haoran", "haoran88");
        // Clears the stored service value so the test sees the page fetch and store it.
        SpUtils.remove(CaiboApp.getInstance(), "key_service_value");
        openLina();
        await(() -> !SpUtils.getString(activity, "key_service_value").isEmpty());
        click(activity.binding.homepageGoService);
        // The chat opens with the identity stored for customer service.
        assertEquals("官方客服小艾", awaitStarted(ConversationActivity.class).getStringExtra("arg_identify"));
    }

    @Test
    public void signedOutViewerIsSentToLoginAndServerFailureIsToasted() throws Exception {
        openLina();
        click(activity.binding.aboutAttentionIv);
        // Signed out, follow, chat and call each send the viewer to the login screen. None of them
        // records a follow on the server.
        awaitStarted(CrazyLiveHomeActivity.class);
        click(activity.binding.homepageGoLetter);
        awaitStarted(CrazyLiveHomeActivity.class);
        click(activity.binding.homepageNormalJoin);
        awaitStarted(CrazyLiveHomeActivity.class);
        assertFalse(server.isFollowing("", "lina"));

        // With the server stopped, loading the page fails. The toast text contains the server's
        // host address.
        server.stop();
        activity = Robolectric.buildActivity(LiveHomepageActivity.class,
                LiveHomepageActivity.newIntent(CaiboApp.getInstance(), "Lina")).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }
}
