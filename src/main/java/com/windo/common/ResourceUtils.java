/*
 * Fetches a drawable resource through ContextCompat, which applies the context's theme where the
 * platform supports it.
 */
package com.windo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
