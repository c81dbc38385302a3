/*
 * Base for screen tests: a fresh server per test, plus static helpers. The helpers sign a user in
 * over the network and store the account as the app reads it, run queued services, and pump the
 * main looper until a condition holds or about 5 s pass. Sticky EventBus events are cleared after
 * each test, so one test's posts do not reach the next.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.caibodata.LoginData;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.service.LoginIntentService;

import java.net.URI;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Runs each test with the backend stand-in started; signIn saves a seeded account as the login screen does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendScreenTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        // Sticky events stay on the default EventBus until they are removed.
        EventBus.getDefault().removeAllStickyEvents();
    }

    public static void signIn(String userName, String password) throws Exception {
        // Logs in over the network and copies the returned user fields into an Account.
        LoginData login = NetworkApi.login(userName, password).blockingFirst();
        Account account = new Account();
        account.userId = login.userInfo.id;
        account.userName = login.userInfo.user_name;
        account.nickName = login.userInfo.nick_name;
        account.mobile = login.userInfo.mobile;
        account.sex = login.userInfo.sex;
        account.image = login.userInfo.image;
        CaiboApp app = CaiboApp.getInstance();
        // Saves the access token, the account, and the current-account and gender preferences
        // before fetchUserState runs the login service.
        app.savePassword(login.accesstoken);
        app.getAccountManager().saveAccount(account);
        SpUtils.putString(app, "current_account", account.userId);
        SpUtils.putString(app, "gender", login.userInfo.sex);
        fetchUserState();
    }

    /** Runs the service the login screen starts after a sign-in until it has kept the user's state. */
    public static void fetchUserState() throws Exception {
        // Clearing the key first makes await wait for a value written by this run rather than an
        // old one.
        SpUtils.remove(CaiboApp.getInstance(), "key_service_value");
        // Starts LoginIntentService directly with no flags and start id 1, as the system would
        // after startService.
        Robolectric.buildService(LoginIntentService.class, new Intent()).create().startCommand(0, 1);
        await(() -> SpUtils.getString(CaiboApp.getInstance(), "key_service_value", null) != null);
    }

    /** Runs the services the app started, as the system would. */
    public static void runStartedServices() throws Exception {
        // Drains the app's queue of started-service intents, building and starting each service by
        // its class name.
        for (Intent s; (s = shadowOf(CaiboApp.getInstance()).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s)
                    .create().startCommand(0, 1);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the click's follow-ups (and ButterKnife's debounce) run. */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 checks about 10 ms apart, roughly 5 s, idling the looper between them; the
        // final assert fails the test if the condition never became true.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
