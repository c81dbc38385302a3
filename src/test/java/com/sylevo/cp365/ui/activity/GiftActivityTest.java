/*
 * Checks the gift screen for user "xiaoyu" against a local backend started fresh for each test and
 * stopped afterwards. The test waits for each tab's list to show its first row, compares that row
 * with the server's data, then swaps tabs to see the indicator move and presses back.
 */
package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.R;
import com.sylevo.cp365.network.ServerConfig;

import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Listens on the port taken from the app's base URL, so the screen's requests reach this
        // server.
        server = BackendServer.start(URI.create(ServerConfig.BASE_URL).getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the count text of the tab list's first row.
     */
    private static String firstRow(Fragment fragment) throws Exception {
        RecyclerView list = (RecyclerView) fragment.getView();
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so rows get
        // about five seconds to arrive. If none arrive, the test fails when it reads the first
        // child.
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ((TextView) list.getChildAt(0).findViewById(R.id.gift_count)).getText().toString();
    }

    @Test
    public void receivedAndSentTabsListTheServersGiftsAndBackCloses() throws Exception {
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class,
                GiftActivity.newIntent(CaiboApp.getInstance(), "xiaoyu")).setup().get();
        assertEquals("收到", activity.binding.tabLayout.getTabAt(0).getText().toString());
        assertEquals("送出", activity.binding.tabLayout.getTabAt(1).getText().toString());
        // Takes the fragment manager's list order as the tab order: index 0 is the received tab,
        // index 1 the sent tab.
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        assertEquals("Haoran  玫瑰 x1", firstRow(tabs.get(0)));
        assertEquals("Lina  跑车 x1", firstRow(tabs.get(1)));

        // Records the indicator's position before the switch. After the looper runs, it must
        // differ by more than 0.1.
        float x = activity.binding.indicator.getX();
        // Passes false so the switch has no smooth scroll.
        activity.binding.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(x, activity.binding.indicator.getX(), 0.1f);

        activity.binding.returnIv.performClick();
        assertTrue(activity.isFinishing());
    }
}
