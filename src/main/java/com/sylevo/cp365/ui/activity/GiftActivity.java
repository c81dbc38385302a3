/*
 * Shows two GiftFragment pages, built with the kinds "1" and "2" for the user name passed in the
 * intent, in a ViewPager tied to a TabLayout. A separate indicator view slides under the tabs. Its
 * starting X is measured once after layout. Each scroll event then adds half the tab strip width
 * for each page passed, plus the fraction of the current swipe.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylevo.caibo.R;
import com.sylevo.caibo.binding.ActivityGiftBinding;
import com.sylevo.cp365.ui.fragment.GiftFragment;

import java.util.ArrayList;
import java.util.List;

public class GiftActivity extends BaseActivity {

    /**
     * onCreate reads the name back under the same "chosenUserName" key, so the two keys must stay
     * identical.
     */
    public static Intent newIntent(Context context, String chosenUserName){
        Intent intent =new Intent(context, GiftActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("chosenUserName",chosenUserName);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * This X centres the indicator under the first tab. It stays 0 until the posted runnable runs,
     * so scroll events before then place the indicator as if the offset were 0.
     */
    private float indicatorOffset;
    private String chosenUserName="";
    ActivityGiftBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_gift);
        // getExtras() is dereferenced without a check, so the activity must be started with an
        // intent that carries extras, as newIntent builds it.
        chosenUserName = getIntent().getExtras().getString("chosenUserName","");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(GiftFragment.newInstance(chosenUserName, "1"));
        fragments.add(GiftFragment.newInstance(chosenUserName, "2"));
        binding.viewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager(), fragments));
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // A limit of 2 keeps both pages attached, so neither fragment is torn down while swiping
        // between them.
        binding.viewPager.setOffscreenPageLimit(2);

        // Widths read 0 before layout, so the offset is computed in a posted runnable. Example:
        // left 0 and strip width 800 give 800/4 = 200 for the first tab's centre; with a 40-pixel
        // indicator, 200 - 20 = 180.
        binding.tabLayout.post(new Runnable() {
            @Override
            public void run() {
                indicatorOffset = binding.tabLayout.getLeft()
                        + binding.tabLayout.getWidth() /4
                        - binding.indicator.getWidth() /2;
                binding.indicator.setX(indicatorOffset);
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: strip width 800 and pager width 1080. At position 0 with 540 pixels
                // scrolled, this gives 0 + 540/1080 * 400 = 200, half a tab along. At position 1
                // with nothing scrolled, it gives 400. getWidth()/2 uses integer division.
                float indicatorX = binding.tabLayout.getWidth() / 2 * position
                        + positionOffsetPixels * 1.0f / binding.viewPager.getWidth() * (binding.tabLayout.getWidth() / 2);
                binding.indicator.setX(indicatorX + indicatorOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        binding.returnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftActivity.this.finish();
            }
        });
    }

    /**
     * The page count comes from titles.length, so the fragment list passed in must hold at least
     * two entries or getItem goes out of range.
     */
    static class GiftPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles = {"收到", "送出"};
        private List<Fragment> fragments = new ArrayList<>();

        public GiftPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
