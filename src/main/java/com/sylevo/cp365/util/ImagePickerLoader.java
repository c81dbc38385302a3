package com.sylevo.cp365.util;

import android.content.Context;
import android.widget.ImageView;

import com.yancy.imageselector.ImageLoader;

/** Draws the images of the image selector with the app's image loader. */
public class ImagePickerLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // -1 for both means no placeholder and no error image. Glide loads a local file path the
        // same way as a URL.
        ImageLoadUtil.loadImage(context, path, imageView, -1, -1);
    }
}
