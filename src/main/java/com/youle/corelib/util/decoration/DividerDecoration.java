/*
 * getItemOffsets reserves one pixel after each row and onDraw paints that strip, so the line sits
 * in space the rows leave free instead of over their content. Any orientation other than 0 gives
 * the vertical-line case. Until setDividerColor is called, the paint keeps Paint's default colour.
 */
package com.youle.corelib.util.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A one-pixel line between list rows: below each row (orientation 0, vertical lists) or right of it. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    private final int orientation;
    private final Paint paint = new Paint();

    public DividerDecoration(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    /** The colour as a colour resource id. */
    public void setDividerColor(int colorRes) {
        // Resolves the resource against the context passed to the constructor.
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are set for every row, so the last row also gets the extra pixel.
        if (orientation == 0) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // Fills the one-pixel gap just below the row across the row's width; a row from
                // top 0 to bottom 48 gets a line from y 48 to 49.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
