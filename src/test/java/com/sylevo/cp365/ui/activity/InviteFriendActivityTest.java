package com.sylevo.cp365.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.ui.fragment.InviteFriendFragment;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Exercises the invite screen: its two tabs, the invite code and reward list loaded from the
 * server, and the share panel. The panel slides in on share and out on cancel. Only its third
 * entry is visible, and it behaves differently for signed-in and signed-out users.
 */
public class InviteFriendActivityTest extends BackendScreenTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Opens the screen and taps share. Both the panel and its shadow must then be visible, which
     * every test here relies on.
     */
    private static InviteFriendActivity openAndShowSharePanel() {
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        click(activity.findViewById(R.id.invite_share));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_share_to_weibo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_anim_shadow).getVisibility());
        return activity;
    }

    @Test
    public void twoTabsLoadTheInviteAndTheSharePanelSlidesInAndOutWithWeiboOnlyWithoutWechat() throws Exception {
        signIn("lina", "lina2024");
        // Submits haoran's use of invite code 10001 straight to the server, so lina's reward tab
        // has a friend to list. The response is closed at once.
        new OkHttpClient().newCall(new Request.Builder().url(ServerConfig.BASE_URL + "submitInviteCode")
                .post(new FormBody.Builder().add("userName", "haoran").add("inviteCode", "10001").build()).build())
                .execute().close();
        InviteFriendActivity activity = openAndShowSharePanel();
        assertEquals("邀请好友赢彩金", activity.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.invitefriend_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("邀请好友", tabs.getTabAt(0).getText().toString());
        assertEquals("领取奖励", tabs.getTabAt(1).getText().toString());
        await(() -> text(activity.findViewById(R.id.invite_code)).equals("我的邀请码：10001"));
        InviteFriendFragment invite = (InviteFriendFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The share link is built from the loaded invite code.
        assertTrue(invite.shareUrl.endsWith("/invite/10001"));
        await(() -> text(activity.findViewById(R.id.reward_friends)).contains("Haoran"));

        LinearLayout weibo = activity.findViewById(R.id.wb_share_3_lin);
        // The first two share entries stay hidden. Only the third, labelled by its second child,
        // is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.wb_share_1_lin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wb_share_2_lin).getVisibility());
        assertEquals(View.VISIBLE, weibo.getVisibility());
        assertEquals("新浪微博", text(weibo.getChildAt(1)));
        click(weibo);
        // Signed in, sharing shows no toast. The sign-in prompt is tested below.
        assertNull(ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.share_anim_cancel));
        // Runs the main looper a full second so the slide-out animation finishes before the views
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.rel_share_to_weibo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.share_anim_shadow).getVisibility());
    }

    @Test
    public void weiboShareAsksASignedOutUserToSignIn() {
        InviteFriendActivity activity = openAndShowSharePanel();
        click(activity.findViewById(R.id.wb_share_3_lin));
        // Signed out, the same tap only toasts a sign-in request.
        assertEquals("请登录365后分享！", ShadowToast.getTextOfLatestToast());
    }
}
