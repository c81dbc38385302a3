package com.sylevo.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager for banners that turns its pages by itself: after the first delay given to
 * {@link #startAutoScroll(int)} it moves to the next page, then again every interval.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Bound to the main looper, so the page always turns on the UI thread, whichever thread starts
     * the scrolling.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    /** Whether the pages turn: kept while the pager is off the screen, so it goes on when back. */
    private boolean autoScroll;
    private final Runnable scroll = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page nothing moves, but the run below is still rescheduled, so turning
            // starts once pages arrive.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps around at the end: with 4 pages, page 3 goes to page 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // interval is read on each run, so setInterval takes effect from the next turn.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        // Clearing first keeps only one run pending, so repeated starts don't speed up the
        // turning.
        handler.removeCallbacks(scroll);
        handler.postDelayed(scroll, delayTimeInMills);
    }

    /** Turns the pages from one interval on. */
    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scroll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // autoScroll is left as it is, so onAttachedToWindow resumes the turning.
        handler.removeCallbacks(scroll);
        super.onDetachedFromWindow();
    }
}
