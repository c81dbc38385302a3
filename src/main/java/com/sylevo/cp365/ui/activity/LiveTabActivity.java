package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.event.DiscountClickEvent;
import com.sylevo.cp365.ui.fragment.LiveFragment;
import com.sylevo.cp365.ui.fragment.MineFragment;

import org.greenrobot.eventbus.Subscribe;

/** The main screen: hosts the home tabs (0 = Live, 1 = Mine) and shows the one its intent names. */
public class LiveTabActivity extends BaseActivity implements MineFragment.MineFragmentListener {
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_NOTIFY = "notify";
    public static final String EXTRA_JMS_ID = "jmsId";

    private Fragment[] tabs;
    private TextView[] tabButtons;

    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, LiveTabActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    public static Intent createIntentWithNotify(Context context, int tab, boolean notify, String jmsId) {
        Intent intent = createIntent(context, tab);
        intent.putExtra(EXTRA_NOTIFY, notify);
        intent.putExtra(EXTRA_JMS_ID, jmsId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tab);
        // The fragments are created anew each onCreate. Their order must match tabButtons and the
        // tab numbers 0 and 1.
        tabs = new Fragment[]{LiveFragment.newInstance(), MineFragment.newInstance()};
        tabButtons = new TextView[]{findViewById(R.id.tab_live), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabButtons.length; i++) {
            final int tab = i;
            // A per-pass copy of i, so each listener keeps its own tab number.
            tabButtons[i].setOnClickListener(v -> selectTab(tab));
        }
        // A missing tab extra opens Live (0).
        selectTab(getIntent().getIntExtra(EXTRA_TAB, 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This instance is being reused; setIntent makes later getIntent() calls see the new
        // extras.
        setIntent(intent);
        selectTab(intent.getIntExtra(EXTRA_TAB, 0));
    }

    /** Shows the tab (an unknown one shows the first), adding its fragment the first time, tells each added tab whether it is seen, and marks its button. */
    private void selectTab(int tab) {
        // Out-of-range numbers fall back to 0: both 2 and -1 show Live.
        Fragment shown = tabs[tab >= 0 && tab < tabs.length ? tab : 0];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : tabs) {
            // A tab's fragment is added once and afterwards only shown or hidden, so it keeps its
            // state across switches.
            if (fragment == shown && !fragment.isAdded()) {
                transaction.add(R.id.tab_content, fragment);
            } else if (fragment == shown) {
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // commitNow, so isAdded() and isHidden() below already reflect this transaction.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].isAdded()) {
                // Only added fragments get the hint; a tab never shown stays unadded and is not
                // told.
                tabs[i].setUserVisibleHint(tabs[i] == shown);
            }
        }
        // A hint may select another tab (the guide): the buttons follow the tab shown after it.
        for (int i = 0; i < tabs.length; i++) {
            tabButtons[i].setTextColor(ContextCompat.getColor(this, tabs[i].isAdded() && !tabs[i].isHidden() ? R.color.colorPrimary : R.color.color_999999));
        }
    }

    /** The one-to-one guide, asked for once by the Mine tab: it leads to the Live tab's one-to-one list. */
    @Override
    public void onShowGuide() {
        SpUtils.put(this, "guide_onevone", false);
        // Tab 0 is Live.
        selectTab(0);
    }

    /** 首充特惠 → 去看看 on the Live tab: the first-recharge offer is on the recharge screen. */
    @Subscribe
    public void onEvent(DiscountClickEvent event) {
        // from 0 is the list case. This is an activity, so no new-task flag is added.
        LiveMyRechargeActivity.start(this, 0);
    }
}
