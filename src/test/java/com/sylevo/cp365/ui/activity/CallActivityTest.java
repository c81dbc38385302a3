package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.event.CallResultEvent;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.service.LiveLoginIntentService;
import com.sylevo.cp365.suxinchat.chat.util.ChatInitUtils;
import com.tencent.StandInPeer;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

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
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The call screen, signed in as haoran, with the backend stand-in and the SDK stand-ins' peer. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<CallResultEvent> results = new ArrayList<>();
    private final List<ActivityController<CallActivity>> screens = new ArrayList<>();
    private BackendServer server;
    private CaiboApp app;
    private Activity host;

    @Subscribe
    public void on(CallResultEvent event) {
        results.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = CaiboApp.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpUtils.putBoolean(app, "key_is_agree_private", true);
        Account me = new Account();
        me.userId = "10002";
        me.userName = "haoran";
        me.nickName = "Haoran";
        me.isBindMobile = "1";
        app.getAccountManager().saveAccount(me);
        SpUtils.putString(app, "current_account", me.userId);
        app.savePassword("token");
        StandInPeer.reset();
        StandInPeer.forceOffline();
        ChatInitUtils.init();
        Robolectric.buildService(LiveLoginIntentService.class, new Intent()).create().startCommand(0, 1);
        await(() -> ILiveLoginManager.getInstance().isLogin());
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (ActivityController<CallActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Opens the call screen that the last started intent names. */
    private CallActivity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** haoran calls lina (who charges 30 beans a minute for video) from her chat or home page. */
    private CallActivity dialLina(int falseVideoType) {
        CallActivity.startMatchCall(host, falseVideoType, "lina", "lina", "10001", "", 1, "", "");
        return open(host);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ILVCallManager.CallRecord ringing() throws Exception {
        await(() -> StandInPeer.lastOutgoingCall() != null);
        return StandInPeer.lastOutgoingCall();
    }

    @Test
    public void outgoingCallAcceptedIsBilledPerMinuteAndHungUp() throws Exception {
        server.setBalance("haoran", 100);
        CallActivity call = dialLina(1);
        ILVCallManager.CallRecord ringing = ringing();
        assertEquals("lina", ringing.peerId);
        assertEquals("haoran", new JSONObject(ringing.sponsorOption.getCustomParam()).getString("AVRoomUserName"));
        assertTrue(shown(call, R.id.requset_call));
        assertEquals("支付TA：30金豆/分钟", text(call, R.id.call_user_fee));

        StandInPeer.accept(ringing.id);
        await(() -> shown(call, R.id.call_success) && server.balance("haoran") == 70);
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        await(() -> server.balance("haoran") == 40);
        assertEquals("00:01:00", text(call, R.id.success_time));

        click(call, R.id.success_finish);
        confirm();
        await(ringing::isEnded);
        assertEquals(CallFinishActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertEquals("通话时长00:01:00", results.get(0).text);
    }
}
