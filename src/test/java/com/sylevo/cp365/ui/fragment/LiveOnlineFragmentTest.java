/*
 * Robolectric tests cover the online and nearby pages of the live tab screen, run signed in
 * against the Backend rule's server. The online page loads when its tab is shown, opens a user's
 * home page on tap and ends with a no-more footer. The nearby page goes through permission, GPS
 * and consent dialogs before loading thirty rows a page and retrying a failed page.
 */
package com.sylevo.cp365.ui.fragment;

import static com.sylevo.cp365.ui.fragment.LiveTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.ui.activity.LiveTabActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LiveOnlineFragmentTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        // Both tests need a signed-in user, since the fourth tab sends signed-out users to login.
        signIn();
    }

    @Test
    public void onlineUsersLoadWhenShownAndTapOpensTheHomePage() throws Exception {
        LiveTabActivity activity = startWithChannels();
        select(activity, 2);
        Fragment page = page(activity, 2);
        // Rows appear only after the tab is selected; the first row joins time, name and distance.
        RecyclerView list = awaitRows(page, 28, 1);
        assertEquals("刚刚|Anna|0.3km  刚刚", rows(page).get(0));
        click(row(page, "Anna").findViewById(R.id.ll_item_another));
        assertEquals("ID:20001", openedPage(activity));
        // The large scroll brings the footer into view as the last attached child.
        list.scrollBy(0, 100000);
        assertEquals("没有更多了", ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString());
    }

    /**
     * These dialogs are AlertDialogs, so the text sits in the platform message view rather than
     * the app's own dialog_message view.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    @Test
    public void nearbyAsksForLocationThenLoadsThirtyAtATime() throws Exception {
        ActivityController<LiveTabActivity> controller = start();
        LiveTabActivity activity = controller.get();
        await(() -> pager(activity).getAdapter() != null);
        // GPS is switched off through the shadow so the GPS dialog can be reached once permission
        // is granted.
        ShadowLocationManager location = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        select(activity, 3);
        assertEquals("查看附近的人需要定位权限", dialogMessage());

        shadowOf(CaiboApp.getInstance()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Granting the permission alone shows nothing new; pause and resume make the page run its
        // checks again.
        controller.pause().resume();
        assertEquals("查看附近的人需要打开GPS定位", dialogMessage());

        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause().resume();
        assertEquals("使用你的位置，查看附近的人", dialogMessage());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Accepting stores consent under key_location_get.
        assertTrue(SpUtils.getBoolean(activity, "key_location_get", false));

        Fragment page = page(activity, 3);
        RecyclerView list = awaitRows(page, 30, 1);
        assertEquals("0.3km·刚刚|Anna|0.3km  刚刚", rows(page).get(0));
        // With the server stopped, the next page fails and the footer turns into a retry prompt.
        backend.server.stop();
        list.scrollBy(0, 100000);
        await(() -> "加载失败，请重试".equals(((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString()));
        backend.server = startServer();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000); // the retry asks for page 2 again
        // 32 rows: 30 from the first page plus 2 from the retried second page.
        awaitRows(page, 32, 1);
    }
}
