package com.sylevo.cp365.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.ui.activity.BackendScreenTest;
import com.sylevo.cp365.ui.activity.LiveHomepageActivity;
import com.sylevo.cp365.ui.activity.LiveTabActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

/** Shared steps of the Live tab tests: the backend stand-in, a signed-in user, the tab screen. */
class LiveTabs {

    /**
     * The port comes from the app's base URL so the app's own requests reach this server. A URL
     * with no explicit port gives -1 here.
     */
    static BackendServer startServer() throws Exception {
        return BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
    }

    /** The stand-in server during each test. */
    static class Backend extends ExternalResource {
        BackendServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            // Sticky events live on the process-wide default bus, so they are cleared here;
            // otherwise one posted in a test would reach the next test's subscribers.
            server.stop();
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /** Signs the seeded user lina in as the login does: account saved and current, token kept, state fetched. */
    static void signIn() throws Exception {
        BackendScreenTest.signIn("lina", "lina2024");
    }

    /** The main screen opened on the Live tab. */
    static ActivityController<LiveTabActivity> start() {
        return Robolectric.buildActivity(LiveTabActivity.class, LiveTabActivity.createIntent(CaiboApp.getInstance(), 0)).setup();
    }

    /** The main screen on the Live tab, once its channels are shown. */
    static LiveTabActivity startWithChannels() throws Exception {
        LiveTabActivity activity = start().get();
        await(() -> pager(activity).getAdapter() != null);
        return activity;
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each time, so it waits
     * about 10 s at most. The sleep lets responses from other threads arrive. The final assert
     * makes a timeout fail the test instead of passing silently.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    static Intent awaitStarted(Activity activity) throws Exception {
        // Peeking does not consume the intent, but getting it does, so the next call waits for a
        // new start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /** The page of the channel at this position, once its view exists. */
    static Fragment page(LiveTabActivity activity, int position) {
        return ((LiveFragment.CrazyLiveHomePageAdapter) pager(activity).getAdapter()).getItem(position);
    }

    static void select(LiveTabActivity activity, int position) {
        // No smooth scroll, so the page changes as soon as the looper is idled.
        pager(activity).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recyclerview);
    }

    /** The page's list once it holds this many rows besides header and footer. */
    static RecyclerView awaitRows(Fragment page, int rows, int extra) throws Exception {
        // The view is checked first because list() dereferences it. The extra count covers the
        // header and footer items.
        await(() -> page.getView() != null && list(page).getAdapter().getItemCount() == rows + extra);
        return list(page);
    }

    /** The page's floating ad (the rows have an ad_rl of their own). */
    static View hangAd(Fragment page) {
        android.view.ViewGroup root = (android.view.ViewGroup) page.getView();
        // Only the root's direct children are searched, so an ad_rl nested in a row is never
        // returned.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.ad_rl) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no hang ad");
    }

    /** The row that shows this name. */
    static View row(Fragment page, String name) {
        RecyclerView list = list(page);
        // Only laid-out children are searched, so a row that is scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Texts are joined by "|" with none at either end. So the name matches only where
            // texts sit on both sides of it, and "li" never matches inside "lina".
            if (texts(list.getChildAt(i), new StringBuilder()).toString().contains("|" + name + "|")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String lastToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static String startedClass(Activity activity) throws Exception {
        return awaitStarted(activity).getComponent().getClassName();
    }

    /** The ID that the home page the activity opened shows once its profile is loaded. */
    static String openedPage(Activity activity) throws Exception {
        Intent intent = awaitStarted(activity);
        // The opened screen is built from the intent, so it loads the profile through its own
        // request to the server.
        TextView id = Robolectric.buildActivity(LiveHomepageActivity.class, intent).setup().get().findViewById(R.id.homepage_id_iv);
        await(() -> id.getText().length() > 0);
        return id.getText().toString();
    }

    /** The texts of the list's rows (each row's TextViews joined by "|"), header and footer left out. */
    static List<String> rows(Fragment page) {
        RecyclerView list = list(page);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only data rows carry ll_item_another; the header and footer lack it.
            if (row.findViewById(R.id.ll_item_another) != null) {
                rows.add(texts(row, new StringBuilder()).toString());
            }
        }
        return rows;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Hidden texts, or texts in a hidden parent, are skipped. For example, the texts "a" and
        // "b" give "a|b".
        if (view instanceof TextView && view.isShown()) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
