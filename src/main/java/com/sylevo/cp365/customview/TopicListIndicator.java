package com.sylevo.cp365.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots that marks the selected page of a banner. It takes the pager's raw positions
 * (an endless pager counts far past the banners) and reduces them by its size.
 */
public class TopicListIndicator extends LinearLayout {
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int leftMargin;
    private int selected;

    public TopicListIndicator(Context context) {
        super(context);
    }

    public TopicListIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicListIndicator setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        return this;
    }

    public TopicListIndicator setUnselectedDrawable(Drawable drawable) {
        unselectedDrawable = drawable;
        return this;
    }

    /** Space before each dot but the first, in pixels. */
    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    /** Shows this many dots, the first selected. */
    public void setIndicatorSize(int size) {
        removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : leftMargin;
            addView(dot, params);
        }
        selected = 0;
        update();
    }

    public void setSelectedPosition(int position) {
        if (getChildCount() > 0) {
            selected = position % getChildCount();
            update();
        }
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == selected ? selectedDrawable : unselectedDrawable);
        }
    }
}
