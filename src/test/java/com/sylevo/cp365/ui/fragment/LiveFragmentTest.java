package com.sylevo.cp365.ui.fragment;

import static com.sylevo.cp365.ui.fragment.LiveTabs.*;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.ui.activity.LiveTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void channelTabsComeFromTheServer() throws Exception {
        signIn();
        LiveTabActivity activity = startWithChannels();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("附近", ((TextView) tabs.getTabAt(3).getCustomView()).getText().toString());
        assertEquals(LiveRecommendFragment.class, page(activity, 0).getClass());
        assertEquals(LiveOnlineFragment.class, page(activity, 2).getClass());
        await(() -> rows(page(activity, 0)).size() > 0);
        System.out.println(rows(page(activity, 0)));
    }
}
