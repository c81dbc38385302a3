/*
 * Builds its banner in code, a translucent black row with a text and a 96-pixel gift image, and
 * starts hidden. The caller sets a GiftSendModel first; showGift then loads the image, writes the
 * text and shows the banner, and updateRepeatCount can follow for each new total. Each text update
 * restarts a 3-second hide timer, and when it fires the banner hides and the listener given to
 * showGift is told.
 */
package com.sylevo.cp365.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.caipiaodata.GiftSendModel;
import com.sylevo.cp365.util.ImageLoadUtil;

/** Banner of a received gift: "sender 送出 gift x count"; it hides itself 3 s after the last count. */
public class GiftFrameLayout extends FrameLayout {
    private static final long SHOW_MILLIS = 3000;

    private final TextView text;
    private final ImageView image;
    private GiftSendModel model;
    private OnAnimationEndListener endListener;
    /**
     * One shared Runnable instance, so removeCallbacks in updateRepeatCount can cancel a pending
     * hide.
     */
    private final Runnable hide = () -> {
        setVisibility(GONE);
        if (endListener != null) {
            endListener.onAnimationEnd();
        }
    };

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0x99000000);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        image = new ImageView(context);
        row.addView(text);
        row.addView(image, new LinearLayout.LayoutParams(96, 96));
        addView(row);
        setVisibility(GONE);
    }

    /**
     * Must come before showGift or updateRepeatCount, which both read the model.
     */
    public void setModel(GiftSendModel model) {
        this.model = model;
    }

    public void showGift(OnAnimationEndListener listener) {
        endListener = listener;
        ImageLoadUtil.loadImage(getContext(), model.getImgUrl(), image, R.drawable.ic_gift_default, R.drawable.ic_gift_default);
        updateRepeatCount(model.getRepeatNumber(), model.getGiftCount());
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the new total and keeps the banner up another 3 s. */
    public void updateRepeatCount(int total, int added) {
        text.setText(model.getNickname() + " 送出 " + model.getGiftName() + " x" + total);
        // Removing first keeps a single pending hide: counts at 0 s and 2 s hide the banner at 5
        // s, not at 3 s.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }
}
