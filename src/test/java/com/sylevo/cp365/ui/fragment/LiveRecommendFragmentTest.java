/*
 * Robolectric tests cover the recommend grid on the first tab of the live screen, run signed in
 * against the Backend rule's server. They check paging twenty anchors at a time with failure retry
 * and pull-to-refresh, and what a tap on an anchor, the in-list ad or the banner opens. They also
 * check the banner's timed turns and indicator dots, the hanging ad and its remembered dismissal,
 * and an empty channel. Where the screen relies on delayed posts, main looper time is advanced by
 * hand with idleFor.
 */
package com.sylevo.cp365.ui.fragment;

import static com.sylevo.cp365.ui.fragment.LiveTabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.customview.TopicListIndicator;
import com.sylevo.cp365.ui.activity.LiveActivity;
import com.sylevo.cp365.ui.activity.LiveHomepageActivity;
import com.sylevo.cp365.ui.activity.LiveTabActivity;
import com.sylevo.cp365.ui.activity.VipCenterActivity;
import com.youle.corelib.util.TabIconUtils;

import java.time.Duration;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveRecommendFragmentTest {
    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /**
     * The footer is the last attached child, so callers scroll to the end before reading it.
     */
    private static TextView footer(RecyclerView list) {
        return (TextView) list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void anchorGridPagesTwentyAtATimeAndPullRefreshes() throws Exception {
        Fragment page = page(startWithChannels(), 0);
        RecyclerView list = awaitRows(page, 20, 2);
        assertEquals("在线|Anna|30金豆/分钟", rows(page).get(0));
        assertEquals("离线|Bella|限时免费  3.1km", rows(page).get(1));
        backend.server.stop();
        list.scrollBy(0, 100000);
        // The failed second page shows a retry prompt in the footer.
        await(() -> "加载失败，请重试".equals(footer(list).getText().toString()));
        backend.server = startServer();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000); // the retry asks for page 2 again
        // 27 rows: the first 20 plus 7 from the retried second page, after which the next scroll
        // finds no more.
        awaitRows(page, 27, 2);
        list.scrollBy(0, 100000);
        assertEquals("没有更多了", footer(list).getText().toString());

        PtrFrameLayout pull = page.getView().findViewById(R.id.ptrFrameLayout);
        pull.setDurationToCloseHeader(0); // the header's animations need a running clock
        pull.autoRefresh(true, 0);
        // Refreshing starts from the first page again, so the count drops back to 20.
        awaitRows(page, 20, 2);
    }

    @Test
    public void tappingAnAnchorOpensTheLiveRoomOrTheHomePage() throws Exception {
        LiveTabActivity activity = startWithChannels();
        Fragment page = page(activity, 0);
        awaitRows(page, 20, 2);
        click(row(page, "Bella").findViewById(R.id.ll_item));
        assertEquals(LiveActivity.class.getName(), startedClass(activity));
        click(row(page, "Anna").findViewById(R.id.ll_item));
        assertEquals(LiveHomepageActivity.class.getName(), startedClass(activity));

        RecyclerView list = list(page); // the stand-in's ad row, fifth in the list, opens Kiki's page
        // The holder for position 5 exists only once that row is laid out, so the list is scrolled
        // and the holder awaited.
        list.scrollToPosition(5);
        await(() -> list.findViewHolderForAdapterPosition(5) != null);
        View ad = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ad_rl);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The width check shows the ad row is not laid out as a half-width cell.
        assertTrue(list.findViewHolderForAdapterPosition(5).itemView.getWidth() > list.getWidth() / 2);
        click(ad);
        assertEquals("ID:20011", openedPage(activity));
    }

    @Test
    public void bannerScrollsByItselfAndOpensByItsType() throws Exception {
        LiveTabActivity activity = startWithChannels();
        // Child 0 is the header holding the banner; its section is awaited until it reaches 120dp
        // high.
        View header = list(page(activity, 0)).getChildAt(0);
        await(() -> header.findViewById(R.id.banner_rl).getHeight() == TabIconUtils.dip2px(120));
        ViewPager banner = header.findViewById(R.id.banner_header_viewpager);
        TopicListIndicator indicator = header.findViewById(R.id.bannner_header_indicator);
        // One dot per banner item; the first dot's drawable is kept as the look of the selected
        // dot.
        assertEquals(3, indicator.getChildCount());
        Object selectedDot = ((ImageView) indicator.getChildAt(0)).getDrawable();
        click(shownPage(banner));
        Intent web = awaitStarted(activity);
        assertEquals(CustomWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(CustomWebActivity.EXTRA_URL).endsWith("/page/welfare?userid=10001&newversion=android_9.5&channel=official"));

        // Five seconds of looper time bring the automatic turn, after which the selected-dot
        // drawable has moved to the second dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3001, banner.getCurrentItem());
        assertEquals(selectedDot, ((ImageView) indicator.getChildAt(1)).getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        banner.computeScroll(); // the page turn moves on drawing
        // The next banner item opens an anchor's home page instead of a web page.
        click(shownPage(banner));
        assertEquals(LiveHomepageActivity.class.getName(), startedClass(activity));

        RecyclerView list = list(page(activity, 0)); // scrolled away and back, the banner turns on
        list.scrollBy(0, 5000);
        // Scrolling 5000 pixels detaches the header; after scrolling back the banner still turns,
        // one item in six seconds.
        assertFalse(banner.isAttachedToWindow());
        list.scrollBy(0, -100000);
        int shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown + 1, banner.getCurrentItem());
    }

    /**
     * Returns the child whose left edge equals the pager's scroll offset, the page fully in view;
     * a pager caught mid-scroll has none and the helper throws.
     */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void hangAdShowsUnlessClosedBefore() throws Exception {
        LiveTabActivity activity = startWithChannels();
        View ad = hangAd(page(activity, 0));
        await(() -> ad.getVisibility() == View.VISIBLE);
        click(ad.findViewById(R.id.ad_img));
        assertEquals(VipCenterActivity.class.getName(), startedClass(activity));
        // Closing hides the ad and records a marker under key_index_ad_display.
        click(ad.findViewById(R.id.ad_close));
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals("701", SpUtils.getString(activity, "key_index_ad_display"));

        // A second screen on the same preferences has to keep the ad hidden.
        Fragment again = page(startWithChannels(), 0);
        awaitRows(again, 20, 2);
        // The sleep and idle let any delayed show run first, so GONE means hidden rather than not
        // yet shown.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, hangAd(again).getVisibility());
    }

    @Test
    public void emptyChannelShowsNoFooter() throws Exception {
        // The channel is closed on the server so its first page comes back with no rows.
        backend.server.closeChannel("0");
        RecyclerView list = awaitRows(page(startWithChannels(), 0), 0, 2);
        // With no rows the footer is hidden instead of showing the no-more text.
        await(() -> footer(list).getVisibility() == View.GONE);
    }
}
