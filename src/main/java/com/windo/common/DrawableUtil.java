package com.windo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class DrawableUtil {

    /** The drawable resource in the context's theme. */
    public static Drawable getDrawable(Context context, int resId) {
        // Theme attributes resolve against the context's theme. An unknown id throws
        // Resources.NotFoundException.
        return ContextCompat.getDrawable(context, resId);
    }
}
