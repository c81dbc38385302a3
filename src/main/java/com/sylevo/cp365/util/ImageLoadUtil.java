package com.sylevo.cp365.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/** Loads images by URL with Glide; a placeholder or error id of -1 means none. */
public class ImageLoadUtil {

    public interface ImageLoadCallback {
        void onLoaded(Drawable drawable);
    }

    private static DrawableRequestBuilder<String> request(Context context, String url, int placeholder, int error) {
        DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
        if (placeholder != -1) {
            builder = builder.placeholder(placeholder);
        }
        if (error != -1) {
            builder = builder.error(error);
        }
        return builder;
    }

    @SafeVarargs
    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error,
                                 Transformation<Bitmap>... transformations) {
        DrawableRequestBuilder<String> builder = request(context, url, placeholder, error);
        if (transformations.length > 0) {
            builder = builder.bitmapTransform(transformations);
        }
        builder.into(view);
    }

    /** A picture that fills its view: centre-cropped. */
    public static void loadImageWithTransform(Context context, String url, ImageView view, int placeholder, int error) {
        loadImage(context, url, view, placeholder, error, new CenterCrop(context));
    }

    /** An avatar: cropped to a circle. */
    public static void loadHead(Context context, String url, ImageView view, int placeholder, int error) {
        request(context, url, placeholder, error).bitmapTransform(new CircleTransformation(context)).into(view);
    }

    /** Hands the loaded drawable to the callback instead of showing it. */
    public static void loadDrawable(Context context, String url, int placeholder, int error, ImageLoadCallback callback) {
        request(context, url, placeholder, error).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                callback.onLoaded(resource);
            }
        });
    }

    /** Where the camera writes photos, or null when there is no external storage. */
    public static File getPhotoDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null && (dir.isDirectory() || dir.mkdirs()) ? dir : null;
    }

    /** Where downloaded SVGA animations are kept. */
    public static File getSvgaCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "svga");
        dir.mkdirs();
        return dir;
    }

    static class CircleTransformation extends BitmapTransformation {
        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            return "circle";
        }
    }
}
