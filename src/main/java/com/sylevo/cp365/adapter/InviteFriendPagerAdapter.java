package com.sylevo.cp365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sylevo.cp365.ui.fragment.LiveFragment;

import java.util.List;

/** Pages of the invite screen, each titled for its tab: the same pager adapter as the Live tab's. */
public class InviteFriendPagerAdapter extends LiveFragment.CrazyLiveHomePageAdapter {

    /**
     * Adds nothing, so any change to LiveFragment.CrazyLiveHomePageAdapter changes this screen
     * too.
     */
    public InviteFriendPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
