/*
 * Scales a bitmap to the requested width and derives the height from the source's proportions,
 * ignoring the requested height.
 */
package com.youle.corelib.util.glideutil;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Scales a picture to the width of its view, keeping its proportions (long pictures, banners). */
public class GlideTransformation extends BitmapTransformation {

    public GlideTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A source of zero width, or one already at the target width, is returned unchanged.
        if (source.getWidth() == 0 || source.getWidth() == outWidth) {
            return source;
        }
        // A 400x1200 source at width 200 gets round(1200 * 200 / 400) = 600; the minimum of 1
        // keeps very flat pictures valid.
        int height = Math.max(1, Math.round(source.getHeight() * (float) outWidth / source.getWidth()));
        return Bitmap.createScaledBitmap(source, outWidth, height, true);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key for transformed images.
        return "fit_width";
    }
}
