package com.sylevo.cp365.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots that marks the selected page of a banner. Positions of an endless pager are
 * folded onto the dots.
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

    /**
     * Set both drawables before setIndicatorSize or setSelectedPosition; they are applied only
     * there.
     */
    public TopicListIndicator setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        return this;
    }

    public TopicListIndicator setUnselectedDrawable(Drawable drawable) {
        unselectedDrawable = drawable;
        return this;
    }

    /** Space left of every dot but the first, in pixels. */
    public void setLeftMargin(int leftMargin) {
        // Applied only to dots made by the next setIndicatorSize.
        this.leftMargin = leftMargin;
    }

    /** Shows one dot per page. */
    public void setIndicatorSize(int size) {
        removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : leftMargin;
            addView(dot, params);
        }
        // New dots have no image, so the kept selection is applied again to them.
        setSelectedPosition(selected);
    }

    public void setSelectedPosition(int position) {
        // With no dots, the raw position is kept and folded once dots exist. Example: 3 dots and
        // position 7 give dot 1.
        selected = getChildCount() == 0 ? position : position % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(i == selected ? selectedDrawable : unselectedDrawable);
        }
    }
}
