/*
 * Builds each pager page on demand as a four-column GridLayout of gift cells, eight per page,
 * taken in order from the list it is given. A tapped cell hands its gift to the registered
 * listener. The adapter reads each bean's isSelected when it builds a page but never sets it.
 * Because getItemPosition answers POSITION_NONE, notifyDataSetChanged rebuilds every page, and the
 * new pages show the beans' current state.
 */
package com.sylevo.cp365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.caibodata.LiveGiftBean;
import com.sylevo.cp365.util.ImageLoadUtil;

import java.util.ArrayList;

/** Pages of eight gifts (4 x 2); a tap selects the gift. */
public class LiveGiftPagerAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;

    private final Context context;
    /**
     * The reference is stored, not copied, so changes to this list appear after
     * notifyDataSetChanged.
     */
    private final ArrayList<LiveGiftBean.DataBean> gifts;
    /**
     * May be null or set late: each tap reads it when it happens, so a listener set after pages
     * exist still gets taps.
     */
    private OnGiftClickListener listener;

    public interface OnGiftClickListener {
        void onGiftClick(LiveGiftBean.DataBean gift);
    }

    public LiveGiftPagerAdapter(Context context, ArrayList<LiveGiftBean.DataBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, 16 give 2, and an empty list
        // gives 0.
        return (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridLayout page = new GridLayout(context);
        page.setColumnCount(4);
        // Page p covers indices 8p up to 8p + 8, cut at the list end; with 17 gifts, page 2 holds
        // only index 16.
        for (int i = position * PAGE_SIZE; i < Math.min(gifts.size(), (position + 1) * PAGE_SIZE); i++) {
            LiveGiftBean.DataBean gift = gifts.get(i);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundColor(gift.isSelected() ? 0x66FF4081 : Color.TRANSPARENT);
            ImageView icon = new ImageView(context);
            ImageLoadUtil.loadImage(context, gift.getGIFT_LOGO_LOCATION(), icon, R.drawable.ic_gift_default, R.drawable.ic_gift_default);
            // 120 here is in pixels, not dp, so the icon's size on screen changes with display
            // density.
            item.addView(icon, new LinearLayout.LayoutParams(120, 120));
            TextView name = new TextView(context);
            name.setText(gift.getGIFT_NAME());
            name.setTextColor(Color.WHITE);
            item.addView(name);
            // The lambda captures this cell's own gift, so each cell reports its own bean.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGiftClick(gift);
                }
            });
            page.addView(item);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are built again on each change, so a selection shows at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
