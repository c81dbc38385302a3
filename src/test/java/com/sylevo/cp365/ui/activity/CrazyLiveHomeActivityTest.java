/*
 * Tests the login screen CrazyLiveHomeActivity with Robolectric and its hand-offs to
 * AvatarAndGenderActivity and LiveTabActivity. Each test starts its own BackendServer on the port
 * of ServerConfig.BASE_URL, signs out, stores privacy consent and builds a fresh login screen, and
 * stops the server afterwards. Helpers type into fields, click and poll; password and SMS sign-in,
 * the profile confirmation and the IM login run as the app would start them. Several tests sign
 * out and sign in again to check that a returning user goes straight to the tabs.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sylevo.caibo.CaiboActivity;
import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.event.LoginSuccessEvent;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.service.LiveLoginIntentService;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CrazyLiveHomeActivityTest {
    private BackendServer server;
    private CrazyLiveHomeActivity activity;

    /**
     * Collects each LoginSuccessEvent posted while an instance is registered, so a test can count
     * the events.
     */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(LoginSuccessEvent event) {
            seen.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Takes the port from the app's base URL so the app's requests reach this server.
        server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
        CaiboApp.getInstance().onLogout();
        SpUtils.putBoolean(CaiboApp.getInstance(), "key_is_agree_private", true);
        activity = Robolectric.buildActivity(CrazyLiveHomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, about 5
        // seconds in all; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent awaitStarted() throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The first click switches the screen from SMS to password mode, so this helper expects SMS
     * mode; the clicks toggle between the two.
     */
    private void signInWithPassword(String user, String password) {
        click(R.id.tv_login_type);
        type(R.id.et_phone, user);
        type(R.id.et_psw, password);
        click(R.id.tv_go);
    }

    /** Runs the services that the sign-in started, as the system would: the IM is then logged in as that nickname. */
    private static void runImLogin(String nickName) throws Exception {
        // Runs the services the sign-in started, then waits until the IM user id is the given
        // nickname.
        BackendScreenTest.runStartedServices();
        await(() -> nickName.equals(ILiveLoginManager.getInstance().getMyUserId()));
    }

    private void signInBySms(String phone) throws Exception {
        type(R.id.et_phone, phone);
        click(R.id.tv_time_count);
        // Waits until the server has recorded a code for this phone, then types that code.
        await(() -> server.smsCode(phone) != null);
        type(R.id.et_code, server.smsCode(phone));
        click(R.id.tv_go);
    }

    /** Opens the avatar and gender screen the login started, sets the nickname and gender, confirms. */
    private AvatarAndGenderActivity confirmProfile(Intent next, String nickname, int gender) {
        AvatarAndGenderActivity profile = Robolectric.buildActivity(AvatarAndGenderActivity.class, next).setup().get();
        if (nickname != null) {
            ((TextView) profile.findViewById(R.id.et_nickname)).setText(nickname);
        }
        if (gender != 0) {
            ((android.widget.RadioGroup) profile.findViewById(R.id.rg_gender)).check(gender);
        }
        profile.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    private static void awaitTabs(android.app.Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(LiveTabActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freshStartAsksConsentThenLoginAndSignedInStartGoesToTabs() throws Exception {
        // Without consent the launcher starts this screen; button1 is the dialog's positive
        // button, which stores consent.
        SpUtils.putBoolean(CaiboApp.getInstance(), "key_is_agree_private", false);
        CaiboActivity launcher = Robolectric.buildActivity(CaiboActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CrazyLiveHomeActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(CrazyLiveHomeActivity.class, next).setup().get();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getBoolean(activity, "key_is_agree_private", false));

        signInWithPassword("lina", "lina2024");
        assertEquals(LiveTabActivity.class.getName(), awaitStarted().getComponent().getClassName());
        // Once signed in, the launcher goes straight to the tabs.
        launcher = Robolectric.buildActivity(CaiboActivity.class).setup().get();
        assertEquals(LiveTabActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsLoginChecksPhoneAndCodeThenSavesTheAccount() throws Exception {
        // An IM login for another user is set up first, so the check after the SMS login shows
        // that login no longer stands.
        BackendScreenTest.signIn("xiaoyu", "yu123456");
        LiveLoginIntentService.login();
        assertEquals("Xiaoyu", ILiveLoginManager.getInstance().getMyUserId());
        // A number that fails the phone check is refused with a toast before any code request.
        type(R.id.et_phone, "2391234567");
        click(R.id.tv_time_count);
        assertEquals("手机号有误，请输入正确号码", ShadowToast.getTextOfLatestToast());

        String phone = "13912345678";
        type(R.id.et_phone, phone);
        click(R.id.tv_time_count);
        // Waits until the countdown has started on the code button, which ends its text with a
        // double quote.
        await(() -> ((TextView) activity.findViewById(R.id.tv_time_count)).getText().toString().endsWith("\""));
        String code = server.smsCode(phone);
        // Picks a code that is sure to differ from the real one.
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(R.id.tv_go);
        awaitToast("验证码错误");

        Events events = new Events();
        EventBus.getDefault().register(events);
        type(R.id.et_code, code);
        click(R.id.tv_go);
        Intent next = awaitStarted();
        EventBus.getDefault().unregister(events);
        assertEquals(AvatarAndGenderActivity.class.getName(), next.getComponent().getClassName());
        // An SMS login of a new phone goes to the profile screen with oldUser "3", saves the phone
        // on the account and posts exactly one login event.
        assertEquals("3", next.getStringExtra("oldUser"));
        assertEquals(phone, CaiboApp.getInstance().getCurrentAccount().mobile);
        assertEquals(1, events.seen.size());
        // After this login the IM login does not sign the IM in.
        LiveLoginIntentService.login();
        assertFalse(ILiveLoginManager.getInstance().isLogin());
    }

    @Test
    public void newPhoneChoosesNicknameAndGenderOnce() throws Exception {
        String phone = "13712345678";
        signInBySms(phone);
        Intent next = awaitStarted();
        assertEquals(AvatarAndGenderActivity.class.getName(), next.getComponent().getClassName());
        // Confirming without a gender is refused and the profile screen stays open.
        AvatarAndGenderActivity profile = confirmProfile(next, "小林", 0);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        // With a gender chosen, the profile screen starts the tabs and finishes; the nickname is
        // saved and the woman choice is stored as gender "2".
        profile = confirmProfile(next, "小林", R.id.rb_woman);
        awaitTabs(profile);
        assertTrue(profile.isFinishing());
        assertEquals("小林", CaiboApp.getInstance().getCurrentAccount().nickName);
        assertEquals("2", SpUtils.getString(profile, "gender"));
        runImLogin("小林");

        // The same phone signs in again after sign-out and goes to the tabs without the profile
        // step.
        CaiboApp.getInstance().onLogout();
        activity = Robolectric.buildActivity(CrazyLiveHomeActivity.class).setup().get();
        signInBySms(phone);
        assertEquals(LiveTabActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void passwordLoginSwitchesModeClearsShowsAndRefusesWrongPassword() throws Exception {
        // Switching to password mode shows the password row and hides the code row.
        click(R.id.tv_login_type);
        assertEquals("账号密码登录", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_psw).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_code).getVisibility());
        type(R.id.et_phone, "13800000002");
        click(R.id.ic_phone_clear);
        assertEquals("", ((TextView) activity.findViewById(R.id.et_phone)).getText().toString());
        // The eye button removes the password transformation so the password is shown.
        click(R.id.ic_eye);
        assertFalse(((TextView) activity.findViewById(R.id.et_psw)).getTransformationMethod()
                instanceof PasswordTransformationMethod);

        type(R.id.et_phone, "haoran");
        type(R.id.et_psw, "wrong1");
        click(R.id.tv_go);
        awaitToast("用户名或密码错误");
        // Two toggles return to password mode; only the password is typed again, so the account
        // field still holds "haoran".
        click(R.id.tv_login_type);
        click(R.id.tv_login_type);
        assertEquals("短信登录", ((TextView) activity.findViewById(R.id.tv_login_type)).getText().toString());
        type(R.id.et_psw, "haoran88");
        click(R.id.tv_go);
        assertEquals(LiveTabActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("haoran", CaiboApp.getInstance().getCurrentAccount().userName);
    }

    @Test
    public void networkErrorClosesTheLoadingOfTheCodeRequestAndThePasswordLogin() throws Exception {
        // With the server down, both the code request and the password login toast a network error
        // and close their loading dialog.
        server.stop();
        type(R.id.et_phone, "13912345678");
        click(R.id.tv_time_count);
        awaitToast("网络异常，请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so the second wait cannot pass on the first toast.
        ShadowToast.reset();
        signInWithPassword("lina", "lina2024");
        awaitToast("网络异常，请重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guestQqAndWechatEntries() throws Exception {
        // The weibo and visitor rows are hidden, and the WeChat row toasts when it is not
        // installed.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_weibo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_visitor).getVisibility());
        click(R.id.ll_wechat);
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());

        // The QQ entry opens the profile screen with loginSource "3" and a user id.
        click(R.id.ll_qq);
        Intent next = awaitStarted();
        assertEquals(AvatarAndGenderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("loginSource"));
        assertNotNull(next.getStringExtra("userId"));
        // Without typing a nickname the field is prefilled with text starting "QQ"; a blank
        // nickname is refused with a toast.
        AvatarAndGenderActivity profile = confirmProfile(next, null, R.id.rb_man);
        assertTrue(((TextView) profile.findViewById(R.id.et_nickname)).getText().toString().startsWith("QQ"));
        profile = confirmProfile(next, " ", R.id.rb_man);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The third confirmation reaches the tabs, and the account takes the user id from the
        // intent.
        awaitTabs(confirmProfile(next, null, R.id.rb_man));
        assertEquals(next.getStringExtra("userId"), CaiboApp.getInstance().getCurrentAccount().userId);
        String qqName = CaiboApp.getInstance().getCurrentAccount().nickName;
        runImLogin(qqName);
        // Waits until the service value is stored after the IM login.
        await(() -> "官方客服小艾".equals(SpUtils.getString(CaiboApp.getInstance(), "key_service_value", null)));
        CaiboApp.getInstance().onLogout();
        activity = Robolectric.buildActivity(CrazyLiveHomeActivity.class).setup().get();
        // A second QQ login of the same user signs in and goes to the tabs without the profile
        // step.
        click(R.id.ll_qq);
        await(() -> CaiboApp.getInstance().isLogin());
        assertEquals(LiveTabActivity.class.getName(), awaitStarted().getComponent().getClassName());
        runImLogin(qqName);

        // The visitor button starts the tabs and finishes this screen.
        click(R.id.btn_login_visitor);
        assertEquals(LiveTabActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerForgetLinksAndRelogin() throws Exception {
        // The register and forgot-password links each start their screen.
        click(R.id.tv_register);
        assertEquals(RegisterAcitivity.class.getName(), awaitStarted().getComponent().getClassName());
        click(R.id.tv_forget_psw);
        assertEquals(ForgetPassWordActivity.class.getName(), awaitStarted().getComponent().getClassName());
        TextView protocol = activity.findViewById(R.id.tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        List<String> urls = new ArrayList<>();
        // Each clickable span of the protocol text starts the web screen; the URLs are collected
        // in span order.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(protocol);
            urls.add(awaitStarted().getStringExtra(CustomWebActivity.EXTRA_URL));
        }
        assertEquals("http://www." + ServerConfig.DOMAIN + "/xieyi/fkzbyhxy.shtml", urls.get(0));
        assertEquals("http://www." + ServerConfig.DOMAIN + "/xieyi/fkzbystk.shtml", urls.get(1));

        signInWithPassword("lina", "lina2024");
        awaitStarted();
        runImLogin("Lina");
        // The screen is still in password mode after the first login, so a second user signs in by
        // typing alone.
        type(R.id.et_phone, "xiaoyu");
        type(R.id.et_psw, "yu123456");
        click(R.id.tv_go);
        awaitStarted();
        runImLogin("Xiaoyu");
        // Relogin signs the user out and starts this screen again, which toasts on opening and
        // lets another user sign in.
        CrazyLiveHomeActivity.startForRelogin(activity);
        assertFalse(CaiboApp.getInstance().isLogin());
        Intent relogin = shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(CrazyLiveHomeActivity.class, relogin).setup().get();
        assertEquals("基于安全因素，请重新登录", ShadowToast.getTextOfLatestToast());
        signInWithPassword("haoran", "haoran88");
        assertEquals(LiveTabActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(CaiboApp.getInstance().isLogin());
        runImLogin("Haoran");
    }
}
