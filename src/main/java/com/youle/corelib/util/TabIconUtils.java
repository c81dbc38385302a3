/*
 * Converts dp and sp to whole pixels and reports the screen and status bar sizes, all taken from
 * the system resources' display metrics rather than from an app context.
 */
package com.youle.corelib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Sizes in pixels for this device's display. */
public class TabIconUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: at density 1.5, 10dp gives 15, and 3dp gives 4.5, which
        // rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status bar height dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
