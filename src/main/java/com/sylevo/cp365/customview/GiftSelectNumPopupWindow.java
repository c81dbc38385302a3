/*
 * Builds a vertical list of fixed counts, 1314 down to 1, inside a focusable PopupWindow. Tapping
 * a count passes that string to the listener and then dismisses the popup. Each dismissal reaches
 * the listener's onDismiss through the popup's dismiss listener, so a pick yields onNumSelected
 * followed by onDismiss.
 */
package com.sylevo.cp365.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Picker of how many of a gift to send, shown above the gift panel. */
public class GiftSelectNumPopupWindow {
    /**
     * Rows are added in this order, and setSingleOnly relies on "1" being the last entry.
     */
    private static final String[] NUMBERS = {"1314", "520", "188", "99", "66", "10", "1"};

    private final PopupWindow popup;
    private final LinearLayout list;

    public interface OnNumSelectListener {
        void onNumSelected(String selectNum);

        void onDismiss();
    }

    public GiftSelectNumPopupWindow(Context context, OnNumSelectListener listener) {
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (String number : NUMBERS) {
            TextView item = new TextView(context);
            item.setText(number);
            item.setTextColor(Color.BLACK);
            item.setPadding(32, 16, 32, 16);
            item.setOnClickListener(v -> {
                // Each click listener captures its own number string; the pick is reported before
                // the popup is dismissed.
                listener.onNumSelected(number);
                dismissPopup();
            });
            list.addView(item);
        }
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(listener::onDismiss);
    }

    /** Only "1" is offered when true. */
    public void setSingleOnly(boolean singleOnly) {
        // Stops one short of the end, so the "1" row always stays visible; with seven numbers,
        // rows 0 to 5 are hidden or shown.
        for (int i = 0; i < NUMBERS.length - 1; i++) {
            list.getChildAt(i).setVisibility(singleOnly ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    public void showAbove(View anchor) {
        // Placed at the bottom end of the window holding the anchor and raised by the anchor's
        // height; the anchor supplies only that window and the offset.
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.END, 0, anchor.getHeight());
    }

    public void dismissPopup() {
        popup.dismiss();
    }
}
